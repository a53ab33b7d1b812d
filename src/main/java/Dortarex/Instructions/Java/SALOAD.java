/*
 * Models loading an element from a short array. It pops an index of type code 10 and an array of
 * type code 0, pushes one value of type code 10, and is a single opcode byte long.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ArrayLoadInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;
import Dortarex.Instructions.ShortInstruction;

import java.io.IOException;

public class SALOAD extends ArrayLoadInstruction implements ShortInstruction {

	public Object clone() {
		return new SALOAD();
	}

	public final int[] getInputType() {
		return new int[]{10, 0};
	}

	public final int getOutputType() {
		// The loaded element is reported with the same type code as the index, 10, rather than a
		// code of its own.
		return 10;
	}

	public void write(InstructionOutputStream ios) throws IOException {
		ios.writeByte(53);
	}

	final public int getLength(PreWriteHelper preWriteHelper) {
		return 1;
	}

	final public int stackCountBefore() {
		return 2;
	}

	final public int stackCountAfter() {
		return 1;
	}

	final public int stackSizeBefore() {
		// Both operands and the result are one slot each, so two slots come in and one goes out.
		return 2;
	}

	final public int stackSizeAfter() {
		return 1;
	}

	final public int stackConsumed() {
		return 2;
	}

	final public int stackProduced() {
		return 1;
	}

	final public int getOpcode() {
		return 53;
	}

	public String toString() {
		return opcodeName[53];
	}

}
