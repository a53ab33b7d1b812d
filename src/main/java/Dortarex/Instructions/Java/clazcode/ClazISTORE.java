/*
 * Pops one int from the operand stack into a local variable. Registers 0 to 3 have dedicated
 * one-byte opcodes with no operand, and other registers use the general opcode plus an index
 * written by the superclass. read, write, getLength, getOpcode and toString must all apply that
 * same split, or the encoded size and bytes disagree.
 */
package Dortarex.Instructions.Java.clazcode;

import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.Instructions.RegisterStoreInstruction;

import java.io.IOException;

/**
 * ISTORE #index - store integer from stack into local variable
 */
public class ClazISTORE extends RegisterStoreInstruction implements IntInstruction {

	public Object clone() {return new ClazISTORE(getRegister());}

	public ClazISTORE(int register) {
		super(register);
	}

    public final int[] getInputType() {return new int[] {10};}
    public final int getOutputType() {return -2;}

	public final int getRegisterType() {return 10;}

	/**
	 * Short-form opcodes fix the register directly and read no operand. Anything else delegates to
	 * the superclass to read the index at the given width.
	 */
	public void read(InstructionInputStream iis, int opcode, boolean wide) throws IOException {
		switch (opcode) {
			case 0x3b:
				setRegister(0);
				break;
			case 0x3c:
				setRegister(1);
				break;
			case 0x3d:
				setRegister(2);
				break;
			case 0x3e:
				setRegister(3);
				break;
			default:
				super.read(iis, wide);
		}
	}

	/**
	 * When wide, the prefix byte comes first. Register 3 becomes the single byte 0x3e, and
	 * register 10 becomes 0x36 followed by 10.
	 */
	public void write(InstructionOutputStream ios) throws	IOException{
		if (isWide()) {
			ios.write(0xc4);
		}
		switch (getRegister()) {
			case 0:
				ios.writeByte(0x3b);
				break;
			case 1:
				ios.writeByte(0x3c);
				break;
			case 2:
				ios.writeByte(0x3d);
				break;
			case 3:
				ios.writeByte(0x3e);
				break;
			default: ios.writeByte(0x36);
					 super.write(ios);
		}
	}

	/**
	 * 1 byte for registers 0 to 3, else 2, or 4 with the wide prefix and a two-byte index.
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

    public final int stackCountBefore() {return 1;}
    public final int stackCountAfter() {return 0;}
    public final int stackSizeBefore() {return 1;}
    public final int stackSizeAfter() {return 0;}
    public final int stackConsumed() {return 1;}
    public final int stackProduced() {return 0;}

	public final int getOpcode() {
		int opcode=0;
		switch (getRegister()) {
			case 0:
				opcode = 0x3b;
				break;
			case 1:
				opcode = 0x3c;
				break;
			case 2:
				opcode = 0x3d;
				break;
			case 3:
				opcode = 0x3e;
				break;
			default:
				opcode = 0x36;
		}
		return opcode;
	}

	public String toString() {
		String ret = "";
		switch (getRegister()) {
			case 0:
				ret+=opcodeName[0x3b];
				break;
			case 1:
				ret+=opcodeName[0x3c];
				break;
			case 2:
				ret+=opcodeName[0x3d];
				break;
			case 3:
				ret+=opcodeName[0x3e];
				break;
			default:
				ret+=opcodeName[0x36]+" "+getRegister();
		}
		return ret;
	}
}
