/*
 * Models the general JVM long store, which pops a long into a local variable named by an explicit
 * index operand that may use the wide form. One constructor decodes the operand from a stream and
 * the other takes the register directly. write and getLength must agree on the optional wide
 * prefix and the operand width.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.LongInstruction;
import Dortarex.Instructions.RegisterStoreInstruction;

import java.io.IOException;

/**
 * LSTORE. 	
 * 
 */

public class LSTORE  extends RegisterStoreInstruction implements LongInstruction {
	
	/**
	 * Builds the instruction by decoding the register operand from the stream, with wide choosing
	 * the longer index form.
	 */
	public LSTORE(InstructionInputStream iis, boolean wide) throws IOException {
		read(iis, wide);
	}

	public LSTORE(int register) {
		super(register);
	} 	
	
	public Object clone() {
		return new LSTORE(getRegister());
	}

	public final int[] getInputType() {
		return new int[]{11};
	}

	public final int getOutputType() { return -2; }

	public final int getRegisterType() { return 11; }
	

	public void read(InstructionInputStream iis, boolean wide) throws IOException {
		super.read(iis, wide);
	} 
	
	/**
	 * The wide prefix must precede the opcode, and the superclass then writes the register operand
	 * after it.
	 */
	public void write(InstructionOutputStream ios) throws IOException {
		if(isWide())
			ios.write(opc_wide);
		ios.writeByte(55);
		super.write(ios);
	}
	
	/**
	 * The wide form has 4 bytes (prefix, opcode and a 2-byte index) and the normal form has 2
	 * (opcode and a 1-byte index).
	 */
	public int getLength() { return (isWide()) ? 4 : 2;	}
                                                 	


	public final int stackCountBefore() { return 1; }
	public final int stackCountAfter() { return 0; }
	
	/**
	 * The stored long takes 2 slots off the stack.
	 */
	public final int stackSizeBefore() { return 2; }
	public final int stackSizeAfter() { return 0; }
	
	public final int stackConsumed() { return 2; }
	public final int stackProduced() { return 0; }	
	

	public final int getOpcode() { return 55; }
	/**
	 * Appends the register to the mnemonic, so register 5 prints as the name followed by " 5".
	 */
	public String toString() { return new StringBuffer().append(opcodeName[55]).append(" ").append(getRegister()).toString(); }	
}
