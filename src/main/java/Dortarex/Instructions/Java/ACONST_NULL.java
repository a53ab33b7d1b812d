/*
 * Models an operand-free instruction that consumes nothing and pushes one entry, writing the
 * single byte 0x01, which matches getOpcode's 1.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.StackInstruction;

import java.io.IOException;

public class ACONST_NULL extends StackInstruction {

	public ACONST_NULL() {
		// Nothing to do
	}
	
	public Object clone() {
		return new ACONST_NULL();
	}
	
    public final int[] getInputType() {
		// Empty, which matches stackConsumed of 0: these classes list one type entry per popped
		// value, as AASTORE lists three entries for three pops.
		return new int[] { };
	}
	
	public final int getOutputType() {
		return 0;
	}
	
	public void write(InstructionOutputStream ios) throws IOException {
		ios.writeByte(0x01);
	}
	
    public final int stackCountBefore() { return 0; }
    public final int stackCountAfter() { return 1; }
    public final int stackSizeBefore() { return 0; }
    public final int stackSizeAfter() { return 1; }
    public final int stackConsumed() { return 0; }
    public final int stackProduced() { return 1; }
	public final int getOpcode() { return 1; }
	public String toString() { return opcodeName[1]; }

}
