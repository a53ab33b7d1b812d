/*
 * Models the one-operand branch that is taken when a reference value is null. It pairs the isNull
 * test with its opcode byte and a stack effect of one popped slot.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.OneOperandConditionalBranchInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class IFNULL extends OneOperandConditionalBranchInstruction {

    public IFNULL() {
    }

    public Object clone() {
        return new IFNULL();
    }

    public final int[] getInputType() {
        // The input type is code 0, the same as the non-null branch and unlike the int branches,
        // which use 10.
        return new int[]{
            0
        };
    }

    public final int getOutputType() {
        return -2;
    }

    public boolean evaluate(ExpressionValue expressionvalue) {
        // The result of isNull is returned unchanged, so only a null reference takes the branch.
        return expressionvalue.isNull();
    }

    public void write(InstructionOutputStream instructionoutputstream, int branchOffset)
        throws IOException {
        // The opcode byte is emitted ahead of the superclass output for branchOffset, and this
        // order must be kept.
        instructionoutputstream.writeByte(198);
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
     * This must equal the byte written in write and the opcodeName index used by toString.
     */
    public final int getOpcode() {
        return 198;
    }

    public String toString() {
        return opcodeName[198];
    }
}
