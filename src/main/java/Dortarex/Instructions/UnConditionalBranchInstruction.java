package Dortarex.Instructions;

import java.io.IOException;

public abstract class UnConditionalBranchInstruction extends BranchInstruction {
    protected UnConditionalBranchInstruction() { }
    
    public boolean isWide(int offset) {
	return (offset > Short.MAX_VALUE || offset < Short.MIN_VALUE);
    }
    
    /**
     * Offsets outside the short range are written as a four-byte int, for example 40000; other offsets are
     * written as two bytes.
     */
    public void write(InstructionOutputStream os, int offset) 
	throws IOException {
	if (isWide(offset)) {
	    os.writeInt(offset);
	} else {
	    os.writeShort(offset);
	}
    }    
}
