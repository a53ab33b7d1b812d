package Dortarex.Instructions.Java;

import Dortarex.Instructions.ConversionInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.LongInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

/**
  * Instruction: L2I<BR>
  * Opcode: 136<BR>
  * Convert long to int
  */
public class L2I extends ConversionInstruction implements LongInstruction{
/**
  * Clones an Instruction
  */
    public Object clone(){
	return new L2I();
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
	// The output uses the int code 10 and the input the long code 11.
	return 10;
    }
/**
  * Emulates this Instruction with given operators
  */
    public ExpressionValue execute(ExpressionValue ev){
	// Only the low 32 bits survive, so 2^32 + 1 becomes 1 and 2^31 becomes Integer.MIN_VALUE.
	return new ExpressionValue((int)ev.longValue());
    }
/**
  * Writes an Instruction to an InstructionOutputStream
  */
    public void write(InstructionOutputStream ios) throws IOException{
	ios.writeByte(136);
    }
    public final int stackCountBefore(){
	return 1;
    }
    public final int stackCountAfter(){
	return 1;
    }
    /**
     * Two slots for the long go in and one slot for the int comes out; the value count stays at 1.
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
	return 136;
    }
/**
  * StringRepresentation of this Instruction
  */
    public String toString(){
	return opcodeName[136];
    }
}
