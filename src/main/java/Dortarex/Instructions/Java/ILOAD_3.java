package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.Instructions.RegisterLoadInstruction;

import java.io.IOException;

/**
 * Representation of the `iload_3' opcode.
 */
public class ILOAD_3 extends RegisterLoadInstruction implements IntInstruction {
    /**
     * Constructs a new <code>iload_3</code> instruction.
     */
    public ILOAD_3() {
        // Register 3 is implied by the opcode itself, so write emits a single byte and getLength
        // returns 1.
        super(3);
    }

    /**
     * Creates a deep copy of this iload_3 object.
     *
     * @return a deep copy of this iload_3 object
     */
    public Object clone() {
        // There is no per-instance state beyond the fixed register, so a new instance is a full
        // copy.
        return new ILOAD_3();
    }

    public final int[] getInputType() {
        return new int[0];
    }

    public final int getOutputType() {
        return 10;
    }

    public final int getRegisterType() {
        return 10;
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

    /**
     * Gets the length of this instruction in bytes.
     *
     * @return 1 (this is used to compute offsets to other instructions).
     */
    public int getLength() {
        return 1;
    }

    public final int stackCountBefore() {
        return 0;
    }

    public final int stackCountAfter() {
        return 1;
    }

    public final int stackSizeBefore() {
        return 0;
    }

    public final int stackSizeAfter() {
        return 1;
    }

    public final int stackConsumed() {
        return 0;
    }

    public final int stackProduced() {
        return 1;
    }

    /**
     * Opcodes run 26 to 29 for registers 0 to 3; here 26 + 3 = 29, and toString shows no register
     * because the name carries it.
     */
    public final int getOpcode() {
        return 29;
    }

    public String toString() {
        return opcodeName[29];
    }

}
