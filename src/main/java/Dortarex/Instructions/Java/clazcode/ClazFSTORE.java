/*
 * Pops one float-typed value (type code 6) and stores it in a numbered register. Registers 0 to 3
 * have compact one-byte opcodes, 0x43 to 0x46. read, write, getLength, getOpcode and toString all
 * make the same split: the compact opcodes for registers below 4, and the general opcode 0x38 plus
 * a register operand handled by the superclass for the rest.
 */
package Dortarex.Instructions.Java.clazcode;

import Dortarex.Instructions.FloatInstruction;
import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.RegisterStoreInstruction;

import java.io.IOException;

public class ClazFSTORE extends RegisterStoreInstruction implements FloatInstruction {

	public ClazFSTORE(int register) {
		super(register);
	}
	
	
	public Object clone() {
		return new ClazFSTORE(this.getRegister());
	}
	final public int[] getInputType() {
		return new int[]{6};
	}

	final public int getOutputType() {
		return -2;
	}

	final public int getRegisterType() {
		return 6;
	}
	

	public void read(InstructionInputStream iis, int opcode, boolean wide) throws IOException {
		switch (opcode) {
		case 0x43:
			setRegister(0);
			break;
		case 0x44:
			setRegister(1);
			break;
		case 0x45:
			setRegister(2);
			break;
		case 0x46:
			setRegister(3);
			break;
		// Any opcode not matched above, not only 0x38, lands here, and the superclass reads the
		// register index using the wide flag.
		default: // case 0x38:
			super.read(iis, wide);
			break;
		}
	}

	@Override
	public void write(InstructionOutputStream ios) throws IOException {
		if (isWide()) {
			ios.write(0xC4);
		}
		switch (getRegister()) {
		case 0:
			ios.writeByte(0x43);
			break;
		case 1:
			ios.writeByte(0x44);
			break;
		case 2:
			ios.writeByte(0x45);
			break;
		case 3:
			ios.writeByte(0x46);
			break;
		// Registers 4 and up need 0x38 followed by the superclass's encoding of the register.
		default:
			ios.writeByte(0x38);
			super.write(ios);
			break;
		}
	}
	/**
	 * Example: register 2 takes 1 byte; register 9 takes 2, the opcode plus an index; when wide it
	 * takes 4, the prefix, the opcode and a two-byte index.
	 */
	@Override
	public int getLength(){
		int reg = getRegister();
		if (reg<4)
			return 1;
		if (isWide())
			return 4;
		return 2;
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
		int opcode = 0;
		switch(getRegister()){
		case 0:
			opcode = 0x43; break;
		case 1:
			opcode = 0x44; break;
		case 2:
			opcode = 0x45; break;
		case 3:
			opcode = 0x46; break;
		default:
			opcode = 0x38;
		}
		return opcode;
	}
	/**
	 * Example: register 7 yields the 0x38 name followed by " 7", while registers 0 to 3 yield only
	 * their compact opcode name.
	 */
	public String toString() {
		String ret = "";
		
		switch(getRegister()){
		case 0:
			ret+=this.opcodeName[0x43]; break;
		case 1:
			ret+=this.opcodeName[0x44]; break;
		case 2:
			ret+=this.opcodeName[0x45]; break;
		case 3:
			ret+=this.opcodeName[0x46]; break;
		default:
			ret+=this.opcodeName[0x38]+" "+this.getRegister();
		}
		return ret;
	}

}
