package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.Instructions.PreWriteHelper;
import Dortarex.Instructions.UnConditionalBranchInstruction;

import java.io.IOException;

/**
  * Instruction: JSR_W<BR>
  * Opcode: 201<BR>
  * Jump subroutine (wide index)<BR>
  */
public class JSR_W extends UnConditionalBranchInstruction implements IntInstruction{
/**
  * Clones an Instruction
  */
    public Object clone(){
	return new JSR_W();
    }
/**
  * In case this Instruction is not of constant IO type, this method returns
  * the types of its inputs, starting from stack position 0
  */
    public final int[] getInputType(){
	// No stack input is read.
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
	// The opcode byte must precede the offset the superclass writes.
	ios.writeByte(201);
	super.write(ios, branchOffset);
    }
/**
  * Returns length of Instruction in bytes
  */
    public final int getLength(PreWriteHelper helper){
	// Opcode plus a four-byte offset, two bytes longer than JSR; the helper is ignored since the
	// size is fixed.
	return 5;
    }

    /**
     * Same stack effect as JSR: nothing is popped and one single-slot return address is pushed.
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
	return 201;
    }
/**
  * StringRepresentation of this Instruction
  */
    public String toString(){
	return opcodeName[201];
    }
}
