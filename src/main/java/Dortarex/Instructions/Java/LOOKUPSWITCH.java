/*
 * Models the JVM lookupswitch instruction: it decodes the padded jump table into a list of
 * ConditionPair, encodes a table back from offsets and a sorted set of pairs, and predicts the
 * encoded length. read, write and getLength all compute the same alignment padding, so the int
 * fields start on a 4-byte boundary counted from the start of their stream. The instruction pops
 * one int key and pushes nothing.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ConditionPair;
import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.MultiBranchInstruction;
import Dortarex.Instructions.PreWriteHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

/**
 * LOOKUPSWITCH. Switch instruction 	
 * 
 */

public class LOOKUPSWITCH extends MultiBranchInstruction {

	public Object clone() {
		return new LOOKUPSWITCH();
	}

	/**
	 * The single input is the switch key, with type code 10.
	 */
	public final int[] getInputType() {
		return new int[]{10};
	}

	public final int getOutputType() { return -2; }
	

	/**
	 * Expects the opcode to be consumed already, so bytesRead is the position just after it.
	 * Returns the default first, tagged "default", then one pair per table entry, with each match
	 * value as a decimal string and each offset as stored in the table.
	 */
	public List read(InstructionInputStream iis) throws IOException {
		List conditionPairs = new ArrayList();
		
		// The padding brings the next read to a multiple of 4. Example: after 1 byte the pad is 3,
		// after 6 bytes it is 4 - 2 = 2, and after 8 bytes it is 4, which the modulo below turns
		// into 0.
		int pad = (iis.bytesRead() < 4) ? (4 - iis.bytesRead()) : 
										  (4 - (iis.bytesRead() % 4));
		pad = pad%4;

		iis.skipBytes(pad);

		conditionPairs.add(new ConditionPair("default", iis.readInt()));
		// This count decides how many 8-byte match/offset pairs follow; a count of 0 leaves the
		// list holding only the default.
		int size  = iis.readInt();
		for(int i = 0; i < size; i++)
			conditionPairs.add(new ConditionPair((new Integer(iis.readInt())).toString(),
				                                  iis.readInt()));
		return conditionPairs;			
	}

	/**
	 * Offsets arrive as absolute positions and are written relative to offset, the position of
	 * this instruction. Every condition in the set must parse as a decimal int, or
	 * Integer.parseInt throws NumberFormatException; pairs are emitted in the set's iteration
	 * order.
	 */
	public void write(InstructionOutputStream ios, int offset, int n, int low, 
		              int high, int defaultOffset, SortedSet conditionPairs) throws IOException {
		ios.writeByte(171);
		// Padding is measured after the opcode byte has been written, matching how read measures
		// it after the opcode is consumed.
		int pad = (ios.bytesWritten() < 4) ? (4 - ios.bytesWritten()) : 
										  (4 - (ios.bytesWritten() % 4));
		pad = pad%4;

		for(int i = 0; i < pad; i++)
			ios.writeByte(0);
		
		ios.writeInt(defaultOffset - offset);
		ios.writeInt(n);

		Iterator iter = conditionPairs.iterator();
		while(iter.hasNext()){
			ConditionPair pair = (ConditionPair)iter.next();
			ios.writeInt(Integer.parseInt(pair.getCondition()));
			ios.writeInt(pair.getOffset() - offset);
		}		                                
	}
	
	/**
	 * Follows write's layout: opcode, pad, default, count, then 8 bytes per pair. It agrees with
	 * write only when getOffset() equals the stream position at which the opcode is written.
	 * Example: offset 5 and n = 3 give a pad of 4 - (6 % 4) = 2 and a length of 1 + 2 + 4 + 4 + 24
	 * = 35.
	 */
	public int getLength(PreWriteHelper preWriteHelper, int n, int low, int high) {
		int length = 1; 
		int pad = (preWriteHelper.getOffset()+1 <= 4) ? (4 - (preWriteHelper.getOffset()+1 )) : 
										  (4 - ((preWriteHelper.getOffset()+1) % 4));
		pad = pad%4;
		length += pad;
		
		length += 4; 
		length += 4; 
		length += (8 * n);
		
		return length;
	}



	public int stackCountBefore() { return 1; }
	public int stackCountAfter() { return 0; }
	
	/**
	 * The key is an int taking 1 slot, and nothing is pushed.
	 */
	public int stackSizeBefore() { return 1; }
	public int stackSizeAfter() { return 0; }
	
	public int stackConsumed() { return 1; }
	public final int stackProduced() { return 0; }
	

	public int getOpcode() { return 171; }
	public String toString() { return opcodeName[171]; }	

}
