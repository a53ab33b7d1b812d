/*
 * Models discarding the top stack value. It declares one operand of type -1 and no result, removes
 * one value in one slot, and writes only its opcode byte.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.StackInstruction;

import java.io.IOException;

public class POP extends StackInstruction {
	public Object clone() {
		return new POP();
	}

	public final int[] getInputType() {
		return new int[]{-1};
	}

	public final int getOutputType() {
		return -2;
	}

	public void write(InstructionOutputStream ios) throws IOException {
		ios.writeByte(87);
	}

	final public int stackCountBefore() {
		return 1;
	}

	final public int stackCountAfter() {
		return 0;
	}

	final public int stackSizeBefore() {
		return 1;
	}

	final public int stackSizeAfter() {
		return 0;
	}

	final public int stackConsumed() {
		// Unlike POP2, the single dropped value fills exactly one slot.
		return 1;
	}

	final public int stackProduced() {
		return 0;
	}

	final public int getOpcode() {
		return 87;
	}

	public String toString() {
		return opcodeName[87];
	}

}
