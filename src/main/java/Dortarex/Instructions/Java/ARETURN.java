/*
 * Models the reference return, which pops one entry, pushes none and writes the single byte 0xb0
 * (176, as getOpcode returns). Its length of 1 is inherited from ReturnInstruction.getLength.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.ReferenceInstruction;
import Dortarex.Instructions.ReturnInstruction;

import java.io.IOException;

public class ARETURN extends ReturnInstruction implements ReferenceInstruction {

	public ARETURN() {
		// nothing to do
	}
	
	public Object clone() {
		return new ARETURN();
    }
    public final int[] getInputType() {
		// One input type for the one popped value; type code 0 is also the output type that the
		// ALOAD classes report.
		return new int[] { 0 };
    }
    public final int getOutputType() {
		return -2;
    }
    public void write(InstructionOutputStream ios) throws IOException {
		ios.writeByte(0xb0);
    }
    public final int stackCountBefore() { return 1; }
    public final int stackCountAfter() { return 0; }
    public final int stackSizeBefore() { return 1; }
    public final int stackSizeAfter() { return 0; }
    public final int stackConsumed() { return 1; }
    public final int stackProduced() { return 0; }
	public final int getOpcode() { return 176; }
	public String toString() { return opcodeName[176]; }

}
