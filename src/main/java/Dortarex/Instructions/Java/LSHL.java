/*
 * Models the JVM long shift left, which pops an int shift count and a long and pushes the shifted
 * long. execute folds known values, and the other methods give the mixed-width stack effect and
 * the one-byte encoding.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.LongInstruction;
import Dortarex.Instructions.ShiftLeftInstruction;
import Dortarex.expr.ExpressionValue;

/**
 * LSHL.
 *
 * Generalized pattern: @push (shl(pop(), pop()))
 *
 */
public class LSHL extends ShiftLeftInstruction implements LongInstruction {


	
	public Object clone() {
		return new LSHL();
	}

	
	
	/**
	 * The shift count on top has type code 10, and the shifted value below it has type code 11.
	 */
	public final int[] getInputType() { return new int[] { 10, 11 }; }
	public final int getOutputType() { return 11; }
	

	/**
	 * ev1 is the count, and Java uses only its low 6 bits for a long shift, so 1L << 65 yields 2.
	 */
	public ExpressionValue execute(ExpressionValue ev1, ExpressionValue ev2) {
		return new ExpressionValue((ev2.longValue() << ev1.intValue()));
	}



	public void write(InstructionOutputStream ios) throws java.io.IOException {
		ios.writeByte(121);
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
	

	
	public final int getOpcode() { return 121; }
	public String toString() { return opcodeName[121]; }
}
