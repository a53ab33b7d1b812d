/*
 * Loads a long from a local register. Registers 0 to 3 use dedicated one-byte opcodes 30 to 33,
 * and any other register uses opcode 22 followed by a register operand. read, write, getLength,
 * getOpcode and toString all apply the same split at register 4, so changing one of them alone
 * would make the reported length disagree with the bytes written. The loaded value is one stack
 * item that takes two slots.
 */
package Dortarex.Instructions.Java.clazcode;

import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.LongInstruction;
import Dortarex.Instructions.RegisterLoadInstruction;

import java.io.IOException;

public class ClazLLOAD extends RegisterLoadInstruction implements LongInstruction
{
	public ClazLLOAD(int register)
	{
		super(register);
	}

	public Object clone()
	{
		return new ClazLLOAD(getRegister());
	}

	public final int[] getInputType()
	{
		return new int[] {};
	}

	public final int getOutputType()
	{
		return 11;
	}

	public final int getRegisterType()
	{
		return 11;
	}

	/**
	 * Opcodes 30 to 33 carry the register in the opcode itself, so no operand bytes follow. Any
	 * other opcode leaves reading the register to the superclass, passing the wide flag along.
	 */
	public void read(InstructionInputStream iis, int opcode, boolean wide) throws IOException
	{
		switch (opcode)
		{
			case 30 :
				setRegister(0);
				break;

			case 31 :
				setRegister(1);
				break;

			case 32 :
				setRegister(2);
				break;

			case 33 :
				setRegister(3);
				break;

			default :
				super.read(iis, wide);
		}
	}

	/**
	 * Register 7 without wide writes 22 and then lets super.write emit the register number.
	 */
	public void write(InstructionOutputStream ios) throws IOException
	{
		if (isWide())
			ios.write(opc_wide);

		switch (getRegister())
		{
			case 0 :
				ios.writeByte(30);
				break;

			case 1 :
				ios.writeByte(31);
				break;

			case 2 :
				ios.writeByte(32);
				break;

			case 3 :
				ios.writeByte(33);
				break;

			default :
				ios.writeByte(22);
				super.write(ios);
		}
	}

	/**
	 * Register 2 gives 1 byte. Register 7 gives 2: the opcode and a one-byte register. When wide
	 * is set, it gives 4: the prefix, the opcode and a two-byte register.
	 */
	public int getLength()
	{
		int reg = getRegister();

		if (reg < 4)
			return 1;
		if (isWide())
			return 4;
		return 2;
	}

	public final int stackCountBefore()
	{
		return 0;
	}

	public final int stackCountAfter()
	{
		return 1;
	}

	public final int stackSizeBefore()
	{
		return 0;
	}

	/**
	 * Two slots for the single long item counted in stackCountAfter.
	 */
	public final int stackSizeAfter()
	{
		return 2;
	}

	public final int stackConsumed()
	{
		return 0;
	}

	public final int stackProduced()
	{
		return 2;
	}

	public final int getOpcode()
	{
		int opcode = 0;

		switch (getRegister())
		{
			case 0 :
				opcode = 30;
				break;

			case 1 :
				opcode = 31;
				break;

			case 2 :
				opcode = 32;
				break;

			case 3 :
				opcode = 33;
				break;

			default :
				opcode = 22;
		}

		return opcode;
	}

	public String toString()
	{
		String ret = "";

		switch (getRegister())
		{
			case 0 :
				ret += opcodeName[30];
				break;

			case 1 :
				ret += opcodeName[31];
				break;

			case 2 :
				ret += opcodeName[32];
				break;

			case 3 :
				ret += opcodeName[33];
				break;

			default :
				ret += opcodeName[22] + " " + getRegister();
		}

		return ret;
	}
}
