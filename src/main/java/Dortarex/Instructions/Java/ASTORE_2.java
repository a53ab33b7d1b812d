/*
 * Models the one-byte JVM form that pops a reference into register 2; the constructor fixes the
 * register, so write emits only opcode 77 and no operand.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.ReferenceInstruction;
import Dortarex.Instructions.RegisterStoreInstruction;

import java.io.IOException;

public class ASTORE_2
extends RegisterStoreInstruction
implements ReferenceInstruction {
	public ASTORE_2() {
		super(2);
	}
	public Object clone() {
		// A new instance is enough, since the register is always 2.
		return new ASTORE_2();
	}
	public final int[] getInputType() {
		return new int[]{0};
	}
	public final int getOutputType() {
		return -2;
	}
	public final int getRegisterType() {
		return 0;
	}

	public void write(InstructionOutputStream ios) throws IOException {
		// No operand byte follows because the opcode implies the register, which keeps write in
		// line with getLength returning 1.
		ios.writeByte(77);
	}

	public int getLength() {
		return 1;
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
		return 77;
	}
	public String toString() {
		return opcodeName[77];
	}
}
