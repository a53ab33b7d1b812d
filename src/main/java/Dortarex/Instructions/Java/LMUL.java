/*
 * Models the JVM long multiply, which pops two longs and pushes their product. execute folds two
 * known values into a new ExpressionValue, and the other methods report the fixed stack effect and
 * the one-byte encoding.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.LongInstruction;
import Dortarex.Instructions.MultiplicationInstruction;
import Dortarex.expr.ExpressionValue;

/**
 * LMUL.
 *
 * Generalized pattern: @push (mul(pop(), pop()))
 *
 */
public class LMUL extends MultiplicationInstruction implements LongInstruction {


	
	public Object clone() {
		return new LMUL();
	}

	
	
	/**
	 * Both operands carry type code 11, the same code as the result.
	 */
	public final int[] getInputType() { return new int[] { 11, 11 }; }
	public final int getOutputType() { return 11; }
	

	/**
	 * Java long multiplication wraps on overflow without an exception, so Long.MAX_VALUE times 2
	 * yields -2; operand order does not affect the product.
	 */
	public ExpressionValue execute(ExpressionValue ev1, ExpressionValue ev2) {
		return new ExpressionValue((ev1.longValue() * ev2.longValue()));
	}



	public void write(InstructionOutputStream ios) throws java.io.IOException {
		ios.writeByte(105);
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
	

	
	public final int getOpcode() { return 105; }
	public String toString() { return opcodeName[105]; }
}
