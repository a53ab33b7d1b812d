package Dortarex.Instructions;

/**
 * Any instruction which optionally may throw an exception. Many exceptions
 * are RuntimeExceptions so they are not checked for by the compiler.
 * It is still important to know that they could exist.
 */
public interface ExceptionThrower {

    public static final String NullPointerException = "NullPointerException";
    /**
     * Receives a catch type name; the shown implementations match it by substring.
     */
    boolean canThrowException(String catchName);
}
