/*
 * Models the load-float instruction, which reads a numbered local register and pushes its value;
 * the register index is read from or written to a stream in normal or wide form. The stream
 * constructor delegates to read. write emits the optional wide prefix and then the opcode before
 * the superclass writes the index, so that order must hold.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.FloatInstruction;
import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.RegisterLoadInstruction;

import java.io.IOException;

public class FLOAD extends RegisterLoadInstruction implements FloatInstruction {
    
    public FLOAD (InstructionInputStream iis, boolean wide) throws IOException {
        read (iis, wide);
    }
    
    public FLOAD (int register) {
        super (register);
    }
    
    public Object clone() {
        // The copy is rebuilt from the register number alone, through the int constructor.
        return new FLOAD (getRegister());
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
    
    public void read (InstructionInputStream iis, boolean wide) throws IOException {
        super.read (iis, wide);
    }
    
    public void write (InstructionOutputStream ios) throws IOException {
        if (isWide())
            ios.write (0xc4);
        ios.writeByte (0x17);
        super.write (ios);
    }
    
    public int getLength() {
        // This matches the JVM layout: a wide prefix, the opcode and a two-byte index give 4
        // bytes, while the opcode and a one-byte index give 2.
        return isWide() ? 4 : 2;
    }
    
    public final int stackCountBefore() { return 0; }
    public final int stackCountAfter() { return 1; }
    public final int stackSizeBefore() { return 0; }
    public final int stackSizeAfter() { return 1; }
    public final int stackConsumed() { return 0; }
    public final int stackProduced() { return 1; }
    
    public final int getOpcode() { return 23; }
    
    public String toString() {
        return opcodeName[getOpcode()] + " " + getRegister();
    }
    
}
