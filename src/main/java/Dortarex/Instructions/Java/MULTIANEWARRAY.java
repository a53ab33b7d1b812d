/*
 * Models creation of a multi-dimensional array. The dimension count n decides how many
 * type-code-10 operands are popped and the whole stack effect, while one value of type code 0 is
 * pushed. write emits the opcode, the superclass operand and then n, the same order read consumes.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.AllocationInstruction;
import Dortarex.Instructions.ExceptionThrower;
import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;

import java.io.IOException;

public class MULTIANEWARRAY extends AllocationInstruction implements ExceptionThrower {
	/**
	 * Dimension count; when read from a stream it comes from an unsigned byte, so it lies between
	 * 0 and 255.
	 */
	int n;

	public MULTIANEWARRAY(InstructionInputStream iis) throws IOException {
		read(iis);
	}

	public MULTIANEWARRAY(String operand, int d) {
		super(operand);
		n = d;
	}

	public Object clone() {
		return new MULTIANEWARRAY(operand, n);
	}

	public final int[] getInputType() {
		int ret[] = new int[getDimensions()];
		// Example: with n = 3 the result is {10, 10, 10}, one entry per popped dimension size; n =
		// 0 gives an empty array.
		for(int i = 0; i < getDimensions(); i++) ret[i] = 10;
		return ret;
	}

	public final int getOutputType() {
		return 0;
	}

	public void read(InstructionInputStream iis) throws IOException {
		// The operand must be read before the dimension byte, mirroring write; swapping them would
		// misparse the stream.
		super.read(iis);
		n = iis.readUnsignedByte();
	}

	public void write(InstructionOutputStream ios) throws IOException {
		ios.writeByte(197);
		super.write(ios);
		ios.writeByte(n);
	}

	public int getDimensions() {
		return n;
	}

	final public int getLength(PreWriteHelper preWriteHelper) {
		// Four bytes: the opcode, what super.write emits, and the dimension byte. super.write must
		// therefore produce two bytes for later offsets to stay right.
		return 4;
	}

	public boolean canThrowException(String catchType) {
		return catchType.indexOf("NegativeArraySizeException") != -1 ||
				catchType.indexOf("OutOfMemoryError") != -1 ||
				catchType.indexOf("cp#0") != -1;
	}

	final public int stackCountBefore() {
		return getDimensions();
	}

	final public int stackCountAfter() {
		return 1;
	}

	final public int stackSizeBefore() {
		return getDimensions();
	}

	final public int stackSizeAfter() {
		return 1;
	}

	final public int stackConsumed() {
		return getDimensions();
	}

	final public int stackProduced() {
		return 1;
	}

	final public int getOpcode() {
		return 197;
	}

	public String toString() {
		return opcodeName[197]+" "+super.toString()+' '+"dim:"+n;
	}

}
