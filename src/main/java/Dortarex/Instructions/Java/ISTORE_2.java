package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.Instructions.RegisterStoreInstruction;

import java.io.IOException;

/**
  * Instruction: ISTORE_2<BR>
  * Opcode: 61<BR>
  * Store int into local variable 2<BR>
  */
public class ISTORE_2 extends RegisterStoreInstruction implements IntInstruction{
    /**
     * Register 2 comes from the opcode, so the instance holds no operand read from a stream.
     */
    public ISTORE_2(){
	super(2);
    }
/**
  * Clones an Instruction
  */
    public Object clone(){
	return new ISTORE_2();
    }
/**
  * In case this Instruction is not of constant IO type, this method returns
  * the types of its inputs, starting from stack position 0
  */
    public final int[] getInputType(){
	return new int[]{10};
    }
/**
  * In case this Instruction is not of constant IO type, this method returns
  * the type of its output
  */
    public final int getOutputType(){
	return 0xFFFFFFFE;
    }
/**
  * Returns the type of a memory register this Instruction reads from or writes
  * to
  */
    public final int getRegisterType(){
	return 10;
    }
/**
  * Writes an Instruction to an InstructionOutputStream
  */
    public void write(InstructionOutputStream ios) throws IOException{
	ios.writeByte(61);
    }
/**
  * Returns length of Instruction in bytes
  */
    public int getLength(){
	// Length is just the opcode byte, since the register needs no index.
	return 1;
    }

    public final int stackCountBefore(){
	return 1;
    }
    public final int stackCountAfter(){
	return 0;
    }
    public final int stackSizeBefore(){
	return 1;
    }
    public final int stackSizeAfter(){
	// A single one-slot int is popped into register 2 and the stack ends one slot shorter.
	return 0;
    }
    public final int stackConsumed(){
	return 1;
    }
    public final int stackProduced(){
	return 0;
    }

/**
  * Returns the opcode of the Instruction
  */
    public final int getOpcode(){
	return 61;
    }
/**
  * StringRepresentation of this Instruction
  */
    public String toString(){
	// The name already states the register, so it is not printed again.
	return opcodeName[61];
    }
}
