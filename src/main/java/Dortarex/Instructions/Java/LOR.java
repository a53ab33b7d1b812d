/*
 * Models the JVM long bitwise OR, which pops two longs and pushes their OR. execute folds two
 * known values into a new ExpressionValue, and the rest reports the fixed stack effect and the
 * one-byte encoding.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.LogicalInstruction;
import Dortarex.Instructions.LongInstruction;
import Dortarex.expr.ExpressionValue;

/**
 * LOR.
 *
 * Generalized pattern: @push (or(pop(), pop()))
 *
 */
public class LOR extends LogicalInstruction implements LongInstruction {


	
	public Object clone() {
		return new LOR();
	}

	
	
	/**
	 * Both operands carry type code 11, the same code as the result.
	 */
	public final int[] getInputType() { return new int[] { 11, 11 }; }
	public final int getOutputType() { return 11; }
	

	/**
	 * OR is commutative, so the order of ev1 and ev2 does not matter; for example 12 | 10 gives
	 * 14.
	 */
	public ExpressionValue execute(ExpressionValue ev1, ExpressionValue ev2) {
		return new ExpressionValue((ev1.longValue() | ev2.longValue()));
	}



	public void write(InstructionOutputStream ios) throws java.io.IOException {
		ios.writeByte(129);
	}
	
	

	
	
	public final int stackCountBefore() { return 2; }
	public final int stackCountAfter() { return 1; }
	
	/**
	 * Two longs take 4 slots before and one long takes 2 after, while the value counts go from 2
	 * to 1.
	 */
	public final int stackSizeBefore() { return 4; }
	public final int stackSizeAfter() { return 2; }
	
	public final int stackConsumed() { return 4; }
	public final int stackProduced() { return 2; }
	

	
	public final int getOpcode() { return 129; }
	public String toString() { return opcodeName[129]; }
}
