/*
 * Models the one-operand branch that is taken when an int value is anything but zero. It pairs
 * this test with its opcode byte and a stack effect of popping one slot.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.OneOperandConditionalBranchInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class IFNE extends OneOperandConditionalBranchInstruction {

    public IFNE() {
    }

    public Object clone() {
        return new IFNE();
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
        // Any nonzero value is taken, negatives included: -2 and 9 give true, and only 0 gives
        // false.
        return expressionvalue.intValue() != 0;
    }

    public void write(InstructionOutputStream instructionoutputstream, int branchOffset)
        throws IOException {
        // The opcode byte is written before the superclass handles branchOffset, so the opcode
        // precedes its operand bytes.
        instructionoutputstream.writeByte(154);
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
     * This must match the byte emitted in write and the opcodeName lookup in toString.
     */
    public final int getOpcode() {
        return 154;
    }

    public String toString() {
        return opcodeName[154];
    }
}
