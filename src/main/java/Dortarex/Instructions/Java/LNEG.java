/*
 * Models the JVM long negation, which pops one long and pushes its negative. execute folds a known
 * value, and the remaining methods give the fixed stack effect and the single opcode byte.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.LongInstruction;
import Dortarex.Instructions.NegationInstruction;
import Dortarex.expr.ExpressionValue;

/**
 * LNEG.
 *
 * Generalized pattern: @push (neg(pop()))
 *
 */
public class LNEG extends NegationInstruction implements LongInstruction {


	
	public Object clone() {
		return new LNEG();
	}

	
	
	public final int[] getInputType() { return new int[] { 11 }; }
	public final int getOutputType() { return 11; }
	

	/**
	 * Negation wraps at the minimum value: negating Long.MIN_VALUE yields Long.MIN_VALUE again,
	 * and no exception is raised.
	 */
	public ExpressionValue execute(ExpressionValue ev) {
		return new ExpressionValue((-ev.longValue()));
	}



	public void write(InstructionOutputStream ios) throws java.io.IOException {
		ios.writeByte(117);
	}
	
	

	
	
	public final int stackCountBefore() { return 1; }
	public final int stackCountAfter() { return 1; }
	
	/**
	 * The stack keeps the same shape, with one long of 2 slots before and after.
	 */
	public final int stackSizeBefore() { return 2; }
	public final int stackSizeAfter() { return 2; }
	
	public final int stackConsumed() { return 2; }
	public final int stackProduced() { return 2; }
	

	
	public final int getOpcode() { return 117; }
	public String toString() { return opcodeName[117]; }
}
