/*
 * Models the one-operand conditional branch that is taken when an int value is zero. evaluate
 * decides the outcome, write emits the opcode byte, and the stack methods report that one slot is
 * popped and nothing is pushed.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.OneOperandConditionalBranchInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class IFEQ extends OneOperandConditionalBranchInstruction {

    public IFEQ() {
    }

    public Object clone() {
        return new IFEQ();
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
        // The branch is taken only for exactly zero: 0 gives true, while -1 and 7 give false.
        return expressionvalue.intValue() == 0;
    }

    public void write(InstructionOutputStream instructionoutputstream, int branchOffset)
        throws IOException {
        // The opcode byte has to go out first, because the superclass then writes the encoding for
        // branchOffset right after it.
        instructionoutputstream.writeByte(153);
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
     * This must stay equal to the byte written in write and to the index toString uses.
     */
    public final int getOpcode() {
        return 153;
    }

    public String toString() {
        return opcodeName[153];
    }
}
