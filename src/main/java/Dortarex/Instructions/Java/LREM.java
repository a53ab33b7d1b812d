/*
 * Models the JVM long remainder, which pops a divisor and a dividend and pushes the remainder.
 * execute folds known values, canThrowException lets exception analysis match handlers against a
 * division by zero, and the rest gives the fixed stack effect and encoding.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ExceptionThrower;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.LongInstruction;
import Dortarex.Instructions.RemainderInstruction;
import Dortarex.expr.ExpressionValue;

/**
 * LREM.
 *
 * Generalized pattern: @push (rem(pop(), pop()))
 *
 */
public class LREM extends RemainderInstruction implements LongInstruction, ExceptionThrower {


	
	public Object clone() {
		return new LREM();
	}

	
	
	/**
	 * Both operands carry type code 11, the same code as the result.
	 */
	public final int[] getInputType() { return new int[] { 11, 11 }; }
	public final int getOutputType() { return 11; }
	

	/**
	 * ev1 is the value popped first, the divisor on top of the stack, and ev2 is the dividend
	 * below it.
	 */
	public ExpressionValue execute(ExpressionValue ev1, ExpressionValue ev2) {
		// This throws ArithmeticException when ev1 is 0. The result takes the sign of ev2; for
		// example, -7 % 3 is -1.
		return new ExpressionValue((ev2.longValue() % ev1.longValue()));
	}



	public void write(InstructionOutputStream ios) throws java.io.IOException {
		ios.writeByte(113);
	}
	
	

	/**
	 * Matches by substring, so "java.lang.ArithmeticException" matches but
	 * "java.lang.RuntimeException" does not, because it does not contain the name
	 * ArithmeticException.
	 */
	public boolean canThrowException(String catchType) {
		return ((catchType.indexOf("ArithmeticException") != -1) || 
				(catchType.indexOf("cp#0") != -1));
	}



	public final int stackCountBefore() { return 2; }
	public final int stackCountAfter() { return 1; }
	
	/**
	 * Two longs take 4 slots before and one long takes 2 after.
	 */
	public final int stackSizeBefore() { return 4; }
	public final int stackSizeAfter() { return 2; }
	
	public final int stackConsumed() { return 4; }
	public final int stackProduced() { return 2; }
	

	
	public final int getOpcode() { return 113; }
	public String toString() { return opcodeName[113]; }
}
