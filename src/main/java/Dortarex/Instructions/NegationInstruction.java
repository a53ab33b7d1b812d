/*
 * Marker subclass of OneOperandMathInstruction that adds only a protected no-argument constructor.
 */
package Dortarex.Instructions;

public abstract class NegationInstruction extends OneOperandMathInstruction {
    protected NegationInstruction() {}
}
