/*
 * Models the instruction that stores a reference into an array. It pops three stack entries,
 * pushes none, and emits exactly one byte, 0x53, which is the 83 that getOpcode returns. It
 * carries no operands, so clone just builds a fresh instance.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ArrayStoreInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;
import Dortarex.Instructions.ReferenceInstruction;

import java.io.IOException;

public class AASTORE extends ArrayStoreInstruction implements ReferenceInstruction {

	public AASTORE() {
		// Nothing to do
	}
	
	public Object clone() {
		return new AASTORE();
	}
	
    public final int[] getInputType() {
		return new int[] { 0, 10, 0 };
	}
	
	public final int getOutputType() {
		// -2 is also what ARETURN reports, and both classes produce no stack entry, as
		// stackProduced shows.
		return -2;
	}
	
	public void write(InstructionOutputStream ios) throws IOException {
		ios.writeByte(0x53);
	}
	
	public final int getLength(PreWriteHelper helper) {
		return 1;
	}
    
	public final int stackCountBefore() { return 3; }
    public final int stackCountAfter() { return 0; }
    public final int stackSizeBefore() { return 3; }
    public final int stackSizeAfter() { return 0; }
    public final int stackConsumed() { return 3; }
    public final int stackProduced() { return 0; }
	public final int getOpcode() { return 83; }
	public String toString() { return opcodeName[83]; }

}
