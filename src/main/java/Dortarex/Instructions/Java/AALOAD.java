package Dortarex.Instructions.Java;

import Dortarex.Instructions.ArrayLoadInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;
import Dortarex.Instructions.ReferenceInstruction;

import java.io.IOException;

/**
 * Loads a reference from an array by popping the array and the index, then pushing the element.
 */
public class AALOAD extends ArrayLoadInstruction implements ReferenceInstruction {

	public AALOAD() {
		// Nothing to do
	}
	
	public Object clone() {
		return new AALOAD();
	}
	
    public final int[] getInputType() {
		return new int[] { 10, 0 };
	}
	
	public final int getOutputType() {
		return 0;
	}
	
	public void write(InstructionOutputStream ios) throws IOException {
		// 0x32 is 50, matching getOpcode; the two must stay in step.
		ios.writeByte(0x32);
	}
	
	/**
	 * Get the length of this instruction.
	 * @param helper helper information that might be needed 
	 * to determine the length.
	 * @return an int that is the length.
	 */
	public final int getLength(PreWriteHelper helper) {
		return 1;
	}
    
	/**
	 * Two inputs become one output; each takes one slot, so sizes equal counts.
	 */
	public final int stackCountBefore() { return 2; }
    public final int stackCountAfter() { return 1; }
    public final int stackSizeBefore() { return 2; }
    public final int stackSizeAfter() { return 1; }
    public final int stackConsumed() { return 2; }
    public final int stackProduced() { return 1; }
	public final int getOpcode() { return 50; }
	public String toString() { return opcodeName[50]; }

}
