/*
 * Models the one-byte array-store instruction that pops three values and pushes nothing, written
 * as opcode 85 with no operand.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ArrayStoreInstruction;
import Dortarex.Instructions.CharInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;

import java.io.IOException;

public class CASTORE
extends ArrayStoreInstruction
implements CharInstruction {
	public Object clone() {
		return new CASTORE();
	}
	public final int[] getInputType() {
		// There are three type codes, one for each popped value, to match stackCountBefore of 3;
		// the output code -2 goes with nothing being pushed.
		return new int[]{10,10,0};
	}
	public final int getOutputType() {
		return -2;
	}

	public void write(InstructionOutputStream ios) throws IOException {
		ios.writeByte(85);
	}

	public final int getLength(PreWriteHelper pwh) {
		return 1;
	}

	public final int stackCountBefore() {
		return 3;
	}
	public final int stackCountAfter() {
		return 0;
	}
	/**
	 * Each of the three values takes one slot, so size and count agree.
	 */
	public final int stackSizeBefore() {
		return 3;
	}
	public final int stackSizeAfter() {
		return 0;
	}
	public final int stackConsumed() {
		return 3;
	}
	public final int stackProduced() {
		return 0;
	}
	public final int getOpcode() {
		return 85;
	}
	public String toString() {
		return opcodeName[85];
	}
}
