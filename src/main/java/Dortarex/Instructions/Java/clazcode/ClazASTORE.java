/*
 * Models storing the reference on top of the operand stack into a local register, choosing the
 * one-byte short form for registers 0 to 3 and the general form with a register operand for the
 * rest. read decodes short-form opcodes to registers and passes other opcodes to the superclass.
 * write, getOpcode, getLength and toString share one register switch, so the bytes, reported
 * opcode and length agree.
 */
package Dortarex.Instructions.Java.clazcode;

import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.ReferenceInstruction;
import Dortarex.Instructions.RegisterStoreInstruction;

import java.io.IOException;

public class ClazASTORE extends RegisterStoreInstruction implements ReferenceInstruction {

    public ClazASTORE(int register) {
        super(register);
    }

    public Object clone() { return new ClazASTORE(getRegister()); }

    public final int[] getInputType() {
        // Its single input uses type code 0, the same code ClazALOAD outputs, so it pops what that
        // load pushes.
        return new int[] {
            0
        };
    }

    public final int getOutputType() {
        return -2;
    }

    public final int getRegisterType() {
        return 0;
    }

    /**
     * Called after the opcode byte is consumed; the four short forms fix the register with no
     * operand, and only the default branch reads an index.
     */
    public void read(InstructionInputStream iis, int opcode, boolean wide) throws IOException {
        switch(opcode) {
        case 0x4b:
            setRegister(0);
            break;
        case 0x4c:
            setRegister(1);
            break;
        case 0x4d:
            setRegister(2);
            break;
        case 0x4e:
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
            ios.writeByte(0x4b);
            break;
        case 1:
            ios.writeByte(0x4c);
            break;
        case 2:
            ios.writeByte(0x4d);
            break;
        case 3:
            ios.writeByte(0x4e);
            break;
        default:
            // The general form writes its opcode and lets super.write emit the register operand.
            ios.writeByte(0x3a);
            super.write(ios);
        }
    }

    /**
     * Since no constant pool entries, length can be computed without pre-write.
     *
     */
    public int getLength() {
        int reg = getRegister();
        // Register 2 gives 1 byte, register 7 gives 2 bytes, and register 7 with the wide flag
        // gives 4: prefix, opcode and a two-byte index.
        if(reg < 4) return 1;
        if(isWide()) return 4;
        return 2;
    }

    /**
     * One stack entry of one slot is popped and nothing is pushed, so count and size agree here.
     */
    public final int stackCountBefore() { return 1; }

    public final int stackCountAfter() { return 0; }

    public final int stackSizeBefore() { return 1; }

    public final int stackSizeAfter() { return 0; }
    
    public final int stackConsumed() { return 1; }

    public final int stackProduced() { return 0; }
    
    public final int getOpcode() {
        int opcode = 0;
        switch(getRegister()) {
        case 0:
            opcode = 0x4b;
            break;
        case 1:
            opcode = 0x4c;
            break;
        case 2:
            opcode = 0x4d;
            break;
        case 3:
            opcode = 0x4e;
            break;
        default:
            opcode = 0x3a;
        }
        return opcode;
    }

    public String toString() {
        String ret = "";
        switch(getRegister()) {
        case 0:
            ret += opcodeName[0x4b];
            break;
        case 1:
            ret += opcodeName[0x4c];
            break;
        case 2:
            ret += opcodeName[0x4d];
            break;
        case 3:
            ret += opcodeName[0x4e];
            break;
        default:
            // The general form appends the register so registers beyond 3 stay distinguishable,
            // e.g. register 9 prints with " 9".
            ret += opcodeName[0x3a] + " " + getRegister();
        }
        return ret;
    }
}
