/*
 * Models the JVM instruction that pushes the long held in local variable 3, with the register
 * fixed by the opcode rather than by an operand. The class supplies fixed stack-effect figures,
 * type codes, the encoded byte and the length, so other code can treat it like any other
 * instruction.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.LongInstruction;
import Dortarex.Instructions.RegisterLoadInstruction;

/**
 * LLOAD_3.
 *
 * Generalized pattern: @push (local(3))
 *
 */
public class LLOAD_3 extends RegisterLoadInstruction implements LongInstruction {

	/**
	 * Passes register 3 to the superclass; no operand byte is read or written, because the
	 * register is implied by the opcode.
	 */
	public LLOAD_3() {
		super(3);
	}


	
	public Object clone() {
		return new LLOAD_3();
	}

	
	
	public final int[] getInputType() { return new int[0]; }
	/**
	 * The output type and the register type both return 11, so the value pushed has the same type
	 * code as the local it comes from.
	 */
	public final int getOutputType() { return 11; }
	
	public final int getRegisterType() { return 11; }


	
	/**
	 * Emits only the opcode byte, which is why getLength returns 1.
	 */
	public void write(InstructionOutputStream ios) throws java.io.IOException {
		ios.writeByte(33);
	}
	public int getLength() {
		return 1;
	}

	
	
	public final int stackCountBefore() { return 0; }
	public final int stackCountAfter() { return 1; }
	
	/**
	 * Stack size counts slots and stack count counts values: the one long pushed fills 2 slots.
	 */
	public final int stackSizeBefore() { return 0; }
	public final int stackSizeAfter() { return 2; }
	
	public final int stackConsumed() { return 0; }
	public final int stackProduced() { return 2; }
	

	
	public final int getOpcode() { return 33; }
	public String toString() { return opcodeName[33]; }
}
