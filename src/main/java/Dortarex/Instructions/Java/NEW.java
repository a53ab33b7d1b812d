/*
 * Models object creation. It pops nothing, pushes one value of type code 0, and is serialized as
 * the opcode byte followed by the operand that AllocationInstruction writes.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.AllocationInstruction;
import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;

import java.io.IOException;

public class NEW extends AllocationInstruction {
	public NEW(InstructionInputStream iis) throws IOException {
		read(iis);
	}

	public NEW (String operand) {
		super(operand);
	}

	public Object clone() {
		return new NEW(operand);
	}

	public final int[] getInputType() {
		return new int[0];
	}

	public final int getOutputType() {
		return 0;
	}

	public void write(InstructionOutputStream ios) throws IOException {
		ios.writeByte(187);
		super.write(ios);
	}

	final public int getLength(PreWriteHelper preWriteHelper) {
		// Three bytes in total: the opcode plus what super.write emits. This length and write must
		// stay in step.
		return 3;
	}

	final public int stackCountBefore() {
		return 0;
	}

	final public int stackCountAfter() {
		return 1;
	}

	final public int stackSizeBefore() {
		return 0;
	}

	final public int stackSizeAfter() {
		return 1;
	}

	final public int stackConsumed() {
		return 0;
	}

	final public int stackProduced() {
		return 1;
	}

	final public int getOpcode() {
		return 187;
	}

	public String toString() {
		// The text is the opcode name, a space, and then the superclass's rendering of the
		// operand.
		return opcodeName[187]+' '+super.toString();
	}

}
