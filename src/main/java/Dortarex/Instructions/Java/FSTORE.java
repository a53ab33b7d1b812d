/*
 * Models the store-float instruction, which pops one float and writes it into a numbered local
 * register in normal or wide form. Construction from a stream goes through read. write emits the
 * optional wide prefix, then opcode 0x38, then lets the superclass write the index, and getLength
 * must stay in step with that layout.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.FloatInstruction;
import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.RegisterStoreInstruction;

import java.io.IOException;

public class FSTORE extends RegisterStoreInstruction implements FloatInstruction {
    
    public FSTORE (InstructionInputStream iis, boolean wide) throws IOException {
        read (iis, wide);
    }
    
    public FSTORE (int register) {
        super (register);
    }
    
    public Object clone() {
        // The copy is rebuilt from the register number alone, through the int constructor.
        return new FSTORE (getRegister());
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
    
    public void read (InstructionInputStream iis, boolean wide) throws IOException {
        super.read (iis, wide);
    }
    
    public void write (InstructionOutputStream ios) throws IOException {
        if (isWide()) ios.write (0xc4);
        ios.writeByte (0x38);
        super.write (ios);
    }
    
    public int getLength() {
        // The wide form is a prefix, the opcode and a two-byte index, giving 4 bytes; the normal
        // form is the opcode plus a one-byte index, giving 2.
        return isWide() ? 4 : 2;
    }
    
    public final int stackCountBefore() { return 1; }
    public final int stackCountAfter() { return 0; }
    public final int stackSizeBefore() { return 1; }
    public final int stackSizeAfter() { return 0; }
    public final int stackConsumed() { return 1; }
    public final int stackProduced() { return 0; }
    
    public final int getOpcode() { return 56; }
    
    public String toString() {
        return opcodeName[getOpcode()] + " " + getRegister();
    }
    
}
