package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.Instructions.ShiftLeftInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

/**
  * Instruction: ISHL<BR>
  * Opcode: 120<BR>
  * Shift left int
  */
public class ISHL extends ShiftLeftInstruction implements IntInstruction{
/**
  * Clones an Instruction
  */
    public Object clone(){
	return new ISHL();
    }
/**
  * In case this Instruction is not of constant IO type, this method returns
  * the types of its inputs, starting from stack position 0
  */
    public final int[] getInputType(){
	// Both inputs are int, including the shift distance.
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
	// ev2 is the value shifted and ev1 the distance.
	// Java uses only the low five bits of the distance, so 1 << 33 is 2.
	return new ExpressionValue(ev2.intValue() << ev1.intValue());
    }
/**
  * Writes an Instruction to an InstructionOutputStream
  */
    public void write(InstructionOutputStream ios) throws IOException{
	ios.writeByte(120);
    }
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
	return 120;
    }
/**
  * StringRepresentation of this Instruction
  */
    public String toString(){
	return opcodeName[120];
    }
}
