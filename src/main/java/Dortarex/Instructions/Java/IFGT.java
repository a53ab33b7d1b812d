/*
 * Models the one-operand branch that is taken when an int value is strictly positive. It supplies
 * the test, the opcode byte for output and a stack effect of one slot popped and none pushed.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.OneOperandConditionalBranchInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class IFGT extends OneOperandConditionalBranchInstruction {

    public IFGT() {
    }

    public Object clone() {
        return new IFGT();
    }

    public final int[] getInputType() {
        return new int[]{
            10
        };
    }

    public final int getOutputType() {
        return -2;
    }

    public boolean evaluate(ExpressionValue expressionvalue) {
        // Zero is not taken here: 1 gives true, and 0 or -3 give false.
        return expressionvalue.intValue() > 0;
    }

    public void write(InstructionOutputStream instructionoutputstream, int branchOffset)
        throws IOException {
        // The opcode byte is emitted first, and the superclass then appends the part derived from
        // branchOffset, so the two calls cannot be swapped.
        instructionoutputstream.writeByte(157);
        super.write(instructionoutputstream, branchOffset);
    }

    public final int stackCountBefore() {
        return 1;
    }

    public final int stackCountAfter() {
        return 0;
    }

    public final int stackSizeBefore() {
        return 1;
    }

    public final int stackSizeAfter() {
        return 0;
    }

    public final int stackConsumed() {
        return 1;
    }

    public final int stackProduced() {
        return 0;
    }

    /**
     * This must equal the byte written in write and the opcodeName index in toString.
     */
    public final int getOpcode() {
        return 157;
    }

    public String toString() {
        return opcodeName[157];
    }
}
