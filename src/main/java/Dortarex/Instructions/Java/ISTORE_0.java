package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.Instructions.RegisterStoreInstruction;

import java.io.IOException;

/**
  * Instruction: ISTORE_0<BR>
  * Opcode: 59<BR>
  * Store int into local variable 0<BR>
  */
public class ISTORE_0 extends RegisterStoreInstruction implements IntInstruction{
    /**
     * The register is fixed at 0 by the opcode, so no operand is read or written.
     */
    public ISTORE_0(){
	super(0);
    }
/**
  * Clones an Instruction
  */
    public Object clone(){
	return new ISTORE_0();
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
	ios.writeByte(59);
    }
/**
  * Returns length of Instruction in bytes
  */
    public int getLength(){
	// Only the opcode byte; the implied register needs no index byte, unlike ISTORE.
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
	// One int slot is popped into register 0 and nothing is pushed.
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
	return 59;
    }
/**
  * StringRepresentation of this Instruction
  */
    public String toString(){
	// No register is printed because the name already carries it.
	return opcodeName[59];
    }
}
