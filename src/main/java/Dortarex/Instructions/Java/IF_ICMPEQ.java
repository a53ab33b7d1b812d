/*
 * Models the two-operand branch that is taken when two int values are equal. Its test, opcode byte
 * and stack effect, two slots popped and none pushed, are defined here for the evaluator, the
 * writer and stack analysis.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.TwoOperandConditionalBranchInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class IF_ICMPEQ extends TwoOperandConditionalBranchInstruction {

    public IF_ICMPEQ() {
    }

    public Object clone() {
        return new IF_ICMPEQ();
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
        // Equality does not depend on operand order, but the sibling comparisons put value2 on the
        // left, for example value2=4 and value1=4 gives true.
        return value2.intValue() == value1.intValue();
    }

    public void write(InstructionOutputStream instructionoutputstream, int branchOffset)
        throws IOException {
        // The opcode byte is written first, and the superclass then appends the encoding for
        // branchOffset.
        instructionoutputstream.writeByte(159);
        super.write(instructionoutputstream, branchOffset);
    }

    /**
     * Two int operands at one slot each make the count and the size before equal at 2.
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
     * This must stay in step with the byte in write and the toString index.
     */
    public final int getOpcode() {
        return 159;
    }

    public String toString() {
        return opcodeName[159];
    }
}
