package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.Instructions.ReturnInstruction;

import java.io.IOException;

/**
  * Instruction: IRETURN<BR>
  * Opcode: 172<BR>
  * Return int from method
  */
public class IRETURN extends ReturnInstruction implements IntInstruction{
/**
  * Clones an Instruction
  */
    public Object clone(){
	return new IRETURN();
    }
/**
  * In case this Instruction is not of constant IO type, this method returns
  * the types of its inputs, starting from stack position 0
  */
    public final int[] getInputType(){
	return new int[]{10};
    }
/**
  * In case this Instruction is not of constant IO type, this method returns
  * the type of its output
  */
    public final int getOutputType(){
	// Same value the ISTORE instructions return, as nothing is left pushed by this instruction.
	return 0xFFFFFFFE;
    }
/**
  * Writes an Instruction to an InstructionOutputStream
  */
    public void write(InstructionOutputStream ios) throws IOException{
	ios.writeByte(172);
    }
    /**
     * One int value of one slot is popped and handed back to the caller; nothing remains
     * afterwards.
     */
    public final int stackCountBefore(){
	return 1;
    }
    public final int stackCountAfter(){
	return 0;
    }
    public final int stackSizeBefore(){
	return 1;
    }
    public final int stackSizeAfter(){
	return 0;
    }
    public final int stackConsumed(){
	return 1;
    }
    public final int stackProduced(){
	return 0;
    }

/**
  * Returns the opcode of the Instruction
  */
    public final int getOpcode(){
	return 172;
    }
/**
  * StringRepresentation of this Instruction
  */
    public String toString(){
	// opcodeName is indexed by the same number getOpcode returns, so the two must change together.
	return opcodeName[172];
    }
}
