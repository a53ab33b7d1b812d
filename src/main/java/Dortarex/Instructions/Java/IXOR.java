package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.Instructions.LogicalInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

/**
  * Instruction: IXOR<BR>
  * Opcode: 130<BR>
  * Bitwise exclusive OR int
  */
public class IXOR extends LogicalInstruction implements IntInstruction{
/**
  * Clones an Instruction
  */
    public Object clone(){
	return new IXOR();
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
	// Bitwise, so operand order does not change the result: 6 ^ 3 is 5, and x ^ x is 0.
	return new ExpressionValue(ev1.intValue() ^ ev2.intValue());
    }
/**
  * Writes an Instruction to an InstructionOutputStream
  */
    public void write(InstructionOutputStream ios) throws IOException{
	ios.writeByte(130);
    }
    /**
     * Two int values go in and one comes out, each one slot, so counts and sizes agree.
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
	return 130;
    }
/**
  * StringRepresentation of this Instruction
  */
    public String toString(){
	// The name lookup uses the same number as getOpcode, so both change together.
	return opcodeName[130];
    }
}
