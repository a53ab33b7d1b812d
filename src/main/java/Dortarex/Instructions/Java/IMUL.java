package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.Instructions.MultiplicationInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

/**
 * Representation of the `imul' opcode.
 */
public class IMUL extends MultiplicationInstruction implements IntInstruction {

    /**
     * Creates a deep copy of this imul object.
     *
     * @return a deep copy of this imul object
     */
    public Object clone() {
        return new IMUL();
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
        // Java int multiplication keeps only the low 32 bits, as the JVM does, so overflow wraps;
        // for example 65536 * 65536 yields 0.
        return new ExpressionValue(value1.intValue() * value2.intValue());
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
        return 104;
    }

    public String toString() {
        return opcodeName[104];
    }

}
