package Dortarex.Instructions.Java;

import Dortarex.Instructions.ArrayStoreInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;
import Dortarex.Instructions.ShortInstruction;

import java.io.IOException;

/**
 * The SASTORE class represents the short array store instruction,
 * which is opcode 86.  This instruction stores a short value
 * at an (index, arrayref) pair, which come from the stack.
 */
public class SASTORE extends ArrayStoreInstruction implements ShortInstruction {

   /**
     * Duplicates the <tt>Instruction</tt> object.
     * @return A cloned version of the <tt>Instruction</tt> object.
     */
   public Object clone() { return new SASTORE(); }
    
    /**
     * Returns an array of input types of this instruction.
     *
     * @return The input types of this instruction.
     */
    public final int[] getInputType() {
	// One entry per operand popped, so this array's length must stay equal to stackCountBefore and
	// stackConsumed, which are both 3. Nothing is pushed back, which is why the output type is
	// TYPE_UNDEFINED.
	return new int[] {
	    10,
	    10,
	    0
	};
    }
    
        /**
     * Returns <tt>TYPE_UNDEFINED</tt>
     * @return <tt>TYPE_UNDEFINED</tt>
     */
    public final int getOutputType() { return -2; }
    
    /**
     * Writes this <tt>SASTORE</tt> instruction to an output stream.
     * @param ios <tt>InstructionOutputStream</tt> to write to.
     * @exception IOException Thrown by the <tt>InstructionOutputStream</tt>.
     */
    public void write(InstructionOutputStream ios) throws IOException {
	// Only the opcode byte is written, with no operand bytes, which is why getLength returns 1. It
	// must stay equal to getOpcode.
	ios.writeByte(0x56);
    }
    
    /**
     * Returns the length of this <tt>SASTORE</tt> instruction.
     * @return The length of this <tt>SASTORE</tt> instruction.
     */
    public final int getLength(PreWriteHelper preWriteHelper) { return 1; }
 
 
    /**
     * Returns 3 -- relavant for the stack depth.
     *
     * @return 3
     */
    public final int stackCountBefore() { return 3; }
    
    /**
     * Returns 0 -- relavant for the stack depth.
     *
     * @return 0
     */
    public final int stackCountAfter() { return 0; }
    
    /**
     * Returns 3 -- relavant for the stack depth.
     *
     * @return 3
     */
    public final int stackSizeBefore() { return 3; }
    
    /**
     * Returns 0 -- relavant for the stack depth.
     *
     * @return 0
     */
    public final int stackSizeAfter() { return 0; }

    /**
     * Returns 3 -- relavant for the stack depth.
     *
     * @return 3
     */
    public final int stackConsumed() { return 3; }
    
    /**
     * Returns 0 -- relavant for the stack depth.
     *
     * @return 0
     */
    public final int stackProduced() { return 0; }
 
    /**
     * Returns opcode of this <tt>SASTORE</tt> instruction.
     *
     * @return opcode of this <tt>SASTORE</tt> instruction
     */
    public final int getOpcode() { return 0x56; }

 
    /**
     * Looks up the mnemonic by opcode, so opcodeName needs an entry at index 0x56 or this throws
     * ArrayIndexOutOfBoundsException.
     */
    public String toString() {
	return opcodeName[0x56];
    }
}
