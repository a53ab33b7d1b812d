/*
 * Verification failure raised for an instruction, passing only a message to its superclass.
 */
package Dortarex.Instructions;

import Dortarex.VerificationException;

public class InstructionVerificationException extends VerificationException {
    public InstructionVerificationException(String message) {
        super(message);
    }
}
