/*
 * Reads and writes a multi-way branch in either table or lookup form, chosen on each call from the
 * case count and the highest key. Reading turns the operands into ConditionPairs: the first is
 * always named "default", and the keys are decimal strings. Writing takes the cases as a SortedSet
 * plus the instruction's own offset, and turns each target into an offset relative to that point.
 * getLength must compute the same padding and form, so that the reserved size matches the bytes
 * written.
 */
package Dortarex.Instructions.Java.clazcode;

import Dortarex.Instructions.ConditionPair;
import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.Java.Opcodes;
import Dortarex.Instructions.MultiBranchInstruction;
import Dortarex.Instructions.PreWriteHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

public class ClazSWITCH extends MultiBranchInstruction
{
	public ClazSWITCH()
	{
	}

	public Object clone()
	{
		return new ClazSWITCH();
	}

	public final int[] getInputType()
	{
		return new int[] { 10 };
	}

	public final int getOutputType()
	{
		return -2;
	}

	/**
	 * Returns null because reading needs the opcode; callers use the two-argument overload.
	 */
	public List read(InstructionInputStream stream) throws IOException
	{
		return null;
	}

	public List read(int opcode, InstructionInputStream stream) throws IOException
	{
		List list = new ArrayList();

		// Pads so the operands start on a 4-byte boundary: 5 bytes read gives 3, 8 gives 0 and 2
		// gives 2.
		int padding = ((stream.bytesRead() < 4) ? (4 - stream.bytesRead()) : (4 - (stream.bytesRead() % 4))) % 4;
		stream.skipBytes(padding);

		list.add(new ConditionPair("default", stream.readInt()));

		int i = 0;

		// The lookup form lists npairs key and target pairs. The table form lists one target for
		// each key from low to high inclusive, and each key comes from the loop counter.
		if (opcode == opc_lookupswitch)
		{
			int npairs = stream.readInt();
			for (i = 0; i < npairs; i++)
			{
				list.add(new ConditionPair(new Integer(stream.readInt()).toString(), stream.readInt()));
			}
		}
		else // table switch
		{
			int low = stream.readInt();
			int high = stream.readInt();

			for (i = low; i < high + 1; i++)
			{
				list.add(new ConditionPair(new Integer(i).toString(), stream.readInt()));
			}
		}

		return list;
	}

	public void write(InstructionOutputStream stream, int offset, int size, int start, int end, int defaultOffset, SortedSet set) throws IOException
	{
		int opcode;
		// The form is chosen once here and tested again below to pick the operand layout.
		stream.writeByte(opcode = getOpcode(size, end));

		// Same alignment rule as read, applied to the count of bytes written, opcode included.
		int padding = ((stream.bytesWritten() < 4) ? (4 - stream.bytesWritten()) : (4 - (stream.bytesWritten() % 4))) % 4;

		for (int i = 0; i < padding; i++)
			stream.writeByte(0);

		// All targets are stored relative to offset, the start of this instruction.
		stream.writeInt(defaultOffset - offset);

		// Pairs are written in the set's sorted order with their keys parsed from strings; a key
		// that is not numeric makes parseInt throw.
		if (opcode == opc_lookupswitch)
		{
			stream.writeInt(size);
			Iterator it = set.iterator();
			while (it.hasNext())
			{
				ConditionPair name = (ConditionPair) it.next();
				stream.writeInt(Integer.parseInt(name.getCondition()));
				stream.writeInt(name.getOffset() - offset);
			}
		}
		else // table switch
		{
			int current = start;
			stream.writeInt(start);
			stream.writeInt(end);
			Iterator it = set.iterator();
			while (it.hasNext())
			{
				// With start 1 and keys 1 and 3, key 1 is written at once. Key 3 is preceded by
				// one default entry for 2, and afterwards current sits one past the last key
				// matched.
				ConditionPair name = (ConditionPair) it.next();

				// fill gaps in the table with the default target
				while (Integer.parseInt(name.getCondition()) != current++)
				{
					stream.writeInt(defaultOffset - offset);
				}

				stream.writeInt(name.getOffset() - offset);
			}
		}
	}

	/**
	 * Without size and end, the lookup form is reported.
	 */
	public int getOpcode()
	{
		return opc_lookupswitch;
	}

	/**
	 * The table form is used when twice size exceeds end: size 3 with end 5 gives table, and size
	 * 2 with end 10 gives lookup.
	 */
	public int getOpcode(int size, int end)
	{
		if (size * 2 > end)
			return opc_tableswitch;
		else
			return opc_lookupswitch;
	}

	public String toString()
	{
		return "ClazSWITCH";
	}

	public String toString(int size, int end)
	{
		return Opcodes.opcodeName[getOpcode(size, end)];
	}

	/**
	 * At offset 10 the opcode byte ends at 11, so padding is 1. A lookup with 2 pairs then totals
	 * 1+1+4+4+16 = 26 bytes, and a table from 0 to 3 totals 1+1+4+8+16 = 30.
	 */
	public int getLength(PreWriteHelper helper, int size, int start, int end)
	{
		int len = 1;
		int padding = ((helper.getOffset() + len) <= 4 ? (4 - (helper.getOffset() + len))
															: (4 - ((helper.getOffset() + len) % 4)))
			% 4;
		return (len + padding + 4 + ((getOpcode(size, end) == opc_lookupswitch) ? (4 + (8 * size)) : (8 + ((end - start + 1) * 4))));
	}

	public int stackCountBefore()
	{
		return 1;
	}

	public int stackCountAfter()
	{
		return 0;
	}

	public int stackSizeBefore()
	{
		return 1;
	}

	public int stackSizeAfter()
	{
		return 0;
	}

	/**
	 * Consumes the single int key, one slot.
	 */
	public int stackConsumed()
	{
		return 1;
	}

	public final int stackProduced()
	{
		return 0;
	}
}
