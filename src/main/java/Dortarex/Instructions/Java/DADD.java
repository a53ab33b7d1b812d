/*
 * Adds two doubles on the stack. execute does this when folding constants, and write emits the
 * single byte 99 with no operand.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.AdditionInstruction;
import Dortarex.Instructions.DoubleInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class DADD
extends AdditionInstruction
implements DoubleInstruction {
	public Object clone() {
	        return new DADD();
	}
	public final int[] getInputType() {
	        return new int[]{7,7};
	}
	public final int getOutputType() {
	        return 7;
	}

	public ExpressionValue execute(ExpressionValue v1,ExpressionValue v2) {
		// This is IEEE double addition, so overflow gives infinity and a NaN operand gives NaN;
		// 1e308 + 1e308 gives Infinity.
		return new ExpressionValue(v1.doubleValue()+v2.doubleValue());
	}

	public void write(InstructionOutputStream ios) throws IOException {
		ios.writeByte(99);
	}

	public final int stackCountBefore() {
		return 2;
	}
	public final int stackCountAfter() {
		return 1;
	}
	public final int stackSizeBefore() {
		// Two doubles of two slots each make 4 before, and the single double result makes 2 after.
		return 4;
	}
	public final int stackSizeAfter() {
		return 2;
	}
	public final int stackConsumed() {
		return 4;
	}
	public final int stackProduced() {
		return 2;
	}
	public final int getOpcode() {
		return 99;
	}
	public String toString() {
		return opcodeName[99];
	}
}
