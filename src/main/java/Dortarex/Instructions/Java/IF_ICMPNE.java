/*
 * Models the two-operand branch that is taken when two int values differ. It pairs the inequality
 * test with its opcode byte and a stack effect of two popped slots for the evaluator, the writer
 * and stack analysis.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.TwoOperandConditionalBranchInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class IF_ICMPNE extends TwoOperandConditionalBranchInstruction {

    public IF_ICMPNE() {
    }

    public Object clone() {
        return new IF_ICMPNE();
    }

    public final int[] getInputType() {
        return new int[]{
            10, 10
        };
    }

    public final int getOutputType() {
        return -2;
    }

    public boolean evaluate(ExpressionValue value1,
        ExpressionValue value2) {
        // Inequality is symmetric, so the operand order does not change the result: 4 and 9 give
        // true, and 4 and 4 give false.
        return value2.intValue() != value1.intValue();
    }

    public void write(InstructionOutputStream instructionoutputstream, int branchOffset)
        throws IOException {
        // The opcode byte is written ahead of the superclass output for branchOffset.
        instructionoutputstream.writeByte(160);
        super.write(instructionoutputstream, branchOffset);
    }

    /**
     * Two one-slot int operands give a count and a size of 2 before the instruction.
     */
    public final int stackCountBefore() {
        return 2;
    }

    public final int stackCountAfter() {
        return 0;
    }

    public final int stackSizeBefore() {
        return 2;
    }

    public final int stackSizeAfter() {
        return 0;
    }

    public final int stackConsumed() {
        return 2;
    }

    public final int stackProduced() {
        return 0;
    }

    /**
     * This must match the byte in write and the opcodeName index in toString.
     */
    public final int getOpcode() {
        return 160;
    }

    public String toString() {
        return opcodeName[160];
    }
}
