/*
 * Models an unsigned right shift of a long by an int count. The type and stack methods describe
 * one int and one long coming in and one long going out, and write emits just the opcode byte.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.ShiftRightInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class LUSHR extends ShiftRightInstruction {
	public Object clone() {
		return new LUSHR();
	}

	public final int[] getInputType() {
		return new int[]{10, 11};
	}

	public final int getOutputType() {
		return 11;
	}

	// Warning! Order of arguments is turned around
	public ExpressionValue execute(ExpressionValue ev1, ExpressionValue ev2) {
		// Java uses only the low six bits of a long shift count, so a count of 64 leaves the value
		// unchanged, and -1L >>> 60 gives 15.
		return new ExpressionValue(ev2.longValue()>>>ev1.intValue());
	}

	public void write(InstructionOutputStream ios) throws IOException {
		ios.writeByte(125);
	}

	final public int stackCountBefore() {
		return 2;
	}

	final public int stackCountAfter() {
		return 1;
	}

	final public int stackSizeBefore() {
		// Three slots: one for the int count plus two for the long value.
		return 3;
	}

	final public int stackSizeAfter() {
		return 2;
	}

	final public int stackConsumed() {
		return 3;
	}

	final public int stackProduced() {
		return 2;
	}

	final public int getOpcode() {
		return 125;
	}

	public String toString() {
		return opcodeName[125];
	}

}
