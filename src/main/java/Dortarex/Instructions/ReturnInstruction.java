/*
 * Base for return instructions; getLength reports one byte unless a subclass overrides it.
 */
package Dortarex.Instructions;

public abstract class ReturnInstruction extends Instruction {
    protected ReturnInstruction() {}

    public int getLength(PreWriteHelper p) {
        return 1;
    }
}
