/*
 * Models the two-operand branch that is taken when two reference values are different objects. It
 * supplies the identity test, the opcode byte and a stack effect of two slots popped.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.TwoOperandConditionalBranchInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class IF_ACMPNE extends TwoOperandConditionalBranchInstruction {

    public IF_ACMPNE() {
    }

    public Object clone() {
        return new IF_ACMPNE();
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
        // The test is identity inequality with !=: two separate objects with equal contents count
        // as different and take the branch, while two null values do not.
        return value2.objValue() != value1.objValue();
    }

    public void write(InstructionOutputStream instructionoutputstream, int branchOffset)
        throws IOException {
        // The opcode byte precedes the superclass output for branchOffset, so the two calls must
        // keep this order.
        instructionoutputstream.writeByte(166);
        super.write(instructionoutputstream, branchOffset);
    }

    /**
     * Two reference operands at one slot each give both a count and a size of 2.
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
     * This must match the byte written in write and the opcodeName index in toString.
     */
    public final int getOpcode() {
        return 166;
    }

    public String toString() {
        return opcodeName[166];
    }
}
