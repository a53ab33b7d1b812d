/*
 * Models the JVM monitorexit instruction. It consumes one value of type code 0, leaves nothing
 * behind, is written as one opcode byte, and reports the catch types it may raise.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ExceptionThrower;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;

import java.io.IOException;

public class MONITOREXIT extends Instruction implements ExceptionThrower {

	public Object clone() {
		return new MONITOREXIT();
	}

	public final int[] getInputType() {
		return new int[]{0};
	}

	public final int getOutputType() {
		return -2;
	}

	public void write(InstructionOutputStream ios) throws IOException {
		ios.writeByte(195);
	}

	final public int getLength(PreWriteHelper preWriteHelper) {
		return 1;
	}

	/**
	 * Tested by substring search, so a handler type counts if its name contains
	 * NullPointerException, IllegalMonitorStateException or "cp#0" anywhere. A null catchType is
	 * not accepted.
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
		return 195;
	}

	public String toString() {
		return opcodeName[195];
	}

}
