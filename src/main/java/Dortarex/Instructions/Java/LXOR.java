/*
 * Models a bitwise exclusive-or of two longs. It folds constant operands in execute and writes the
 * single opcode byte that getOpcode returns.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.LogicalInstruction;
import Dortarex.Instructions.LongInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class LXOR extends LogicalInstruction implements LongInstruction {
	public Object clone() {
		return new LXOR();
	}

	public final int[] getInputType() {
		return new int[]{11, 11};
	}

	public final int getOutputType() {
		return 11;
	}

	public ExpressionValue execute(ExpressionValue ev1, ExpressionValue ev2) {
		// XOR is commutative, so unlike the subtraction instruction the operand order does not
		// change the result; for example 0xF0L ^ 0xFFL is 0x0FL.
		return new ExpressionValue(ev1.longValue()^ev2.longValue());
	}

	public void write(InstructionOutputStream ios) throws IOException {
		ios.writeByte(131);
	}

	final public int stackCountBefore() {
		return 2;
	}

	final public int stackCountAfter() {
		return 1;
	}

	/**
	 * Two long operands occupy four stack slots, and the single long result occupies two.
	 */
	final public int stackSizeBefore() {
		return 4;
	}

	final public int stackSizeAfter() {
		return 2;
	}

	final public int stackConsumed() {
		return 4;
	}

	final public int stackProduced() {
		return 2;
	}

	final public int getOpcode() {
		return 131;
	}

	public String toString() {
		return opcodeName[131];
	}

}
