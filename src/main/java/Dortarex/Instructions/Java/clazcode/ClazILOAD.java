/*
 * Loads an int from a local variable onto the operand stack, pushing one slot. Registers 0 to 3
 * have dedicated one-byte opcodes with no operand. Any other register uses the general opcode
 * followed by its index. read, write, getLength, getOpcode and toString all follow this same
 * split.
 */
package Dortarex.Instructions.Java.clazcode;

import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.Instructions.RegisterLoadInstruction;

import java.io.IOException;

/**
 * ILOAD #index - load integer from local variable
 */
public class ClazILOAD extends RegisterLoadInstruction implements IntInstruction {

	public Object clone() {return new ClazILOAD(getRegister());}
    public ClazILOAD(int register) {
		super(register);
	}

    public final int[] getInputType() {return new int[0];}
    public final int getOutputType() {return 10;}

	public final int getRegisterType() {return 10;}

	/**
	 * The short opcodes carry the register in the opcode itself, so nothing more is read. Any
	 * other opcode leaves reading the index, at the given width, to the superclass.
	 */
	public void read(InstructionInputStream iis, int opcode, boolean wide) throws IOException{
		switch (opcode) {
			case 0x1a:
				setRegister(0);
				break;
			case 0x1b:
				setRegister(1);
				break;
			case 0x1c:
				setRegister(2);
				break;
			case 0x1d:
				setRegister(3);
				break;
			default:
				super.read(iis, wide);
		}
	}

	/**
	 * Example: register 2 writes the single byte 0x1c, while register 7 writes 0x15 and then the
	 * superclass writes 7.
	 */
	public void write(InstructionOutputStream ios) throws	IOException{
		if (isWide()) {
			ios.write(0xc4);
		}
		switch (getRegister()) {
			case 0:
				ios.writeByte(0x1a);
				break;
			case 1:
				ios.writeByte(0x1b);
				break;
			case 2:
				ios.writeByte(0x1c);
				break;
			case 3:
				ios.writeByte(0x1d);
				break;
			default: ios.writeByte(0x15);
					 super.write(ios);
		}
	}

	/**
	 * Registers below 4 give 1 byte. Register 7 gives 2 bytes, or 4 when wide (prefix, opcode and
	 * a two-byte index).
	 */
	public int getLength() {
		int reg = getRegister();
		if (reg<4) {
			return 1;
		} else {
			if (isWide()) {
				return 4;
			} else {
				return 2;
			}
		}
    }

    public final int stackCountBefore() {return 0;}
    public final int stackCountAfter() {return 1;}
    public final int stackSizeBefore() {return 0;}
    public final int stackSizeAfter() {return 1;}
    public final int stackConsumed() {return 0;}
    public final int stackProduced() {return 1;}

	public final int getOpcode() {
		int opcode=0;
		switch (getRegister()) {
			case 0:
				opcode = 0x1a;
				break;
			case 1:
				opcode = 0x1b;
				break;
			case 2:
				opcode = 0x1c;
				break;
			case 3:
				opcode = 0x1d;
				break;
			default:
				opcode = 0x15;
		}
		return opcode;
	}

	public String toString() {
		switch (getRegister()) {
			case 0:
				return opcodeName[0x1a];
			case 1:
				return opcodeName[0x1b];
			case 2:
				return opcodeName[0x1c];
			case 3:
				return opcodeName[0x1d];
		}
		return opcodeName[0x15]+" "+getRegister();
	}
}
