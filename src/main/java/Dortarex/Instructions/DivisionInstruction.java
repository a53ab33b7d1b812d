/*
 * Abstract two-operand math instruction with no members of its own.
 */
package Dortarex.Instructions;

public abstract class DivisionInstruction extends TwoOperandMathInstruction {
    protected DivisionInstruction() {
        ;
    }

}
