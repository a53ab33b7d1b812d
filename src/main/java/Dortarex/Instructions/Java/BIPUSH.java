/*
 * Models the JVM instruction that pushes a constant held in a single signed byte operand. The
 * operand comes from the stream through read or from the constructor, and setOperand can change
 * it. write emits it after opcode 16, giving the fixed two-byte length, and sameInstruction also
 * compares it.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;
import Dortarex.Instructions.StackInstruction;

import java.io.IOException;

public class BIPUSH
extends StackInstruction {
	public BIPUSH(InstructionInputStream iis) throws IOException {
		read(iis);
	}
	public BIPUSH(byte operand) {
		this.operand=operand;
	}
	public Object clone() {
		return new BIPUSH(operand);
	}
	public final int[] getInputType() {
		return new int[0];
	}
	public final int getOutputType() {
		return 10;
	}

	/**
	 * The operand is a signed byte, so the constants pushed range from -128 to 127.
	 */
	private byte operand;
	public void read(InstructionInputStream iis) throws IOException {
		operand=iis.readByte();
	}
	public void write(InstructionOutputStream ios) throws IOException {
		ios.writeByte(16);
		ios.writeByte(operand);
	}

	public void setOperand(byte operand) {
		this.operand=operand;
	}
	public byte getOperand() {
		return operand;
	}

	public final int getLength(PreWriteHelper pwh) {
		return 2;
	}

	public final int stackCountBefore() {
		return 0;
	}
	public final int stackCountAfter() {
		return 1;
	}
	public final int stackSizeBefore() {
		return 0;
	}
	public final int stackSizeAfter() {
		return 1;
	}
	public final int stackConsumed() {
		return 0;
	}
	public final int stackProduced() {
		return 1;
	}
	public final int getOpcode() {
		return 16;
	}

	public boolean sameInstruction(Instruction inst) {
		// Because && short-circuits, the cast to BIPUSH runs only after super.sameInstruction has
		// returned true.
		return super.sameInstruction(inst)&&(operand==((BIPUSH)inst).getOperand());
	}

	public String toString() {
		// A negative operand prints with its sign; operand -5 gives the name followed by " -5".
		return opcodeName[16]+" "+operand;
	}
}
