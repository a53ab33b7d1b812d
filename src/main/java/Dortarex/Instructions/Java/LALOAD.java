package Dortarex.Instructions.Java;

import Dortarex.Instructions.ArrayLoadInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.LongInstruction;
import Dortarex.Instructions.PreWriteHelper;

import java.io.IOException;

/**
  * Instruction: LALOAD<BR>
  * Opcode: 47<BR>
  * Load long from array
  */
public class LALOAD extends ArrayLoadInstruction implements LongInstruction{
/**
  * Clones an Instruction
  */
    public Object clone(){
	return new LALOAD();
    }
/**
  * In case this Instruction is not of constant IO type, this method returns
  * the types of its inputs, starting from stack position 0
  */
    public final int[] getInputType(){
	// The index is int; the other input is the array, and only the long result uses code 11.
	return new int[]{10,0};
    }
/**
  * In case this Instruction is not of constant IO type, this method returns
  * the type of its output
  */
    public final int getOutputType(){
	return 11;
    }
/**
  * Writes an Instruction to an InstructionOutputStream
  */
    public void write(InstructionOutputStream ios) throws IOException{
	ios.writeByte(47);
    }
/**
  * Returns length of Instruction in bytes
  */
    public final int getLength(PreWriteHelper helper){
	// No operands follow the opcode, so the helper is not needed.
	return 1;
    }

    /**
     * Two one-slot inputs become one two-slot long, so the size stays 2 while the count drops to
     * 1.
     */
    public final int stackCountBefore(){
	return 2;
    }
    public final int stackCountAfter(){
	return 1;
    }
    public final int stackSizeBefore(){
	return 2;
    }
    public final int stackSizeAfter(){
	return 2;
    }
    public final int stackConsumed(){
	return 2;
    }
    public final int stackProduced(){
	return 2;
    }

/**
  * Returns the opcode of the Instruction
  */
    public final int getOpcode(){
	return 47;
    }
/**
  * StringRepresentation of this Instruction
  */
    public String toString(){
	return opcodeName[47];
    }
}
