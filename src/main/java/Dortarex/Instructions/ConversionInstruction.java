/*
 * Abstract one-operand math instruction with no members of its own.
 */
package Dortarex.Instructions;

public abstract class ConversionInstruction extends OneOperandMathInstruction {
    protected ConversionInstruction() {
        ;
    }

}
