package Dortarex.Instructions;

/**
 * An instruction which duplicates values on the stack.
 */
public abstract class DupInstruction extends StackInstruction {
    /**
     * Each duplicating subclass supplies its own crossOver value; the base defines none.
     */
    public abstract int crossOver();
}
