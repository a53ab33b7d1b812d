/*
 * Models the one-byte array-load instruction that pops two values and pushes one double element,
 * written as opcode 49 with no operand.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ArrayLoadInstruction;
import Dortarex.Instructions.DoubleInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;

import java.io.IOException;

public class DALOAD
extends ArrayLoadInstruction
implements DoubleInstruction {
	public Object clone() {
		return new DALOAD();
	}
	public final int[] getInputType() {
		// There are two type codes, one for each popped value, to match stackCountBefore of 2.
		return new int[]{10,0};
	}
	public final int getOutputType() {
		return 7;
	}
	
	public void write(InstructionOutputStream ios) throws IOException {
		ios.writeByte(49);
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
	public final int stackSizeBefore() {
		return 2;
	}
	public final int stackSizeAfter() {
		// Each input takes one slot, but the double result takes two, so the size after is 2 while
		// the count after is 1.
		return 2;
	}
	public final int stackConsumed() {
		return 2;
	}
	public final int stackProduced() {
		return 2;
	}
	public final int getOpcode() {
		return 49;
	}
	public String toString() {
		return opcodeName[49];
	}
}
