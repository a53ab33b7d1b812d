package Dortarex.Instructions.Java;

import Dortarex.Instructions.ConversionInstruction;
import Dortarex.Instructions.FloatInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

/**
  * Instruction: L2D<BR>
  * Opcode: 138<BR>
  * Convert long to double
  */
public class L2D extends ConversionInstruction implements FloatInstruction{
/**
  * Clones an Instruction
  */
    public Object clone(){
	return new L2D();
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
	// The output code differs from the input code 11 because the result is a double.
	return 7;
    }
/**
  * Emulates this Instruction with given operators
  */
    public ExpressionValue execute(ExpressionValue ev){
	// Longs beyond 2^53 in magnitude may round, so 2^53 + 1 becomes 2^53 as a double.
	return new ExpressionValue((double)ev.longValue());
    }
/**
  * Writes an Instruction to an InstructionOutputStream
  */
    public void write(InstructionOutputStream ios) throws IOException{
	ios.writeByte(138);
    }
    /**
     * One value goes in and one comes out, but each takes two slots, so counts are 1 and sizes are
     * 2.
     */
    public final int stackCountBefore(){
	return 1;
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
	return 138;
    }
/**
  * StringRepresentation of this Instruction
  */
    public String toString(){
	return opcodeName[138];
    }
}
