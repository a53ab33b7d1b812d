/*
 * An unconditional branch that neither pops nor pushes stack entries and reports output type 10.
 * write picks its opcode byte by whether the superclass reports the jump as wide at the given pc,
 * 0xC8 if so and 0xA7 if not. It then leaves the rest of the encoding to the superclass.
 */
package Dortarex.Instructions.Java.clazcode;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;
import Dortarex.Instructions.UnConditionalBranchInstruction;

import java.io.IOException;

public class ClazGOTO extends UnConditionalBranchInstruction {

	public Object clone() {
		return new ClazGOTO();
	}

	final public int[] getInputType() {
		// x: none
		return new int[] {};
	}

	final public int getOutputType() {
		return 10;
	}

	final public int getOpcode() {
		return 0xA7;
	}

	public void write(InstructionOutputStream ios, int pc) throws IOException {
		if (isWide(pc)) {
			ios.writeByte(0xC8);
		} else {
			ios.writeByte(0xA7);
		}
		super.write(ios, pc);
	}
	/**
	 * A fixed 3 bytes; the helper argument is not read.
	 */
	@Override
	final public int getLength(PreWriteHelper pwh) {
		return 3;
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

	public String toString() {
		return this.opcodeName[0xA7];
	}

}
