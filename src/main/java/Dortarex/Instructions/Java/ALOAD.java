/*
 * Models the register-indexed reference load, which pops nothing and pushes one entry. Its
 * register comes either from an instruction stream, read as one or two bytes according to the wide
 * flag, or from the caller. write emits 0xc4 when needed, then 0x19 (25, as getOpcode returns),
 * then the index through RegisterInstruction.write.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.ReferenceInstruction;
import Dortarex.Instructions.RegisterLoadInstruction;

import java.io.IOException;

public class ALOAD extends RegisterLoadInstruction implements ReferenceInstruction {

    public ALOAD(InstructionInputStream iis, boolean wide) throws IOException {
        read(iis, wide);
    }
    
    public ALOAD(int register) {
		super(register);
    }
    
	public Object clone() {
		return new ALOAD(getRegister());
	}
	
    public final int[] getInputType() {
		return new int[] { };
	}
	
	public final int getOutputType() {
		return 0;
	}
	
	public final int getRegisterType() {
		return 0;
	}
	
	public void read(InstructionInputStream iis, boolean wide) throws IOException {
		super.read(iis, wide);
	}

	public void write(InstructionOutputStream ios) throws IOException {
        // Wideness follows the register value, not the flag used when reading. Register 300 gives
        // 0xc4, 0x19 and two index bytes, 4 in all; register 5 gives 0x19, 0x05, 2 in all.
        if (isWide()) {
        	ios.write(0xc4);
        }
		ios.writeByte(0x19);
		super.write(ios);
	}

	/**
	 * Get the length of this instruction.
	 * @return an int that is the length.
	 */
	public int getLength() {
	    // wide prefix, opcode and a two-byte register index
	    if (isWide())
		return 1 + 1 + 2;
	    return 1 + 1;
	}

    public final int stackCountBefore() { return 0; }
    public final int stackCountAfter() { return 1; }
    public final int stackSizeBefore() { return 0; }
    public final int stackSizeAfter() { return 1; }
    public final int stackConsumed() { return 0; }
    public final int stackProduced() { return 1; }
	public final int getOpcode() { return 25; }
	public String toString() { return opcodeName[25] + " " + getRegister(); }

}
