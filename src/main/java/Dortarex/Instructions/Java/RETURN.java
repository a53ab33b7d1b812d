/*
 * Models the return from a method that yields no value. It has no operands and no result, and
 * write emits only the opcode byte.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.ReturnInstruction;

import java.io.IOException;

public class RETURN extends ReturnInstruction {
	public Object clone() {
		return new RETURN();
	}

	public final int[] getInputType() {
		return new int[0];
	}

	public final int getOutputType() {
		return -2;
	}

	public void write(InstructionOutputStream ios) throws IOException {
		ios.writeByte(177);
	}

	/**
	 * All six stack figures are zero because the instruction neither pops nor pushes.
	 */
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
		return 177;
	}

	public String toString() {
		return opcodeName[177];
	}

}
