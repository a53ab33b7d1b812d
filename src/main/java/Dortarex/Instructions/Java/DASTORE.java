/*
 * Models the one-byte array-store instruction that pops three values, one of them a double, and
 * pushes nothing; it is written as opcode 82 with no operand.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ArrayStoreInstruction;
import Dortarex.Instructions.DoubleInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;

import java.io.IOException;

public class DASTORE
extends ArrayStoreInstruction
implements DoubleInstruction {
	public Object clone() {
		return new DASTORE();
	}
	public final int[] getInputType() {
		// There are three type codes for the three popped values; the -2 below goes with nothing
		// being pushed.
		return new int[]{7,10,0};
	}
	public final int getOutputType() {
		return -2;
	}
	
	public void write(InstructionOutputStream ios) throws IOException {
		ios.writeByte(82);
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
	public final int stackSizeBefore() {
		// Three values fill four slots because the double takes two, while the count stays 3.
		return 4;
	}
	public final int stackSizeAfter() {
		return 0;
	}
	public final int stackConsumed() {
		return 4;
	}
	public final int stackProduced() {
		return 0;
	}
	public final int getOpcode() {
		return 82;
	}
	public String toString() {
		return opcodeName[82];
	}
}
