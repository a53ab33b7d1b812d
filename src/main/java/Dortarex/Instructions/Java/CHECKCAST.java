/*
 * Models the JVM type-check instruction, which pops one reference and pushes one back and carries
 * a class name as its operand. write emits opcode 192 and then lets the superclass write the class
 * reference, for a fixed length of three bytes. canThrowException tells exception analysis which
 * handler types the instruction may reach.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ClassrefInstruction;
import Dortarex.Instructions.ExceptionThrower;
import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;

import java.io.IOException;

public class CHECKCAST
extends ClassrefInstruction
implements ExceptionThrower {
	public CHECKCAST(InstructionInputStream iis) throws IOException {
		read(iis);
	}
	public CHECKCAST(String operand) {
		super(operand);
	}
	public Object clone() {
		return new CHECKCAST(operand);
	}
	public final int[] getInputType() {
		return new int[]{0};
	}
	public final int getOutputType() {
		return 0;
	}

	public void write(InstructionOutputStream ios) throws IOException {
		ios.writeByte(192);
		super.write(ios);
	}

	public final int getLength(PreWriteHelper pwh) {
		// 3 is the opcode plus a two-byte constant-pool index, as in the JVM encoding.
		return 3;
	}

	public boolean canThrowException(String typeName) {
		// These are plain substring checks: "java.lang.ClassCastException" matches, and so does
		// any name that contains "cp#0". A null typeName makes indexOf throw a
		// NullPointerException.
		return typeName.indexOf("ClassCastException")!=-1||typeName.indexOf("cp#0")!=-1;
	}

	public final int stackCountBefore() {
		return 1;
	}
	public final int stackCountAfter() {
		return 1;
	}
	public final int stackSizeBefore() {
		return 1;
	}
	public final int stackSizeAfter() {
		return 1;
	}
	public final int stackConsumed() {
		return 1;
	}
	public final int stackProduced() {
		return 1;
	}
	public final int getOpcode() {
		return 192;
	}
	public String toString() {
		return opcodeName[192]+" "+super.toString();
	}
}
