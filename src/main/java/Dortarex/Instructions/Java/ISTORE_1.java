package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.Instructions.RegisterStoreInstruction;

import java.io.IOException;

/**
  * Instruction: ISTORE_1<BR>
  * Opcode: 60<BR>
  * Store int into local variable 1<BR>
  */
public class ISTORE_1 extends RegisterStoreInstruction implements IntInstruction{
    /**
     * Register 1 is implied by the opcode itself, so this instruction carries no operand to read
     * or write.
     */
    public ISTORE_1(){
	super(1);
    }
/**
  * Clones an Instruction
  */
    public Object clone(){
	return new ISTORE_1();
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
	ios.writeByte(60);
    }
/**
  * Returns length of Instruction in bytes
  */
    public int getLength(){
	// A single opcode byte; unlike ISTORE there is no index byte and no wide form.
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
	// One one-slot int is taken off the stack into register 1; nothing replaces it.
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
	return 60;
    }
/**
  * StringRepresentation of this Instruction
  */
    public String toString(){
	// The register is part of the name, so nothing is appended.
	return opcodeName[60];
    }
}
