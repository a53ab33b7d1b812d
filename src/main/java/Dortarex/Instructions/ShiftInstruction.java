/*
 * Two-operand math subclass that ShiftLeftInstruction and ShiftRightInstruction extend.
 */
package Dortarex.Instructions;

public abstract class ShiftInstruction extends TwoOperandMathInstruction {
    protected ShiftInstruction() {}
}
