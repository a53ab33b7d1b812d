/*
 * Emits the fixed bytes 93 then 88 as one instruction with no state. It reads three stack items of
 * type -1 and, by its counts, grows the stack from three slots to five without consuming any.
 * getOpcode gives -1 because the pair has no single opcode.
 */
package Dortarex.Instructions.Java.clazcode;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.StackInstruction;

import java.io.IOException;

public class ClazROLL2 extends StackInstruction
{
	public Object clone()
	{
		return new ClazROLL2();
	}

	public final int[] getInputType()
	{
		return new int[] { -1, -1, -1 };
	}

	public final int getOutputType()
	{
		return -1;
	}

	public void write(InstructionOutputStream stream) throws IOException
	{
		stream.writeByte(93);
		stream.writeByte(88);
	}

	/**
	 * The before and after counts differ by exactly stackProduced (2), with stackConsumed at 0.
	 */
	public final int stackCountBefore()
	{
		return 3;
	}

	public final int stackCountAfter()
	{
		return 5;
	}

	public final int stackSizeBefore()
	{
		return 3;
	}

	public final int stackSizeAfter()
	{
		return 5;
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
		return -1;
	}

	public String toString()
	{
		return "ClazROLL2";
	}
}
