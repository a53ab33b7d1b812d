/*
 * A stack instruction with no single opcode (getOpcode gives -1) that is written as a fixed pair
 * of bytes. It declares three inputs and an output, all typed -1, and leaves a three-entry stack
 * unchanged in count and size.
 */
package Dortarex.Instructions.Java.clazcode;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.StackInstruction;

import java.io.IOException;

public class ClazFOLD2 extends StackInstruction {

	public Object clone(){return new ClazFOLD2();}

	final public int[] getInputType() {
		return new int[]{-1,-1,-1};
	}

	final public int getOutputType() {
		return -1;
	}

	@Override
	public void write(InstructionOutputStream ios) throws IOException {
		// Both bytes go out in this order, and nothing is written after them.
		ios.writeByte(0x5B);
		ios.writeByte(0x57);
	}

	/**
	 * These counts must stay consistent: 3 entries before, plus 0 produced, minus 0 consumed,
	 * gives 3 after.
	 */
	final public int stackCountBefore() {
		return 3;
	}
	final public int stackCountAfter() {
		return 3;
	}
	final public int stackSizeBefore() {
		return 3;
	}
	final public int stackSizeAfter() {
		return 3;
	}
	final public int stackConsumed() {
		return 0;
	}
	final public int stackProduced() {
		return 0;
	}
	final public int getOpcode() {
		return -1;
	}
	public String toString() {
		return "ClazFOLD2";
	}
}
