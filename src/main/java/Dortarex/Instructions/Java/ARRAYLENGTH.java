/*
 * Models the array length instruction, which pops one entry typed 0, pushes one typed 10 and
 * writes the single byte 0xbe, the 190 that getOpcode returns. It carries no operands, so clone
 * builds a fresh instance and getLength is 1.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ArrayInstruction;
import Dortarex.Instructions.ExceptionThrower;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;

import java.io.IOException;

public class ARRAYLENGTH extends Instruction implements ArrayInstruction, ExceptionThrower {
	public ARRAYLENGTH() {
		// Nothing to do
	}
	
	public Object clone() {
		return new ARRAYLENGTH();
	}
	
	public void write(InstructionOutputStream ios) throws IOException {
		ios.writeByte(0xbe);
	}
	
	public final int[] getInputType() {
		return new int[] { 0 };
	}
	
	public final int getOutputType() {
		return 10;
	}
	
	public final int getLength(PreWriteHelper helper) {
		return 1;
	}

    /**
     * Matching is by substring, so java.lang.NullPointerException, or any name containing cp#0,
     * returns true. A name such as java.lang.ArithmeticException returns false.
     */
    public boolean canThrowException(String exceptionClassName) {
        return (exceptionClassName.indexOf("NullPointerException") != -1 ||
			exceptionClassName.indexOf("cp#0") != -1);
    }
    
    public final int stackCountBefore() { return 1; }
    public final int stackCountAfter() { return 1; }
    public final int stackSizeBefore() { return 1; }
    public final int stackSizeAfter() { return 1; }
    public final int stackConsumed() { return 1; }
    public final int stackProduced() { return 1; }
	public final int getOpcode() { return 190; }
	public String toString() { return opcodeName[190]; }
}
