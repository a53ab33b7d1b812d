package Dortarex.Instructions.Java;

import Dortarex.Instructions.AdditionInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.LongInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

/**
  * Instruction: LADD<BR>
  * Opcode: 97<BR>
  * Add long
  */
public class LADD extends AdditionInstruction implements LongInstruction{
/**
  * Clones an Instruction
  */
    public Object clone(){
	return new LADD();
    }
/**
  * In case this Instruction is not of constant IO type, this method returns
  * the types of its inputs, starting from stack position 0
  */
    public final int[] getInputType(){
	// Both operands use the long code 11, the same as the result.
	return new int[]{11,11};
    }
/**
  * In case this Instruction is not of constant IO type, this method returns
  * the type of its output
  */
    public final int getOutputType(){
	return 11;
    }
/**
  * Emulates this Instruction with given operators
  */
    public ExpressionValue execute(ExpressionValue ev1, ExpressionValue ev2){
	// Overflow wraps, so Long.MAX_VALUE + 1 gives Long.MIN_VALUE.
	return new ExpressionValue(ev1.longValue() + ev2.longValue());
    }
/**
  * Writes an Instruction to an InstructionOutputStream
  */
    public void write(InstructionOutputStream ios) throws IOException{
	ios.writeByte(97);
    }
    /**
     * Two long values go in and one comes out. Each long is two slots, so sizes are 4 and 2 while
     * counts are 2 and 1.
     */
    public final int stackCountBefore(){
	return 2;
    }
    public final int stackCountAfter(){
	return 1;
    }
    public final int stackSizeBefore(){
	return 4;
    }
    public final int stackSizeAfter(){
	return 2;
    }
    public final int stackConsumed(){
	return 4;
    }
    public final int stackProduced(){
	return 2;
    }

/**
  * Returns the opcode of the Instruction
  */
    public final int getOpcode(){
	return 97;
    }
/**
  * StringRepresentation of this Instruction
  */
    public String toString(){
	return opcodeName[97];
    }
}
