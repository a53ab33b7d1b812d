/*
 * Models the one-byte store-float form fixed to register 0. It pops one float slot into that
 * register and pushes nothing. write emits only the opcode byte 0x43 with no index, so getLength
 * is 1. It reports output code -2 and register code 6, like the general store form.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.FloatInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.RegisterStoreInstruction;

import java.io.IOException;

public class FSTORE_0 extends RegisterStoreInstruction implements FloatInstruction {
    
    public FSTORE_0 () {
        super (0);
    }
        
    public Object clone() {
        return new FSTORE_0 ();
    }
    
    public final int[] getInputType() {
        return new int[] {6};
    }
    
    public final int getOutputType() {
        return -2;
    }
    
    public final int getRegisterType() {
        return 6;
    }
    
    public void write (InstructionOutputStream ios) throws IOException {
        ios.writeByte (0x43);
    }
    
    public int getLength() {
        return 1;
    }
    
    public final int stackCountBefore() { return 1; }
    public final int stackCountAfter() { return 0; }
    public final int stackSizeBefore() { return 1; }
    public final int stackSizeAfter() { return 0; }
    public final int stackConsumed() { return 1; }
    public final int stackProduced() { return 0; }
    
    /**
     * 67 is the decimal form of the 0x43 byte that write emits.
     */
    public final int getOpcode() { return 67; }
    
    public String toString() {
        return opcodeName[getOpcode()];
    }
}
