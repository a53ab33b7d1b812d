/*
 * Abstract base for math instructions, adding nothing beyond Instruction.
 */
package Dortarex.Instructions;

public abstract class MathInstruction extends Instruction {
    protected MathInstruction() {}
}
