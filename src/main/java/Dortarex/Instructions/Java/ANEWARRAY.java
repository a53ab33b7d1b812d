package Dortarex.Instructions.Java;

import Dortarex.Instructions.AllocationInstruction;
import Dortarex.Instructions.ExceptionThrower;
import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;

import java.io.IOException;

public class ANEWARRAY extends AllocationInstruction implements ExceptionThrower {
    public ANEWARRAY(InstructionInputStream iis) throws IOException {
		super();
		read(iis);
    }
    
    public ANEWARRAY(String ctype) {
		super(ctype);
    }
    
	/**
	 * Rebuilds the instruction from operand through the String constructor.
	 */
	public Object clone() {
		return new ANEWARRAY(operand);
	}
	
    public final int[] getInputType() {
		return new int[] { 10 };
	}
	
	public final int getOutputType() {
		return 0;
	}
	
	/**
	 * Emit this instruction.
	 */
	public void write(InstructionOutputStream ios) throws IOException {
		// 0xbd is 189, matching getOpcode; super.write then emits the operand.
		ios.writeByte(0xbd);
		super.write(ios);
	}
	
	/**
	 * Get the length of this instruction.
	 * @param helper helper information that might be needed 
	 * to determine the length.
	 * @return an int that is the length.
	 */
	public final int getLength(PreWriteHelper helper) {
		// The length is the opcode plus a two-byte constant pool index: 1 + 2 = 3.
		return 3;
	}

    /**
     * Tell whether this instruction can throw an exception of the given catch type.
     * @return true if the catch type matches an exception this instruction can throw.
     */
    public boolean canThrowException(String exceptionClassName) {
        // Matching is by substring, so a qualified name such as java.lang.OutOfMemoryError also
        // matches.
        return (exceptionClassName.indexOf("NegativeArraySizeException") != -1 ||
			exceptionClassName.indexOf("OutOfMemoryError") != -1 ||
			exceptionClassName.indexOf("cp#0") != -1);
    }
        
    /**
     * Pops the count and pushes the new array reference.
     */
    public final int stackCountBefore() { return 1; }
    public final int stackCountAfter() { return 1; }
    public final int stackSizeBefore() { return 1; }
    public final int stackSizeAfter() { return 1; }
    public final int stackConsumed() { return 1; }
    public final int stackProduced() { return 1; }
	public final int getOpcode() { return 189; }
	public String toString() { return opcodeName[189] + " " + super.toString(); }

}
