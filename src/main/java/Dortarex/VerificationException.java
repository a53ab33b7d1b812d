/*
 * Unchecked exception carrying only a message; readers such as SourceFileAttribute list it in
 * their throws clauses.
 */
package Dortarex;

public class VerificationException extends RuntimeException {

    public VerificationException(String message) {
        super(message);
    }

}
