/*
 * Models the one-byte array-load instruction that pops two values and pushes one element, written
 * as opcode 51 with no operand.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ArrayLoadInstruction;
import Dortarex.Instructions.ByteInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;

import java.io.IOException;

public class BALOAD
extends ArrayLoadInstruction
implements ByteInstruction {
	public Object clone() {
		return new BALOAD();
	}
	public final int[] getInputType() {
		// There are two type codes, one for each popped value, to match stackCountBefore of 2.
		return new int[]{10,0};
	}
	public final int getOutputType() {
		return 10;
	}

	public void write(InstructionOutputStream ios) throws IOException {
		ios.writeByte(51);
	}

	public final int getLength(PreWriteHelper pwh) {
		return 1;
	}

	public final int stackCountBefore() {
		return 2;
	}
	public final int stackCountAfter() {
		return 1;
	}
	/**
	 * Sizes equal counts here because each value involved takes one stack slot.
	 */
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
		return 51;
	}
	public String toString() {
		return opcodeName[51];
	}
}
