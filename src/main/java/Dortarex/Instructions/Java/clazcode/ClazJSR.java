/*
 * Unconditional jump to a subroutine that pushes one stack value and consumes none. Its opcode
 * byte depends on whether the branch offset needs the wide form, and the superclass then writes
 * the offset.
 */
package Dortarex.Instructions.Java.clazcode;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.Instructions.PreWriteHelper;
import Dortarex.Instructions.UnConditionalBranchInstruction;

import java.io.IOException;

/**
 * JSR: jump subroutine
 */
public class ClazJSR extends UnConditionalBranchInstruction implements IntInstruction {

	public Object clone() {return new ClazJSR();}
    public ClazJSR() {
		super();
	}

    public final int[] getInputType() {return new int[0];}
    public final int getOutputType() {return 0;}

	public final int getLength(PreWriteHelper preWriteHelper) {return 3;}

	/**
	 * The opcode is chosen on each write from branchOffset, so the same object can emit either
	 * byte depending on the offset it is given.
	 */
	public void write(InstructionOutputStream ios, int branchOffset) throws IOException {
		if (isWide(branchOffset)) {
			ios.writeByte(0xc9);
		} else {
			ios.writeByte(0xa8);
		}
		super.write(ios, branchOffset);
	}

    public final int stackCountBefore() {return 0;}
    public final int stackCountAfter() {return 1;}
    public final int stackSizeBefore() {return 0;}
    public final int stackSizeAfter() {return 1;}
    public final int stackConsumed() {return 0;}
    public final int stackProduced() {return 1;}

	public final int getOpcode() {return 0xa8;}

	public String toString() {
		return opcodeName[284];
	}
}
