package Dortarex.Instructions;

import Dortarex.Instructions.Java.Opcodes;
import Dortarex.Instructions.Java.Types;

import java.io.IOException;

/**
 * Represents an instruction. The data contained within this instruction
 * is what needs to be used to write the instruction back out to a classfile.
 */
public abstract class Instruction implements Cloneable, Opcodes, Types
{

    /**
     * Public and assigned from outside; it stays 0 unless set, including on clones.
     */
    public int initialOffset = 0;

    /**
     * Clones the instruction.
     */
    public abstract Object clone();

    public abstract int getOpcode();

    public void declareConstants(PreWriteHelper preWriteHelper) {
        // By default, declaring constants just runs prewrite; subclasses that need pool entries
        // override prewrite.
        prewrite(preWriteHelper);
    }

    public void prewrite(PreWriteHelper preWriteHelper) {
        //nothing by default
        ;
    }

    public abstract void write(InstructionOutputStream ios) throws IOException;



    /**
     * Returns the length of the instruction in bytes; 1 by default.
     */
    public int getLength(PreWriteHelper preWriteHelper) {
        // Length 1 is the opcode byte alone; instructions with operands override this.
        return 1;
    }

    /**
     * Returns the types that are expected on the stack, if any.
     */
    public abstract int[] getInputType();

    /**
     * Returns the type which this instruction will pass on.
     */
    public abstract int getOutputType();

    /**
     * Returns how many items this instruction consumes before processing.
     */
    public abstract int stackCountBefore();

    /**
     * Counts and sizes are declared separately; stackChange uses only the sizes.
     */
    public abstract int stackCountAfter();
    public abstract int stackSizeBefore();
    public abstract int stackSizeAfter();

    /**
     * Returns how many items this type of instruction consumes.
     */
    public abstract int stackConsumed();

    /**
     * Returns how many items this instruction produces.
     */
    public abstract int stackProduced();

    /**
     * Returns the change of the stack size caused by this instruction.
     */
    public int stackChange() {
        // For example, size 2 before and 3 after gives +1; a net pop gives a negative value.
        return stackSizeAfter()-stackSizeBefore();
    }

    /**
     * Returns true if the two instructions have the same opcode. This does not
     * check if the operands are the same. Instructions with operands
     * override this method and call it in addition to their own checks.
     */
    public boolean sameInstruction(Instruction inst) {
        // Only opcodes are compared, so two instructions with the same opcode but different
        // operands are equal here.
        return getOpcode() == inst.getOpcode();
    }

    public String toString() {
        return "Instruction";
    }


}
