/*
 * Converts a double on the stack to an int. execute does this for constant evaluation, and write
 * emits the single byte 142 with no operand.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ConversionInstruction;
import Dortarex.Instructions.DoubleInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class D2I
extends ConversionInstruction
implements DoubleInstruction {
	public Object clone() {
		return new D2I();
	}
	public final int[] getInputType() {
		return new int[]{7};
	}
	public final int getOutputType() {
		return 10;
	}

	public ExpressionValue execute(ExpressionValue v1) {
		// Java narrowing truncates toward zero, gives 0 for NaN and clamps values out of range:
		// 3.9 gives 3, -3.9 gives -3, and 1e20 gives Integer.MAX_VALUE.
		return new ExpressionValue((int)v1.doubleValue());
	}
	public void write(InstructionOutputStream ios) throws IOException {
		ios.writeByte(142);
	}

	public final int stackCountBefore() {
		return 1;
	}
	public final int stackCountAfter() {
		return 1;
	}
	public final int stackSizeBefore() {
		// The double input fills two slots and the int result fills one.
		return 2;
	}
	public final int stackSizeAfter() {
		return 1;
	}
	public final int stackConsumed() {
		return 2;
	}
	public final int stackProduced() {
		return 1;
	}
	public final int getOpcode() {
		return 142;
	}
	public String toString() {
		return opcodeName[142];
	}
}
