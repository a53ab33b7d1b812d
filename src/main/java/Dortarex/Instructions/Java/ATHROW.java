/*
 * Models the JVM instruction that pops one value and throws it. It is written as the single byte
 * 191 with no operand, and it tells exception analysis that it can throw any type.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ExceptionInstruction;
import Dortarex.Instructions.ExceptionThrower;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;

import java.io.IOException;

public class ATHROW
extends ExceptionInstruction
implements ExceptionThrower {
	public Object clone() {
		return new ATHROW();
	}
	public final int[] getInputType() {
		return new int[]{0};
	}
	public final int getOutputType() {
		// -2 goes with a stackCountAfter of 0, since nothing is pushed.
		return -2;
	}

	public void write(InstructionOutputStream ios) throws IOException {
		ios.writeByte(191);
	}

	public final int getLength(PreWriteHelper pwh) {
		return 1;
	}

	/**
	 * typeName is never read, so every name, null included, gives true.
	 */
	public boolean canThrowException(String typeName) {
		return true;
	}

	public final int stackCountBefore() {
		return 1;
	}
	public final int stackCountAfter() {
		return 0;
	}
	public final int stackSizeBefore() {
		return 1;
	}
	public final int stackSizeAfter() {
		return 0;
	}
	public final int stackConsumed() {
		return 1;
	}
	public final int stackProduced() {
		return 0;
	}
	public final int getOpcode() {
		return 191;
	}
	public String toString() {
		return opcodeName[191];
	}
}
