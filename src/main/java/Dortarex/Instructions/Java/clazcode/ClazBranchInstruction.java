package Dortarex.Instructions.Java.clazcode;

import Dortarex.Instructions.BranchInstruction;

/**
 * This interface signifies that the class is a branch
 */
public interface ClazBranchInstruction {
    
    /**
     * Returns the negation operator of this class of branch instruction.
     * @return returns the negation operator of this instruction
     */
    public BranchInstruction getNegation();

}
