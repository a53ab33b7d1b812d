/*
 * Register instruction that groups stores; its public constructor forwards the register index to
 * RegisterInstruction.
 */
package Dortarex.Instructions;

public abstract class RegisterStoreInstruction extends RegisterInstruction {
    protected RegisterStoreInstruction() {}

    public RegisterStoreInstruction(int register) {
        super(register);
    }
}
