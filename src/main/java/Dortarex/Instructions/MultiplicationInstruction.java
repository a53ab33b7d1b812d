package Dortarex.Instructions;

/**
 * Common base for multiplication instructions; adds no members.
 */
public abstract class MultiplicationInstruction extends TwoOperandMathInstruction {
    protected MultiplicationInstruction() {}
}
