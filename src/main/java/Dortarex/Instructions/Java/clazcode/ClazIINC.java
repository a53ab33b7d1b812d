/*
 * Adds a signed constant to an int local variable without using the operand stack. The register
 * and the amount pick the encoding. It takes three bytes when the register fits an unsigned byte
 * and the amount fits a signed byte; otherwise it takes six, with a prefix byte and 16-bit fields.
 */
package Dortarex.Instructions.Java.clazcode;

import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;
import Dortarex.Instructions.RegisterInstruction;

import java.io.IOException;

/**
 * IINC #index #const: increment local variable by a constant value
 */
public class ClazIINC extends RegisterInstruction {

	/**
	 * Signed constant added to the register; the narrow encoding can hold only -128..127.
	 */
	private int incrementAmount;

	public Object clone() {return new ClazIINC(getRegister(), incrementAmount);}

	public ClazIINC(InstructionInputStream iis, boolean wide) throws IOException {
		read(iis, wide);
	}

	public ClazIINC(int register, int incrementAmount) {
		super(register);
		this.incrementAmount = incrementAmount;
	}

    public final int[] getInputType() {return new int[0];}
    public final int getOutputType() {return -2;}
	public final int getRegisterType() {return 10;}

	/**
	 * In wide form both fields are 16-bit. Narrow reads sign-extend the amount, so the byte 0xFF
	 * becomes -1, while the register index is read unsigned.
	 */
	public void read(InstructionInputStream iis, boolean wide) throws IOException {
		if (wide) {
			setRegister(iis.readUnsignedShort());
			incrementAmount = iis.readShort();
		} else {
			setRegister(iis.readUnsignedByte());
			incrementAmount = iis.readByte();
		}
	}

	public void setIncrementAmount(int incrementAmount) {
		this.incrementAmount = incrementAmount;
	}

	public int getIncrementAmount() {
		return incrementAmount;
	}

	/**
	 * Byte order is prefix, opcode, register (written by the superclass), then the amount in the
	 * width that isWide chose.
	 */
	public void write(InstructionOutputStream ios) throws IOException {
		if (isWide()) {
			ios.write(0xc4);
		}
		ios.writeByte(0x84);
		super.write(ios);
		if (isWide()) {
			ios.writeShort(incrementAmount);
		} else {
			ios.writeByte(incrementAmount);
		}
	}

	/**
	 * Example: register 300 or amount 200 makes it wide, while register 5 with amount -3 stays
	 * narrow; setIncrementAmount can therefore switch the length between 3 and 6.
	 */
	public boolean isWide() {
		return (getRegister()>255 || incrementAmount<-128 || incrementAmount>127);
	}

	public final int getLength(PreWriteHelper preWriteHelper) {return getLength();}
	public int getLength() {
		if (isWide())
			return 6;
		return 3;
	}

    public final int stackCountBefore() {return 0;}
    public final int stackCountAfter() {return 0;}
    public final int stackSizeBefore() {return 0;}
    public final int stackSizeAfter() {return 0;}
    public final int stackConsumed() {return 0;}
    public final int stackProduced() {return 0;}
	public final int getOpcode() { return 281;}

	public boolean sameInstruction(Instruction inst) {
		return super.sameInstruction(inst) && (incrementAmount==((ClazIINC)inst).getIncrementAmount());
	}

	public String toString() {
		return opcodeName[281]+" "+getRegister()+" by "+incrementAmount;
	}
}
