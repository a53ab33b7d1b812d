/*
 * Abstract array-store instruction, also tagged as a side effector, whose canThrowException
 * matches catch names by substring as ArrayLoadInstruction does.
 */
package Dortarex.Instructions;

/**
 * An instruction which stores variable(s) into an array.
 */
public abstract class ArrayStoreInstruction
    extends Instruction
    implements ArrayInstruction, ExceptionThrower, SideEffector {

    public boolean canThrowException(String catchName) {
        // A name containing any one of the three strings gives true and all others false.
        if(catchName.contains("NullPointerException")
            || catchName.contains("ArrayIndexOutOfBoundsException")
            || catchName.contains("cp#0")) {
            return true;
        } else {
            return false;
        }
    }
}
