/*
 * Models the JVM long return, which pops one long and leaves the method. Like the other
 * instructions it reports a fixed type signature, stack effect and one-byte encoding.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.LongInstruction;
import Dortarex.Instructions.ReturnInstruction;

/**
 * LRETURN.
 *
 * Generalized pattern: @return (pop())
 *
 */
public class LRETURN extends ReturnInstruction implements LongInstruction {


	
	public Object clone() {
		return new LRETURN();
	}

	
	
	public final int[] getInputType() { return new int[] { 11 }; }
	/**
	 * -2 goes with stackProduced being 0: nothing is pushed for later instructions.
	 */
	public final int getOutputType() { return -2; }
	


	/**
	 * The opcode is the whole encoding; no operand follows.
	 */
	public void write(InstructionOutputStream ios) throws java.io.IOException {
		ios.writeByte(173);
	}
	
	

	
	
	public final int stackCountBefore() { return 1; }
	public final int stackCountAfter() { return 0; }
	
	/**
	 * The returned long takes 2 slots and the stack is left with none.
	 */
	public final int stackSizeBefore() { return 2; }
	public final int stackSizeAfter() { return 0; }
	
	public final int stackConsumed() { return 2; }
	public final int stackProduced() { return 0; }
	

	
	public final int getOpcode() { return 173; }
	public String toString() { return opcodeName[173]; }
}
