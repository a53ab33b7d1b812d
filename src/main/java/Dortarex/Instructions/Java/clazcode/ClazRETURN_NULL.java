/*
 * Emits the fixed two-byte sequence 1 then 177 as one instruction with no state. Its stack methods
 * all report zero items and slots. getOpcode gives -1 because no single opcode stands for the
 * pair, which write emits directly.
 */
package Dortarex.Instructions.Java.clazcode;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.ReturnInstruction;

import java.io.IOException;

public class ClazRETURN_NULL extends ReturnInstruction
{
	public Object clone()
	{
		return new ClazRETURN_NULL();
	}

	public final int[] getInputType()
	{
		return new int[] {};
	}

	public final int getOutputType()
	{
		return -2;
	}

	public void write(InstructionOutputStream stream) throws IOException
	{
		// Both bytes always go out together, with no operands.
		stream.writeByte(1);
		stream.writeByte(177);
	}

	public final int stackCountBefore()
	{
		return 0;
	}

	public final int stackCountAfter()
	{
		return 0;
	}

	public final int stackSizeBefore()
	{
		return 0;
	}

	public final int stackSizeAfter()
	{
		return 0;
	}

	public final int stackConsumed()
	{
		return 0;
	}

	public final int stackProduced()
	{
		return 0;
	}

	public final int getOpcode()
	{
		return -1;
	}

	public String toString()
	{
		return "ClazRETURN_NULL";
	}
}
