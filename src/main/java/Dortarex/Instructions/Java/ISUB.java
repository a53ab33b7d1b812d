package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.Instructions.SubtractionInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

/**
  * Instruction: ISUB<BR>
  * Opcode: 100<BR>
  * Subtract int
  */
public class ISUB extends SubtractionInstruction implements IntInstruction{
/**
  * Clones an Instruction
  */
    public Object clone(){
	return new ISUB();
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
	// Computes ev2 minus ev1, so operand order matters. Overflow wraps, so Integer.MIN_VALUE - 1
	// gives Integer.MAX_VALUE.
	return new ExpressionValue(ev2.intValue() - ev1.intValue());
    }
/**
  * Writes an Instruction to an InstructionOutputStream
  */
    public void write(InstructionOutputStream ios) throws IOException{
	ios.writeByte(100);
    }
    /**
     * Two one-slot ints go in and one comes out; counts and sizes match because no long or double
     * is involved.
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
	return 100;
    }
/**
  * StringRepresentation of this Instruction
  */
    public String toString(){
	// opcodeName must be indexed by the same value getOpcode returns.
	return opcodeName[100];
    }
}
