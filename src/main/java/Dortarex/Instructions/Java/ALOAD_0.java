/*
 * Models the reference load fixed to register 0, with the register set through the superclass
 * constructor. There is no operand byte, so write emits only 0x2a (42, as getOpcode returns) and
 * getLength is 1. clone always yields register 0, even after setRegister has changed it.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.ReferenceInstruction;
import Dortarex.Instructions.RegisterLoadInstruction;

import java.io.IOException;

public class ALOAD_0 extends RegisterLoadInstruction implements ReferenceInstruction {

	public ALOAD_0() {
		super(0);
	}
	
	public Object clone() {
		return new ALOAD_0();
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
	
	public void write(InstructionOutputStream ios) throws IOException {
		// Unlike ALOAD, super.write is not called, because the register is implied by the opcode
		// and no index byte follows.
		ios.writeByte(0x2a);
	}
	
	/**
	 * Get the length of this instruction.
	 * @return an int that is the length.
	 */
	public int getLength() {
		return 1;
	}

    public final int stackCountBefore() { return 0; }
    public final int stackCountAfter() { return 1; }
    public final int stackSizeBefore() { return 0; }
    public final int stackSizeAfter() { return 1; }
    public final int stackConsumed() { return 0; }
    public final int stackProduced() { return 1; }
	public final int getOpcode() { return 42; }
	public String toString() { return opcodeName[42]; }

}
