/*
 * Models the JVM long subtraction instruction. Both operands and the result carry type code 11,
 * execute folds two constant values, and write emits the single opcode byte that getOpcode also
 * reports.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.LongInstruction;
import Dortarex.Instructions.SubtractionInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class LSUB extends SubtractionInstruction implements LongInstruction {
	public Object clone() {
		return new LSUB();
	}

	public final int[] getInputType() {
		return new int[]{11, 11};
	}

	public final int getOutputType() {
		return 11;
	}

	/**
	 * The result is ev2 minus ev1, so operand order matters here. Long subtraction wraps on
	 * overflow: Long.MIN_VALUE - 1 gives Long.MAX_VALUE.
	 */
	public ExpressionValue execute(ExpressionValue ev1, ExpressionValue ev2) {
		return new ExpressionValue(ev2.longValue()-ev1.longValue());
	}

	public void write(InstructionOutputStream ios) throws IOException {
		ios.writeByte(101);
	}

	final public int stackCountBefore() {
		return 2;
	}

	final public int stackCountAfter() {
		return 1;
	}

	/**
	 * Sizes count stack slots and counts count values. Each long fills two slots, so the two
	 * operands take four slots and the result takes two.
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
		return 101;
	}

	public String toString() {
		return opcodeName[101];
	}

}
