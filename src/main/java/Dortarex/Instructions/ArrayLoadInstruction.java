/*
 * Abstract array-load instruction that decides by substring match which catch names it can throw
 * to.
 */
package Dortarex.Instructions;

public abstract class ArrayLoadInstruction extends Instruction
    implements ArrayInstruction, ExceptionThrower {

    public boolean canThrowException(String catchName) {
        // A fully qualified name such as java.lang.NullPointerException also matches, and a null
        // catchName throws from contains.
        if(catchName.contains("NullPointerException")
            || catchName.contains("ArrayIndexOutOfBoundsException")
            || catchName.contains("cp#0")) {
            return true;
        } else {
            return false;
        }
    }
}
