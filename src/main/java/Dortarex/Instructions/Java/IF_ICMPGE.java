/*
 * Models the two-operand branch that is taken when one int value is at least the other. The order
 * of the arguments to evaluate decides which side is which, and the instruction pops two slots.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.TwoOperandConditionalBranchInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class IF_ICMPGE extends TwoOperandConditionalBranchInstruction {

    public IF_ICMPGE() {
    }

    public Object clone() {
        return new IF_ICMPGE();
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
        // value2 is the left side: value2=5 and value1=5 gives true, value2=6 and value1=5 gives
        // true, and value2=4 and value1=5 gives false.
        return value2.intValue() >= value1.intValue();
    }

    public void write(InstructionOutputStream instructionoutputstream, int branchOffset)
        throws IOException {
        // The opcode byte goes out before the superclass writes the part for branchOffset.
        instructionoutputstream.writeByte(162);
        super.write(instructionoutputstream, branchOffset);
    }

    /**
     * Both int operands take one slot, so the count and the size before are each 2.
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
     * This must equal the byte in write and the opcodeName index in toString.
     */
    public final int getOpcode() {
        return 162;
    }

    public String toString() {
        return opcodeName[162];
    }
}
