package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.Instructions.NegationInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

/**
 * Representation of the `ineg' opcode.
 */
public class INEG extends NegationInstruction implements IntInstruction {

    /**
     * Creates a deep copy of this ineg object.
     *
     * @return a deep copy of this ineg object
     */
    public Object clone() {
        return new INEG();
    }

    /**
     * One entry of type code 10 is popped and one of the same code pushed, so every count and size
     * is 1.
     */
    public final int[] getInputType() {
        return new int[]{10};
    }

    public final int getOutputType() {
        return 10;
    }

    public ExpressionValue execute(ExpressionValue value) {
        // Negation wraps at the int boundary: -Integer.MIN_VALUE is Integer.MIN_VALUE again,
        // matching JVM ineg.
        return new ExpressionValue(-value.intValue());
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
        return 1;
    }

    public final int stackCountAfter() {
        return 1;
    }

    public final int stackSizeBefore() {
        return 1;
    }

    public final int stackSizeAfter() {
        return 1;
    }

    public final int stackConsumed() {
        return 1;
    }

    public final int stackProduced() {
        return 1;
    }

    public final int getOpcode() {
        return 116;
    }

    public String toString() {
        return opcodeName[116];
    }

}
