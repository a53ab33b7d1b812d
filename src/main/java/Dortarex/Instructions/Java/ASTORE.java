/*
 * Models the variable-register form of the JVM reference-store instruction, which pops one value
 * and stores it in a local register. An instance is built either by reading from an instruction
 * stream, with a flag for the wide form, or from a register number. write emits an optional wide
 * prefix, then opcode 58, then lets the superclass write the register operand.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.ReferenceInstruction;
import Dortarex.Instructions.RegisterStoreInstruction;

import java.io.IOException;

public class ASTORE
extends RegisterStoreInstruction
implements ReferenceInstruction {
	/**
	 * Passes the wide flag on to read, which hands it unchanged to the superclass read.
	 */
	public ASTORE(InstructionInputStream iis,boolean wide) throws IOException {
		read(iis,wide);
	}
	public ASTORE(int register) {
		super(register);
	}
	public Object clone() {
		// The copy keeps the register number but is built with the register constructor, so it
		// takes the register's wideness from that path, not from this instance.
		return new ASTORE(getRegister());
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

	public void read(InstructionInputStream iis,boolean wide) throws IOException {
		super.read(iis,wide);
	}
	public void write(InstructionOutputStream ios) throws IOException {
		// The wide prefix has to come before the opcode, and getLength counts this extra byte.
		if(isWide())
			ios.write(opc_wide);
		ios.writeByte(58);
		super.write(ios);
	}

	public int getLength() {
		// 4 is the wide prefix, the opcode and a two-byte register index; 2 is the opcode and a
		// one-byte index, as in the JVM encoding.
		return isWide()?4:2;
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
		return 58;
	}
	public String toString() {
		return opcodeName[58]+" "+getRegister();
	}
}
