/*
 * Models the JVM monitorenter instruction. It pops one value of type code 0, pushes nothing and is
 * one byte long, and it tells exception-range analysis which catch types it can trigger.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ExceptionThrower;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;

import java.io.IOException;

public class MONITORENTER extends Instruction implements ExceptionThrower {

	public Object clone() {
		return new MONITORENTER();
	}

	public final int[] getInputType() {
		return new int[]{0};
	}

	public final int getOutputType() {
		return -2;
	}

	public void write(InstructionOutputStream ios) throws IOException {
		ios.writeByte(194);
	}

	final public int getLength(PreWriteHelper preWriteHelper) {
		return 1;
	}

	/**
	 * Matching is by substring, so any catch type whose name contains NullPointerException,
	 * IllegalMonitorStateException or "cp#0" counts, including longer names that embed them.
	 * catchType must not be null.
	 */
	public boolean canThrowException(String catchType) {
		return catchType.indexOf("NullPointerException") != -1 ||
				catchType.indexOf("IllegalMonitorStateException") != -1 ||
				catchType.indexOf("cp#0") != -1;
	}

	final public int stackCountBefore() {
		return 1;
	}

	final public int stackCountAfter() {
		return 0;
	}

	final public int stackSizeBefore() {
		return 1;
	}

	final public int stackSizeAfter() {
		return 0;
	}

	final public int stackConsumed() {
		return 1;
	}

	final public int stackProduced() {
		return 0;
	}

	final public int getOpcode() {
		return 194;
	}

	public String toString() {
		return opcodeName[194];
	}

}
