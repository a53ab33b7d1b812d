/*
 * Converts a double on the stack to a float. execute does this for constant evaluation, and write
 * emits the single byte 144 with no operand.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ConversionInstruction;
import Dortarex.Instructions.DoubleInstruction;
import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class D2F
extends ConversionInstruction
implements DoubleInstruction {
	public D2F(int opcode,InstructionInputStream iis) throws IOException {
	}
	public D2F() {
	}
	public Object clone() {
		return new D2F();
	}
	public final int[] getInputType() {
		return new int[]{7};
	}
	public final int getOutputType() {
		return 6;
	}

	public ExpressionValue execute(ExpressionValue v1) {
		// The Java cast rounds to the nearest float, and doubles beyond float range become
		// infinity; 1e300 gives Infinity.
		return new ExpressionValue((float)v1.doubleValue());
	}
	public void write(InstructionOutputStream ios) throws IOException {
		ios.writeByte(144);
	}

	public final int stackCountBefore() {
		return 1;
	}
	public final int stackCountAfter() {
		return 1;
	}
	public final int stackSizeBefore() {
		// Size counts stack slots: the double input takes two and the float result takes one,
		// while the counts see one value each.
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
		return 144;
	}
	public String toString() {
		return opcodeName[144];
	}
}
