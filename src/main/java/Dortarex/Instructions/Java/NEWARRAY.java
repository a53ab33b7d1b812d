/*
 * Models creation of a one-dimensional array whose element type is chosen by a one-byte code. It
 * pops one size of type code 10, pushes one value of type code 0, and is written as the opcode
 * followed by that code, two bytes in all.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.AllocationInstruction;
import Dortarex.Instructions.ExceptionThrower;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;

import java.io.IOException;

public class NEWARRAY extends AllocationInstruction implements ExceptionThrower {
	/**
	 * Array type byte. It picks the display name in toString and decides equality in
	 * sameInstruction.
	 */
	byte arrayType;

	public NEWARRAY(InstructionInputStream iis) throws IOException {
		read(iis);
	}

	public NEWARRAY(byte t) {
		arrayType = t;
	}

	public Object clone() {
		return new NEWARRAY(arrayType);
	}

	public final int[] getInputType() {
		return new int[]{10};
	}

	public final int getOutputType() {
		return 0;
	}

	public byte getArrayType() {
		return arrayType;
	}

	public void read(InstructionInputStream iis) throws IOException {
		// Read as a signed byte, so the stored value can range from -128 to 127.
		arrayType = iis.readByte();
		if(arrayType < 4 || arrayType > 11) {
		}
	}

	public void prewrite(PreWriteHelper preWriteHelper) {

	}

	public void write(InstructionOutputStream ios) throws IOException {
		ios.writeByte(188);
		ios.write(arrayType);
	}

	final public int getLength(PreWriteHelper preWriteHelper) {
		return 2;
	}

	public boolean canThrowException(String catchType) {
		return catchType.indexOf("OutOfMemoryError") != -1 ||
				catchType.indexOf("NegativeArraySizeException") != -1 ||
				catchType.indexOf("cp#0") != -1;
	}

	final public int stackCountBefore() {
		return 1;
	}

	final public int stackCountAfter() {
		return 1;
	}

	final public int stackSizeBefore() {
		return 1;
	}

	final public int stackSizeAfter() {
		return 1;
	}

	final public int stackConsumed() {
		return 1;
	}

	final public int stackProduced() {
		return 1;
	}

	final public int getOpcode() {
		return 188;
	}

	public boolean sameInstruction(Instruction inst) {
		// && short-circuits, so the cast to NEWARRAY only runs once the opcodes match. Two
		// instances with different array types are not the same instruction.
		return getOpcode() == inst.getOpcode() && arrayType == ((NEWARRAY)inst).arrayType;
	}

	public String toString() {
		// The name index is arrayType plus 3, so arrayType 4 reads typeName[7] and arrayType 11
		// reads typeName[14].
		return opcodeName[188]+" "+typeName[arrayType+3];
	}

}
