/*
 * Models the do-nothing instruction: it has no operands, no result and no stack change, and write
 * emits a single zero opcode byte.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionOutputStream;

import java.io.IOException;

public class NOP extends Instruction {
	public Object clone() {
		return new NOP();
	}

	public final int[] getInputType() {
		return new int[0];
	}

	public final int getOutputType() {
		return -2;
	}

	public void write(InstructionOutputStream ios) throws IOException {
		// The written byte must equal getOpcode, and 0 is also the index used for its name in
		// toString.
		ios.writeByte(0);
	}
	
	final public int stackCountBefore() {
		return 0;
	}

	final public int stackCountAfter() {
		return 0;
	}

	final public int stackSizeBefore() {
		return 0;
	}

	final public int stackSizeAfter() {
		return 0;
	}

	final public int stackConsumed() {
		return 0;
	}

	final public int stackProduced() {
		return 0;
	}

	final public int getOpcode() {
		return 0;
	}

	public String toString() {
		return opcodeName[0];
	}

}
