package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.Instructions.PreWriteHelper;
import Dortarex.Instructions.UnConditionalBranchInstruction;

import java.io.IOException;

/**
  * Instruction: JSR<BR>
  * Opcode: 168<BR>
  * Jump subroutine<BR>
  */
public class JSR extends UnConditionalBranchInstruction implements IntInstruction{
/**
  * Clones an Instruction
  */
    public Object clone(){
	return new JSR();
    }
/**
  * In case this Instruction is not of constant IO type, this method returns
  * the types of its inputs, starting from stack position 0
  */
    public final int[] getInputType(){
	// Empty because no stack value is read.
	return new int[0];
    }
/**
  * In case this Instruction is not of constant IO type, this method returns
  * the type of its output
  */
    public final int getOutputType(){
	return 0;
    }
/**
  * Writes an Instruction to an InstructionOutputStream
  */
    public void write(InstructionOutputStream ios, int branchOffset) throws IOException{
	// The opcode byte comes first, then the superclass writes the branch offset after it.
	ios.writeByte(168);
	super.write(ios, branchOffset);
    }
/**
  * Returns length of Instruction in bytes
  */
    public final int getLength(PreWriteHelper helper){
	// Opcode plus a two-byte offset; the helper is not consulted because the size never changes.
	return 3;
    }

    /**
     * Nothing is popped; one single-slot value, the return address, is pushed.
     */
    public final int stackCountBefore(){
	return 0;
    }
    public final int stackCountAfter(){
	return 1;
    }
    public final int stackSizeBefore(){
	return 0;
    }
    public final int stackSizeAfter(){
	return 1;
    }
    public final int stackConsumed(){
	return 0;
    }
    public final int stackProduced(){
	return 1;
    }

/**
  * Returns the opcode of the Instruction
  */
    public final int getOpcode(){
	return 168;
    }
/**
  * StringRepresentation of this Instruction
  */
    public String toString(){
	return opcodeName[168];
    }
}
