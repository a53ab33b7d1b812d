/*
 * Represents the wide prefix as a standalone one-byte instruction with no operands and no stack
 * effect; the register load and store classes in clazcode write this same byte themselves ahead of
 * their opcode when isWide is set.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;

import java.io.IOException;

public class WIDE extends Instruction {
    
    public Object clone() { return new WIDE(); }
    
    public final int[] getInputType() {
        return new int[]{
        };
    }
    
    /**
     * Returns -2, as the instructions here that push nothing do.
     */
    public final int getOutputType() { return -2; }
    
    
    public void write(InstructionOutputStream ios) throws IOException {
        ios.writeByte(0xc4);
    }
    
    
    public final int getLength(PreWriteHelper preWriteHelper) {
        return 1;
    }
    
    public final int stackCountBefore() { return 0; }
    
    public final int stackCountAfter() { return 0; }
    
    public final int stackSizeBefore() { return 0; }
    
    public final int stackSizeAfter() { return 0; }

    public final int stackConsumed() { return 0; }
    
    public final int stackProduced() { return 0; }
    
    public final int getOpcode() { return 0xc4; }
    
    public String toString() {
        return opcodeName[0xc4];
    } 
    
}
