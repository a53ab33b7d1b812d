/*
 * Models the two-operand branch that is taken when one int value is strictly greater than the
 * other. evaluate fixes which argument is on which side, and the instruction pops two slots and
 * pushes none.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.TwoOperandConditionalBranchInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class IF_ICMPGT extends TwoOperandConditionalBranchInstruction {

    public IF_ICMPGT() {
    }

    public Object clone() {
        return new IF_ICMPGT();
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
        // value2 is the left side: value2=7 and value1=3 gives true, while equal values such as 3
        // and 3 give false.
        return value2.intValue() > value1.intValue();
    }

    public void write(InstructionOutputStream instructionoutputstream, int branchOffset)
        throws IOException {
        // The opcode byte is written first, and the superclass then writes the bytes derived from
        // branchOffset.
        instructionoutputstream.writeByte(163);
        super.write(instructionoutputstream, branchOffset);
    }

    /**
     * Two one-slot int operands give a count and a size of 2 before the instruction runs.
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
     * This must stay in step with the byte written in write and with toString.
     */
    public final int getOpcode() {
        return 163;
    }

    public String toString() {
        return opcodeName[163];
    }
}
