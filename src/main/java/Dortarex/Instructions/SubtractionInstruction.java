/*
 * Marker subclass of TwoOperandMathInstruction that adds only a protected constructor.
 */
package Dortarex.Instructions;

public abstract class SubtractionInstruction extends TwoOperandMathInstruction {
    protected SubtractionInstruction() {}
}
