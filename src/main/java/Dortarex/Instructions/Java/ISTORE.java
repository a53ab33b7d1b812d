package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.Instructions.RegisterStoreInstruction;

import java.io.IOException;

/**
  * Instruction: ISTORE<BR>
  * Opcode: 54<BR>
  * Store int into local variable
  */
public class ISTORE extends RegisterStoreInstruction implements IntInstruction{

    /**
     * Reads the register operand from the stream; wide selects the longer index form.
     */
    public ISTORE(InstructionInputStream iis, boolean wide) throws IOException{
	read(iis,wide);
    }
    public ISTORE(int register){
	super(register);
    }
/**
  * Clones an Instruction
  */
    public Object clone(){
	return new ISTORE(getRegister());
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
  * Reads an Instruction from an InstructionInputStream
  */
    public void read(InstructionInputStream iis, boolean wide) throws IOException{
	super.read(iis,wide);
    }
/**
  * Writes an Instruction to an InstructionOutputStream
  */
    public void write(InstructionOutputStream ios) throws IOException{
	// The wide prefix 196 must come before the opcode so the following index is read as two bytes.
	if (isWide()){
	    ios.write(opc_wide);
	}
	ios.writeByte(54);
	// The register index is written last, after any prefix and the opcode.
	super.write(ios);
    }
/**
  * Returns length of Instruction in bytes
  */
    public int getLength(){
	// Wide form is prefix, opcode and a two-byte index; otherwise it is the opcode and a one-byte
	// index.
	if (isWide())
	    return 4;
	return 2;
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
	return 54;
    }
/**
  * StringRepresentation of this Instruction
  */
    public String toString(){
	// The register is printed since the opcode alone does not name it.
	return opcodeName[54] + " " + getRegister();
    }
}
