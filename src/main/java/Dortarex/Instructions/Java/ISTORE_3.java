package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.Instructions.RegisterStoreInstruction;

import java.io.IOException;

/**
  * Instruction: ISTORE_3<BR>
  * Opcode: 62<BR>
  * Store int into local variable 3<BR>
  */
public class ISTORE_3 extends RegisterStoreInstruction implements IntInstruction{
    /**
     * Register 3 is fixed by the opcode; there is no index operand to read or write.
     */
    public ISTORE_3(){
	super(3);
    }
/**
  * Clones an Instruction
  */
    public Object clone(){
	return new ISTORE_3();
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
	ios.writeByte(62);
    }
/**
  * Returns length of Instruction in bytes
  */
    public int getLength(){
	// Opcode byte only; no index follows, unlike ISTORE.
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
	// One int of one slot is popped into register 3 and nothing is pushed back.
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
	return 62;
    }
/**
  * StringRepresentation of this Instruction
  */
    public String toString(){
	// No register suffix is added because the name includes it.
	return opcodeName[62];
    }
}
