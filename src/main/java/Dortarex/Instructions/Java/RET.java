/*
 * Models a return from a subroutine to an address held in a local register. It touches no stack
 * values and serializes as an optional wide prefix, then the opcode, then the register index
 * written by RegisterInstruction.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;
import Dortarex.Instructions.RegisterInstruction;

import java.io.IOException;

public class RET extends RegisterInstruction {
	public RET(InstructionInputStream iis, boolean wide) throws IOException {
		read(iis, wide);
	}

	public RET(int register) {
		super(register);
	}

	public Object clone() {
		return new RET(getRegister());
	}

	public final int[] getInputType() {
		return new int[0];
	}

	public final int getOutputType() {
		return -2;
	}
	
	final public int getRegisterType() {
		return 0;
	}

	public void write(InstructionOutputStream ios) throws IOException {
		// The wide prefix must precede the opcode byte and adds one byte to the encoding.
		if(isWide())
			ios.writeByte(opc_wide);
		ios.writeByte(169);
		super.write(ios);
	}

	final public int getLength(PreWriteHelper preWriteHelper) {
		// Delegates so that both length queries always agree.
		return getLength();
	}

	public int getLength() {
		// The wide form is the prefix, the opcode and a two-byte index, 4 bytes. The narrow form
		// is the opcode and a one-byte index, 2 bytes.
		if(isWide())
			return 4;
		return 2;
	}

	final public int stackCountBefore() {
		return 0;
	}

	final public int stackCountAfter() {
		return 0;
	}

	final public int stackSizeBefore() {
		return 0;
	}

	final public int stackSizeAfter() {
		return 0;
	}

	final public int stackConsumed() {
		return 0;
	}

	final public int stackProduced() {
		return 0;
	}

	final public int getOpcode() {
		return 169;
	}

	public String toString() {
		return opcodeName[169]+' '+getRegister();
	}

}
