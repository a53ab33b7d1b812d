package Dortarex.Instructions.Java;

import Dortarex.Instructions.ConversionInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.LongInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

/**
  * Instruction: L2F<BR>
  * Opcode: 137<BR>
  * Convert long to float
  */
public class L2F extends ConversionInstruction implements LongInstruction{
/**
  * Clones an Instruction
  */
    public Object clone(){
	return new L2F();
    }
/**
  * In case this Instruction is not of constant IO type, this method returns
  * the types of its inputs, starting from stack position 0
  */
    public final int[] getInputType(){
	return new int[]{11};
    }
/**
  * In case this Instruction is not of constant IO type, this method returns
  * the type of its output
  */
    public final int getOutputType(){
	return 6;
    }
/**
  * Emulates this Instruction with given operators
  */
    public ExpressionValue execute(ExpressionValue ev){
	// Float keeps only 24 bits of precision, so 2^24 + 1 becomes 2^24. Every long fits the float
	// range, so no infinity results.
	return new ExpressionValue((float)ev.longValue());
    }
/**
  * Writes an Instruction to an InstructionOutputStream
  */
    public void write(InstructionOutputStream ios) throws IOException{
	ios.writeByte(137);
    }
    public final int stackCountBefore(){
	return 1;
    }
    public final int stackCountAfter(){
	return 1;
    }
    /**
     * The long input takes two slots and the float result one, so size drops from 2 to 1 while the
     * count stays at 1.
     */
    public final int stackSizeBefore(){
	return 2;
    }
    public final int stackSizeAfter(){
	return 1;
    }
    public final int stackConsumed(){
	return 2;
    }
    public final int stackProduced(){
	return 1;
    }

/**
  * Returns the opcode of the Instruction
  */
    public final int getOpcode(){
	return 137;
    }
/**
  * StringRepresentation of this Instruction
  */
    public String toString(){
	return opcodeName[137];
    }
}
