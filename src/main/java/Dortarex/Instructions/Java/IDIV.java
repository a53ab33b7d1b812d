/*
 * Divides two int-typed stack values into one int result. Execute folds constants, write emits one
 * opcode byte, and canThrowException reports which exception names this instruction may raise.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.DivisionInstruction;
import Dortarex.Instructions.ExceptionThrower;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class IDIV extends DivisionInstruction implements IntInstruction, ExceptionThrower {
	public Object clone() {
		return new IDIV();
	}

	public final int[] getInputType() {
		return new int[]{10, 10};
	}

	public final int getOutputType() {
		return 10;
	}

	public ExpressionValue execute(ExpressionValue first, ExpressionValue second) {
		// Here second is the dividend and first the divisor, so execute(2, 7) gives 3. Java int
		// division truncates toward zero, so a dividend of -7 with divisor 2 gives -3. A zero
		// divisor throws ArithmeticException, and MIN_VALUE divided by -1 wraps back to MIN_VALUE.
		return new ExpressionValue(second.intValue() / first.intValue());
	}

	public void write(InstructionOutputStream os) throws IOException {
		os.writeByte(0x6c);
	}

	public boolean canThrowException(String exception) {
		// Matching uses substrings, so any name containing either fragment counts, including a
		// fully qualified class name. A null name throws NullPointerException from indexOf.
		if (exception.indexOf("ArithmeticException") != -1 || exception.indexOf("cp#0") != -1) {
			return true;
		}
		else return false;
	}

	public final int stackCountBefore() {
		return 2;
	}

	public final int stackCountAfter() {
		return 1;
	}

	public final int stackSizeBefore() {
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
		return 0x6c;
	}

	public String toString() {
		return opcodeName[0x6c];
	}
}
