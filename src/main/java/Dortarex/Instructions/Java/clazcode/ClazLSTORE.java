/*
 * Stores the long on top of the stack into a local register and mirrors the load form. Registers 0
 * to 3 use one-byte opcodes 63 to 66, and any other register uses opcode 55 plus a register
 * operand. read, write, getLength, getOpcode and toString share that split, so they must change
 * together. It consumes one item of two slots and leaves nothing on the stack.
 */
package Dortarex.Instructions.Java.clazcode;

import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.LongInstruction;
import Dortarex.Instructions.RegisterStoreInstruction;

import java.io.IOException;

public class ClazLSTORE extends RegisterStoreInstruction implements LongInstruction
{
	public ClazLSTORE(int register)
	{
		super(register);
	}

	public Object clone()
	{
		return new ClazLSTORE(getRegister());
	}

	public final int[] getInputType()
	{
		return new int[] { 11 };
	}

	public final int getOutputType()
	{
		return -2;
	}

	public final int getRegisterType()
	{
		return 11;
	}

	/**
	 * Opcodes 63 to 66 fix the register without reading operand bytes. Any other opcode hands the
	 * read, with the wide flag, to the superclass.
	 */
	public void read(InstructionInputStream iis, int opcode, boolean wide) throws IOException
	{
		switch (opcode)
		{
			case 63 :
				setRegister(0);
				break;

			case 64 :
				setRegister(1);
				break;

			case 65 :
				setRegister(2);
				break;

			case 66 :
				setRegister(3);
				break;

			default :
				super.read(iis, wide);
		}
	}

	/**
	 * Register 9 without wide writes 55 and then lets super.write emit the register number.
	 */
	public void write(InstructionOutputStream ios) throws IOException
	{
		if (isWide())
			ios.write(opc_wide);

		switch (getRegister())
		{
			case 0 :
				ios.writeByte(63);
				break;

			case 1 :
				ios.writeByte(64);
				break;

			case 2 :
				ios.writeByte(65);
				break;

			case 3 :
				ios.writeByte(66);
				break;

			default :
				ios.writeByte(55);
				super.write(ios);
		}
	}

	/**
	 * Register 0 gives 1 byte, register 9 gives 2, and wide gives 4: the prefix, the opcode and a
	 * two-byte register.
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
		return 1;
	}

	public final int stackCountAfter()
	{
		return 0;
	}

	/**
	 * Two slots before and none after, which matches stackConsumed.
	 */
	public final int stackSizeBefore()
	{
		return 2;
	}

	public final int stackSizeAfter()
	{
		return 0;
	}

	public final int stackConsumed()
	{
		return 2;
	}

	public final int stackProduced()
	{
		return 0;
	}

	public final int getOpcode()
	{
		int opcode = 0;

		switch (getRegister())
		{
			case 0 :
				opcode = 63;
				break;

			case 1 :
				opcode = 64;
				break;

			case 2 :
				opcode = 65;
				break;

			case 3 :
				opcode = 66;
				break;

			default :
				opcode = 55;
		}

		return opcode;
	}

	public String toString()
	{
		String ret = "";

		switch (getRegister())
		{
			case 0 :
				ret += opcodeName[63];
				break;

			case 1 :
				ret += opcodeName[64];
				break;

			case 2 :
				ret += opcodeName[65];
				break;

			case 3 :
				ret += opcodeName[66];
				break;

			default :
				ret += opcodeName[55] + " " + getRegister();
		}

		return ret;
	}
}
