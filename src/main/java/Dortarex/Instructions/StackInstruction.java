/*
 * Abstract base with no members; ACONST_NULL extends it directly.
 */
package Dortarex.Instructions;

public abstract class StackInstruction extends Instruction {
    protected StackInstruction() {}
}
