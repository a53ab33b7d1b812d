/*
 * Models loading a reference from a local register onto the operand stack, using the one-byte
 * short forms for registers 0 to 3 and the general form with a register operand otherwise. read
 * maps each short-form opcode to its register and hands any other opcode to the superclass. write,
 * getOpcode, getLength and toString branch on the register the same way, keeping encoding, opcode
 * and length in step.
 */
package Dortarex.Instructions.Java.clazcode;

import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.ReferenceInstruction;
import Dortarex.Instructions.RegisterLoadInstruction;

import java.io.IOException;

public class ClazALOAD extends RegisterLoadInstruction implements ReferenceInstruction {

    public ClazALOAD(int register) {
        super(register);
    }

    public Object clone() { return new ClazALOAD(getRegister()); }

    public final int[] getInputType() {
        return new int[] {
        };
    }

    public final int getOutputType() {
        return 0;
    }

    public final int getRegisterType() {
        return 0;
    }

    /**
     * The opcode has already been consumed by the caller; short forms carry no operand bytes, so
     * only the default branch reads further.
     */
    public void read(InstructionInputStream iis, int opcode, boolean wide) throws IOException {
        switch(opcode) {
        case 0x2a : 
            setRegister(0);
            break;
        case 0x2b :
            setRegister(1);
            break;
        case 0x2c :
            setRegister(2);
            break;
        case 0x2d :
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
            ios.writeByte(0x2a);
            break;
        case 1:
            ios.writeByte(0x2b);
            break;
        case 2:
            ios.writeByte(0x2c);
            break;
        case 3:
            ios.writeByte(0x2d);
            break;
        default:
            // The general form writes its opcode here and leaves the register operand to
            // super.write.
            ios.writeByte(0x19);
            super.write(ios);
        }
    }

    /**
     * No constant pool, so length can be computed without pre-write.
     *
     */
    public int getLength() {
        // Registers below 4 take 1 byte; register 5 takes 2 (opcode and one-byte index), or 4 when
        // wide (prefix, opcode and two-byte index).
        int reg = getRegister();
        if(reg < 4) return 1;
        if(isWide()) return 4;
        return 2;
    }
    
    public final int stackCountBefore() { return 0; }

    public final int stackCountAfter() { return 1; }

    public final int stackSizeBefore() { return 0; }

    public final int stackSizeAfter() { return 1; }

    public final int stackConsumed() { return 0; }

    public final int stackProduced() { return 1; }

    public final int getOpcode() {
        int opcode = 0;
        switch(getRegister()) {
        case 0:
            opcode = 0x2a;
            break;
        case 1:
            opcode = 0x2b;
            break;
        case 2:
            opcode = 0x2c;
            break;
        case 3:
            opcode = 0x2d;
            break;
        default:
            opcode = 0x19;
        }
        return opcode;
    }

    public String toString() {
        String ret = "";
        switch(getRegister()) {
        case 0:
            ret += opcodeName[0x2a];
            break;
        case 1:
            ret += opcodeName[0x2b];
            break;
        case 2:
            ret += opcodeName[0x2c];
            break;
        case 3:
            ret += opcodeName[0x2d];
            break;
        default:
            // Only the general form names its register, so register 5 prints as the general-form
            // name followed by " 5".
            ret += opcodeName[0x19] + " "  + getRegister();
            break;
        }
        return ret;
    }
}
