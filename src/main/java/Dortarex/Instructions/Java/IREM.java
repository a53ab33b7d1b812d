package Dortarex.Instructions.Java;

import Dortarex.Instructions.ExceptionThrower;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.Instructions.RemainderInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

/**
  * Instruction: IREM<BR>
  * Opcode: 112<BR>
  * Remainder int
  */
public class IREM extends RemainderInstruction implements IntInstruction, ExceptionThrower{
/**
  * Clones an Instruction
  */
    public Object clone(){
	return new IREM();
    }
/**
  * In case this Instruction is not of constant IO type, this method returns
  * the types of its inputs, starting from stack position 0
  */
    public final int[] getInputType(){
	return new int[]{10,10};
    }
/**
  * In case this Instruction is not of constant IO type, this method returns
  * the type of its output
  */
    public final int getOutputType(){
	return 10;
    }
/**
  * Emulates this Instruction with given operators
  */
    public ExpressionValue execute(ExpressionValue ev1, ExpressionValue ev2){
	return new ExpressionValue(ev2.intValue() % ev1.intValue());
    }
/**
  * Writes an Instruction to an InstructionOutputStream
  */
    public void write(InstructionOutputStream ios) throws IOException{
	ios.writeByte(112);
    }
/**
  * Returns whether this Instruction can throw an exception matching the
  * given catch type
  */
    public boolean canThrowException(String catchType){
	// Matched by substring, so any name containing ArithmeticException or cp#0 gives true, while
	// java.lang.RuntimeException gives false. A null catchType throws NullPointerException.
	return(catchType.indexOf("ArithmeticException") != -1) || (catchType.indexOf("cp#0") != -1);
    }
    /**
     * Counts are values and sizes are slots; each int takes one slot, so both are two before and
     * one after.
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
	return 112;
    }
/**
  * StringRepresentation of this Instruction
  */
    public String toString(){
	return opcodeName[112];
    }
}
