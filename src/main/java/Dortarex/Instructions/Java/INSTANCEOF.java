package Dortarex.Instructions.Java;

import Dortarex.Instructions.ClassrefInstruction;
import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;

import java.io.IOException;

/**
 * Representation of the `instanceof' opcode.
 */
public class INSTANCEOF extends ClassrefInstruction {

	/**
	 * Constructs a new instruction by reading it from the specified input
	 * stream. When this constructor is called the `instanceof' byte has
	 * already been read from the stream.
	 *
	 * @param iis
	 *            the input stream to read from
	 * @throws java.io.IOException
	 *             if an error occurs while reading from the input stream
	 */
	public INSTANCEOF(InstructionInputStream iis) throws IOException {
		// The opcode byte was already consumed by the caller, so read begins at the class operand.
		super();
		read(iis);
	}

	/**
	 * Constructs a new instruction that checks against the specified class.
	 *
	 * @param operand
	 *            the internal name of the class this instruction will
	 *            check against
	 */
	public INSTANCEOF(String operand) {
		super(operand);
	}

	/**
	 * Creates a deep copy of this instanceof object.
	 *
	 * @return a deep copy of this instanceOf object
	 */
	public Object clone() {
		return new INSTANCEOF(operand);
	}

	/**
	 * One entry with type code 0 is popped and one result with type code 10 is pushed, so counts
	 * and sizes are all 1.
	 */
	public final int[] getInputType() {
		return new int[] { 0 };
	}

	public final int getOutputType() {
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
		// Opcode 193 must be written first; super.write then emits the class reference.
		ios.writeByte(193);
		super.write(ios);
	}

	/**
	 * Fixed at 3, the opcode byte plus the two-byte constant pool index of the instanceof format,
	 * so the helper is not consulted.
	 */
	public final int getLength(PreWriteHelper helper) {
		return 3;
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
		return 193;
	}

	public String toString() {
		return opcodeName[193] + " " + super.toString();
	}

}
