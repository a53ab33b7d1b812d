/*
 * Models the JVM instruction that pops a long into local variable 0, with the register fixed by
 * the opcode rather than by an operand. The class reports a fixed type signature, stack effect,
 * encoding and length, so other code can treat it like any other instruction.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.LongInstruction;
import Dortarex.Instructions.RegisterStoreInstruction;

import java.io.IOException;

/**
 * LSTORE_0.
 *
 * Generalized pattern: @pop (local(0))
 *
 */
public class LSTORE_0 extends RegisterStoreInstruction implements LongInstruction {
	
	/**
	 * Passes register 0 to the superclass; no operand is encoded, because the opcode implies it.
	 */
	public LSTORE_0() {
		super(0);
	} 	
	
	public Object clone() {
		return new LSTORE_0();
	}

	public final int[] getInputType() {
		return new int[]{11};
	}

	/**
	 * -2 goes with stackProduced being 0: nothing is pushed.
	 */
	public final int getOutputType() { return -2; }

	public final int getRegisterType() { return 11; }
	

	/**
	 * Emits only the opcode byte, which is why getLength returns 1.
	 */
	public void write(InstructionOutputStream ios) throws IOException {
		ios.writeByte(63);
	}
	
	public int getLength() { return 1;	}
                                                 	


	public final int stackCountBefore() { return 1; }
	public final int stackCountAfter() { return 0; }
	
	/**
	 * The stored long takes 2 slots, as one value, off the stack.
	 */
	public final int stackSizeBefore() { return 2; }
	public final int stackSizeAfter() { return 0; }
	
	public final int stackConsumed() { return 2; }
	public final int stackProduced() { return 0; }	
	

	public final int getOpcode() { return 63; }
	public String toString() { return opcodeName[63]; }	
}
