/*
 * Marker subclass of TwoOperandMathInstruction that adds only a protected constructor.
 */
package Dortarex.Instructions;

public abstract class RemainderInstruction extends TwoOperandMathInstruction {
    protected RemainderInstruction() {}
}
