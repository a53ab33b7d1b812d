/*
 * Abstract instruction subclass with only an empty protected constructor.
 */
package Dortarex.Instructions;

public abstract class ExceptionInstruction extends Instruction {

    protected ExceptionInstruction() {
        ;
    }
}
