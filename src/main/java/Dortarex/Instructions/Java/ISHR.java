package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.Instructions.ShiftRightInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

/**
  * Instruction: ISHR<BR>
  * Opcode: 122<BR>
  * Shift right int
  */
public class ISHR extends ShiftRightInstruction implements IntInstruction{
/**
  * Clones an Instruction
  */
    public Object clone(){
	return new ISHR();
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
	// ev2 is the value shifted and ev1 the distance. The shift keeps the sign, so -8 >> 1 is -4.
	// Only the low five bits of the distance count, so 8 >> 32 is 8.
	return new ExpressionValue(ev2.intValue() >> ev1.intValue());
    }
/**
  * Writes an Instruction to an InstructionOutputStream
  */
    public void write(InstructionOutputStream ios) throws IOException{
	ios.writeByte(122);
    }
    /**
     * Two int values of one slot each go in, one comes out.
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
	return 122;
    }
/**
  * StringRepresentation of this Instruction
  */
    public String toString(){
	return opcodeName[122];
    }
}
