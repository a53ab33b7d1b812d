package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.Instructions.RegisterLoadInstruction;

import java.io.IOException;

/**
 * Representation of the `iload_0' opcode.
 */
public class ILOAD_0 extends RegisterLoadInstruction implements IntInstruction {

	/**
	 * Constructs a new <code>iload_0</code> instruction.
	 */
	public ILOAD_0() {
		// The register index is fixed by the opcode, so no operand is read or written and the
		// length stays 1.
		super(0);
	}

	/**
	 * Creates a deep copy of this iload_0 object.
	 *
	 * @return a deep copy of this iload_0 object
	 */
	public Object clone() {
		// The only state is the fixed register, so a fresh instance is a complete copy.
		return new ILOAD_0();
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
	 * @param ios
	 *            the output stream to write to
	 * @throws java.io.IOException
	 *             if an error occurs while writing to the output stream
	 */
	public void write(InstructionOutputStream ios) throws IOException {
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
	 * Opcodes 26 through 29 cover iload_0 to iload_3, so the opcode is 26 plus the register
	 * number.
	 */
	public final int getOpcode() {
		return 26;
	}

	public String toString() {
		return opcodeName[26];
	}

}
