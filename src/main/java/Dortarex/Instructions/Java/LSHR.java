/*
 * Models the JVM long arithmetic shift right, which pops an int shift count and a long and pushes
 * the shifted long. execute folds known values, and the other methods give the mixed-width stack
 * effect and the one-byte encoding.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.LongInstruction;
import Dortarex.Instructions.ShiftRightInstruction;
import Dortarex.expr.ExpressionValue;

/**
 * LSHR.
 *
 * Generalized pattern: @push (shr(pop(), pop()))
 *
 */
public class LSHR extends ShiftRightInstruction implements LongInstruction {


	
	public Object clone() {
		return new LSHR();
	}

	
	
	/**
	 * The shift count on top has type code 10, and the shifted value below it has type code 11.
	 */
	public final int[] getInputType() { return new int[] { 10, 11 }; }
	public final int getOutputType() { return 11; }
	

	/**
	 * The arithmetic shift copies the sign bit into the vacated bits, so -8L >> 1 gives -4, and
	 * only the low 6 bits of the count are used.
	 */
	public ExpressionValue execute(ExpressionValue ev1, ExpressionValue ev2) {
		return new ExpressionValue((ev2.longValue() >> ev1.intValue()));
	}



	public void write(InstructionOutputStream ios) throws java.io.IOException {
		ios.writeByte(123);
	}
	
	

	
	
	public final int stackCountBefore() { return 2; }
	public final int stackCountAfter() { return 1; }
	
	/**
	 * 3 slots before, because the long takes 2 and the int count takes 1; 2 slots after, for the
	 * result long.
	 */
	public final int stackSizeBefore() { return 3; }
	public final int stackSizeAfter() { return 2; }
	
	public final int stackConsumed() { return 3; }
	public final int stackProduced() { return 2; }
	

	
	public final int getOpcode() { return 123; }
	public String toString() { return opcodeName[123]; }
}
