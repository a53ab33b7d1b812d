/*
 * Models the one-operand branch that is taken when a reference value is not null. The test relies
 * on isNull rather than on an int value, and the instruction pops one slot and pushes nothing.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.OneOperandConditionalBranchInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class IFNONNULL extends OneOperandConditionalBranchInstruction {

    public IFNONNULL() {
    }

    public Object clone() {
        return new IFNONNULL();
    }

    public final int[] getInputType() {
        // This uses type code 0 where the int-testing branches use 10, and the two must not be
        // mixed up.
        return new int[]{
            0
        };
    }

    public final int getOutputType() {
        return -2;
    }

    public boolean evaluate(ExpressionValue expressionvalue) {
        // This is the negation of isNull, so it returns true for any non-null reference and false
        // only for null.
        return !expressionvalue.isNull();
    }

    public void write(InstructionOutputStream instructionoutputstream, int branchOffset)
        throws IOException {
        // The opcode byte goes out first, and the superclass then writes the part derived from
        // branchOffset.
        instructionoutputstream.writeByte(199);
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
     * This must stay in step with the byte in write and the index in toString.
     */
    public final int getOpcode() {
        return 199;
    }

    public String toString() {
        return opcodeName[199];
    }
}
