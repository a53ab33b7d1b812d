package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.ShiftRightInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

/**
  * Instruction: IUSHR<BR>
  * Opcode: 124<BR>
  * Logical shift right int
  */
public class IUSHR extends ShiftRightInstruction{
/**
  * Clones an Instruction
  */
    public Object clone(){
	return new IUSHR();
    }
/**
  * In case this Instruction is not of constant IO type, this method returns
  * the types of its inputs, starting from stack position 0
  */
    public final int[] getInputType(){
	// Both inputs, including the distance, are int, as with ISHL and ISHR.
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
	// ev2 is shifted by ev1 with zeros filled in from the left, so -1 >>> 28 is 15. Only the low
	// five bits of ev1 are used.
	return new ExpressionValue(ev2.intValue() >>> ev1.intValue());
    }
/**
  * Writes an Instruction to an InstructionOutputStream
  */
    public void write(InstructionOutputStream ios) throws IOException{
	ios.writeByte(124);
    }
    /**
     * Two one-slot values are popped and one is pushed.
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
	return 124;
    }
/**
  * StringRepresentation of this Instruction
  */
    public String toString(){
	return opcodeName[124];
    }
}
