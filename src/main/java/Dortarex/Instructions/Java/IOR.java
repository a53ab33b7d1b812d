package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.Instructions.LogicalInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

/**
 * Representation of the `ior' opcode.
 */
public class IOR extends LogicalInstruction implements IntInstruction {

    /**
     * Creates a deep copy of this ior object.
     *
     * @return a deep copy of this ior object
     */
    public Object clone() {
        return new IOR();
    }

    /**
     * Both operands and the result use type code 10; two one-slot entries are popped and one is
     * pushed, so counts and sizes agree.
     */
    public final int[] getInputType() {
        return new int[]{10, 10};
    }

    public final int getOutputType() {
        return 10;
    }

    public ExpressionValue execute(ExpressionValue value1,
                                   ExpressionValue value2) {
        // Bitwise or over all 32 bits with no overflow case; for example 12 | 3 is 15, and -1 | x
        // is always -1.
        return new ExpressionValue(value1.intValue() | value2.intValue());
    }

    /**
     * Writes this instruction to the specified output stream.
     *
     * @param ios the output stream to write to
     * @throws java.io.IOException if an error occurs while writing to
     *                             the output stream
     */
    public void write(InstructionOutputStream ios)
            throws IOException {
        ios.writeByte(getOpcode());
    }

    public final int stackCountBefore() {
        return 2;
    }

    public final int stackCountAfter() {
        return 1;
    }

    public final int stackSizeBefore() {
        return 2;
    }

    public final int stackSizeAfter() {
        return 1;
    }

    public final int stackConsumed() {
        return 2;
    }

    public final int stackProduced() {
        return 1;
    }

    public final int getOpcode() {
        return 128;
    }

    public String toString() {
        return opcodeName[128];
    }

}
