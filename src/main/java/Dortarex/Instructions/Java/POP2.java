/*
 * Models discarding two stack slots. It declares one operand of type -1 and no result, and writes
 * only its opcode byte.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.StackInstruction;

import java.io.IOException;

public class POP2 extends StackInstruction {
	public Object clone() {
		return new POP2();
	}

	public final int[] getInputType() {
		return new int[]{-1};
	}

	public final int getOutputType() {
		return -2;
	}

	public void write(InstructionOutputStream ios) throws IOException {
		ios.writeByte(88);
	}

	final public int stackCountBefore() {
		return 1;
	}

	final public int stackCountAfter() {
		return 0;
	}

	final public int stackSizeBefore() {
		// The count is one value but the size is two slots, so the dropped operand is modelled as
		// a single two-slot value such as a long or double.
		return 2;
	}

	final public int stackSizeAfter() {
		return 0;
	}

	final public int stackConsumed() {
		return 2;
	}

	final public int stackProduced() {
		return 0;
	}

	final public int getOpcode() {
		return 88;
	}

	public String toString() {
		return opcodeName[88];
	}

}
