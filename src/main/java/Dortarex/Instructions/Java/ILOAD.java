package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.Instructions.RegisterLoadInstruction;

import java.io.IOException;

/**
 * Representation of the `iload' opcode.
 */
public class ILOAD extends RegisterLoadInstruction implements IntInstruction {

	/**
	 * Constructs a new instruction by reading it from the specified input
	 * stream. When this constructor is called the `iload' byte has already been
	 * read from the stream.
	 *
	 * @param iis
	 *            the input stream to read from
	 * @param wide
	 *            whether or not this is a wide instruction
	 * @throws java.io.IOException
	 *             if an error occurs while reading from the input stream
	 */
	public ILOAD(InstructionInputStream iis, boolean wide) throws IOException {
		// The opcode byte was already consumed by the caller, so read starts at the register
		// operand; wide decides how that operand is read.
		super();
		read(iis, wide);
	}

	/**
	 * Constructs a new instruction that loads the int stored in the specified
	 * register.
	 *
	 * @param register
	 *            the index of the register to load
	 */
	public ILOAD(int register) {
		super(register);
	}

	/**
	 * Creates a deep copy of this iload object.
	 *
	 * @return a deep copy of this iload object
	 */
	public Object clone() {
		return new ILOAD(getRegister());
	}

	/**
	 * Nothing is popped, so the input list is empty; the pushed value and the register share type
	 * code 10.
	 */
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
	 * The opcode argument is ignored because this class only ever stands for opcode 21; reading
	 * goes through the same path as the stream constructor.
	 */
	public void read(InstructionInputStream iis, int opcode, boolean wide)
			throws IOException {
		super.read(iis, wide);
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
		// The wide prefix 196 must precede the opcode byte, and whatever super.write emits follows
		// both.
		if (isWide()) {
			ios.write(opc_wide);
		}
		ios.writeByte(21);
		super.write(ios);
	}

	/**
	 * Gets the length of this instruction in bytes.
	 *
	 * @return 2 if this is a normal instruction, or 4 if it is wide
	 */
	public int getLength() {
		return (isWide()) ? 4 : 2;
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

	public final int getOpcode() {
		return 21;
	}

	public String toString() {
		return opcodeName[21] + " " + getRegister();
	}

}
