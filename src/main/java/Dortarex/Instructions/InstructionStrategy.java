/*
 * Abstract hook that takes an instruction and returns the one to use in its place.
 */
package Dortarex.Instructions;

public abstract class InstructionStrategy {
    public abstract Instruction wrapInstruction(Instruction in);
}
