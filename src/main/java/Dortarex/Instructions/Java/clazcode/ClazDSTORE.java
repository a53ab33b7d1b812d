/*
 * Models storing the double on top of the operand stack into a local register, picking a one-byte
 * short form for registers 0 to 3 and the general form with a register operand otherwise. read
 * maps short-form opcodes to registers and hands other opcodes to the superclass. write,
 * getOpcode, getLength and toString branch on the register alike, keeping the bytes, opcode and
 * length consistent.
 */
package Dortarex.Instructions.Java.clazcode;

import Dortarex.Instructions.DoubleInstruction;
import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.RegisterStoreInstruction;

import java.io.IOException;

public class ClazDSTORE extends RegisterStoreInstruction implements DoubleInstruction {

    public ClazDSTORE(int register) {
        super(register);
    }

    public Object clone() { return new ClazDSTORE(getRegister()); }

    public final int[] getInputType() {
        // The single input uses type code 7, the code ClazDLOAD outputs, so this pops what that
        // load pushes.
        return new int[] {
            7
        };
    }

    public final int getOutputType() {
        return -2;
    }

    public final int getRegisterType() {
        return 7;
    }

    /**
     * Runs after the opcode byte is consumed; the four short forms fix the register, and only the
     * default branch reads an index.
     */
    public void read(InstructionInputStream iis, int opcode, boolean wide) throws IOException {
        switch(opcode) {
        case 0x47:
            setRegister(0);
            break;
        case 0x48:
            setRegister(1);
            break;
        case 0x49:
            setRegister(2);
            break;
        case 0x4a:
            setRegister(3);
            break;
        default:
            super.read(iis, wide);
        }
    }

    public void write(InstructionOutputStream ios) throws IOException {
        if(isWide())
            ios.write(0xc4);
        switch(getRegister()) {
        case 0:
            ios.writeByte(0x47);
            break;
        case 1:
            ios.writeByte(0x48);
            break;
        case 2:
            ios.writeByte(0x49);
            break;
        case 3:
            ios.writeByte(0x4a);
            break;
        default:
            // The general form writes its opcode and leaves the register operand to super.write.
            ios.writeByte(0x39);
            super.write(ios);
        }
    }

    public int getLength() {
        int reg = getRegister();
        // Register 0 gives 1 byte; register 10 gives 2, or 4 when wide (prefix, opcode and a
        // two-byte index).
        if(reg < 4) return 1;
        if(isWide()) return 4;
        return 2;
    }

    /**
     * One stack entry is popped but it spans two slots, so count before is 1 while size before and
     * consumed are both 2.
     */
    public final int stackCountBefore() { return 1; }

    public final int stackCountAfter() { return 0; }

    public final int stackSizeBefore() { return 2; }

    public final int stackSizeAfter() { return 0; }
    
    public final int stackConsumed() { return 2; }

    public final int stackProduced() { return 0; }
    
    public final int getOpcode() {
        int opcode = 0;
        switch(getRegister()) {
        case 0:
            opcode = 0x47;
            break;
        case 1:
            opcode = 0x48;
            break;
        case 2:
            opcode = 0x49;
            break;
        case 3:
            opcode = 0x4a;
            break;
        default:
            opcode = 0x39;
        }
        return opcode;
    }

    public String toString() {
        String ret = "";
        switch(getRegister()) {
        case 0:
            ret += opcodeName[0x47];
            break;
        case 1:
            ret += opcodeName[0x48];
            break;
        case 2:
            ret += opcodeName[0x49];
            break;
        case 3:
            ret += opcodeName[0x4a];
            break;
        default:
            // Only registers beyond 3 print their number, e.g. register 4 prints as the
            // general-form name followed by " 4".
            ret += opcodeName[0x39] + " " + getRegister();
        }
        return ret;
    }
}
