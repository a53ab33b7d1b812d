/*
 * Converts a double on the stack to a long. execute does this for constant evaluation, and write
 * emits the single byte 143 with no operand.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ConversionInstruction;
import Dortarex.Instructions.DoubleInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class D2L
extends ConversionInstruction
implements DoubleInstruction {
	public Object clone() {
		return new D2L();
	}
	public final int[] getInputType() {
		return new int[]{7};
	}
	public final int getOutputType() {
		return 11;
	}

	public ExpressionValue execute(ExpressionValue v1) {
		// The cast truncates toward zero, gives 0 for NaN and clamps values out of range; -1e30
		// gives Long.MIN_VALUE and 2.7 gives 2.
		return new ExpressionValue((long)v1.doubleValue());
	}
	public void write(InstructionOutputStream ios) throws IOException {
		ios.writeByte(143);
	}

	public final int stackCountBefore() {
		return 1;
	}
	public final int stackCountAfter() {
		return 1;
	}
	public final int stackSizeBefore() {
		// A double and a long each take two slots, so the size stays 2 while the count stays 1.
		return 2;
	}
	public final int stackSizeAfter() {
		return 2;
	}
	public final int stackConsumed() {
		return 2;
	}
	public final int stackProduced() {
		return 2;
	}
	public final int getOpcode() {
		return 143;
	}
	public String toString() {
		return opcodeName[143];
	}
}
