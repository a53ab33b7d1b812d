/*
 * Abstract class-reference instruction whose constructor hands a class name to the base class.
 */
package Dortarex.Instructions;

public abstract class AllocationInstruction extends ClassrefInstruction {
    protected AllocationInstruction() {
        ;
    }


    /**
     * Construct with the given classname.
     */
    public AllocationInstruction(String classname) {
        super(classname);
    }
}
