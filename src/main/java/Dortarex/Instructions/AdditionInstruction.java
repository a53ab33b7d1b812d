/*
 * Marks addition instructions as a kind of two-operand math instruction.
 */
package Dortarex.Instructions;

public abstract class AdditionInstruction extends TwoOperandMathInstruction {
    protected AdditionInstruction() {
        // nothing to do
        ;
    } 
}
