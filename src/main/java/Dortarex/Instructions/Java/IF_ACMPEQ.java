/*
 * Models the two-operand branch that is taken when two reference values are the same object.
 * evaluate compares the pair, write emits the opcode byte, and the stack methods report two slots
 * popped and none pushed.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.TwoOperandConditionalBranchInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class IF_ACMPEQ extends TwoOperandConditionalBranchInstruction {

    public IF_ACMPEQ() {
    }

    public Object clone() {
        return new IF_ACMPEQ();
    }

    public final int[] getInputType() {
        return new int[]{
            0, 0
        };
    }

    public final int getOutputType() {
        return -2;
    }

    public boolean evaluate(ExpressionValue value1,
        ExpressionValue value2) {
        // The comparison uses == on the objects, which is identity and not equals: two distinct
        // objects with equal contents are not taken, while two null values are.
        return value2.objValue() == value1.objValue();
    }

    public void write(InstructionOutputStream instructionoutputstream, int branchOffset)
        throws IOException {
        // The opcode byte is written first, and the superclass then writes its part for
        // branchOffset after it.
        instructionoutputstream.writeByte(165);
        super.write(instructionoutputstream, branchOffset);
    }

    /**
     * Each reference takes one slot, so the count and the size before the instruction are both 2.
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
     * This must stay equal to the byte in write and the toString index.
     */
    public final int getOpcode() {
        return 165;
    }

    public String toString() {
        return opcodeName[165];
    }
}
