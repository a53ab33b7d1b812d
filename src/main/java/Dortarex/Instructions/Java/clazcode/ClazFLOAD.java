/*
 * Models loading a float from a local register onto the operand stack, using the one-byte short
 * forms for registers 0 to 3 and the general form with a register operand for others. read decodes
 * short-form opcodes into registers and passes the rest to the superclass. write, getOpcode,
 * getLength and toString share one register switch so encoding and reported opcode match, and a
 * wide flag prefixes 0xc4.
 */
package Dortarex.Instructions.Java.clazcode;

import Dortarex.Instructions.FloatInstruction;
import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.RegisterLoadInstruction;

import java.io.IOException;

public class ClazFLOAD extends RegisterLoadInstruction implements FloatInstruction  {
    
    public ClazFLOAD(int register) {
        super(register);
    }
    
    public Object clone() { return new ClazFLOAD(getRegister()); }
    
    public final int[] getInputType() {
        return new int[] {
        };
    }
    
    public final int getOutputType() {
        // Output and register type share code 6, so the value pushed has the register's type.
        return 6;
    }
    
    public final int getRegisterType() {
        return 6;
    }
    
    /**
     * The opcode is already consumed here; only the default branch reads a register index from the
     * stream, the short forms carrying none.
     */
    public void read(InstructionInputStream iis, int opcode, boolean wide) throws IOException {
        switch(opcode) {
        case 0x22 : 
        setRegister(0);
        break;
        case 0x23 :
        setRegister(1);
        break;
        case 0x24 : 
        setRegister(2);
        break;
        case 0x25 :
        setRegister(3);
        break;
        default:
            super.read(iis, wide);
        }
    }
    
    public void write(InstructionOutputStream ios) throws IOException  {
        if(isWide())
            ios.write(0xc4);
        switch(getRegister()) {
        case 0:
            ios.writeByte(0x22);
            break;
        case 1:
            ios.writeByte(0x23);
            break;
        case 2:
            ios.writeByte(0x24);
            break;
        case 3:
            ios.writeByte(0x25);
            break;
        default:
            // The general form writes its opcode, and super.write then adds the register operand.
            ios.writeByte(0x17);
            super.write(ios);
        }
    }
    
    public int getLength() {
        int reg = getRegister();
        // Register 1 gives 1 byte; register 12 gives 2, or 4 with the wide flag (prefix, opcode
        // and two-byte index).
        if(reg < 4) return 1;
        if(isWide()) return 4;
        return 2;
    }
    
    public final int stackCountBefore() { return 0; }
    
    /**
     * A float takes one slot, so count and size both go from 0 to 1, unlike the double load where
     * size reaches 2.
     */
    public final int stackCountAfter() { return 1; }
    
    public final int stackSizeBefore() { return 0; }
    
    public final int stackSizeAfter() { return 1; }
    
    public final int stackConsumed() { return 0; }
    
    public final int stackProduced() { return 1; }
    
    public final int getOpcode() {
        int opcode = 0;
        switch(getRegister()) {
        case 0:
            opcode = 0x22;
            break;
        case 1:
            opcode = 0x23;
            break;
        case 2:
            opcode = 0x24;
            break;
        case 3:
            opcode = 0x25;
            break;
        default:
            opcode = 0x17;
        }
        return opcode;
    }
    
    public String toString() {
        String ret = "";
        switch(getRegister()) {
        case 0:
            ret += opcodeName[0x22];
            break;
        case 1:
            ret += opcodeName[0x23];
            break;
        case 2:
            ret += opcodeName[0x24];
            break;
        case 3:
            ret += opcodeName[0x25];
            break;
        default:
            // The general form appends its register, so register 6 prints as the general-form name
            // followed by " 6".
            ret += opcodeName[0x17] + " "  + getRegister();
            break;
        }
        return ret;
    }    
    
}
