/*
 * Models the one-byte load-float form fixed to register 0. It has no operand, so write emits only
 * the opcode byte and getLength is 1. It pops nothing and pushes one float slot, typed with code 6
 * like its register. A float fills one slot, so the count and size methods agree.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.FloatInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.RegisterLoadInstruction;

import java.io.IOException;

public class FLOAD_0 extends RegisterLoadInstruction implements FloatInstruction {
    
    public FLOAD_0 () {
        super (0);
    }
        
    public Object clone() {
        return new FLOAD_0 ();
    }
    
    public final int[] getInputType() {
        return new int[] {};
    }
    
    public final int getOutputType() {
        return 6;
    }
    
    public final int getRegisterType() {
        return 6;
    }
    
    public void write (InstructionOutputStream ios) throws IOException {
        ios.writeByte (0x22);
    }
    
    public int getLength() {
        return 1;
    }
    
    public final int stackCountBefore() { return 0; }
    public final int stackCountAfter() { return 1; }
    public final int stackSizeBefore() { return 0; }
    public final int stackSizeAfter() { return 1; }
    public final int stackConsumed() { return 0; }
    public final int stackProduced() { return 1; }
    
    /**
     * 34 is the decimal value of the 0x22 byte that write emits.
     */
    public final int getOpcode() { return 34; }
    
    public String toString() {
        return opcodeName[getOpcode()];
    }
}
