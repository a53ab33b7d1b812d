/*
 * Register instruction that groups loads; its constructors just forward the register to
 * RegisterInstruction.
 */
package Dortarex.Instructions;

public abstract class RegisterLoadInstruction extends RegisterInstruction {
    protected RegisterLoadInstruction() {}
    protected RegisterLoadInstruction(int register) {
        super(register);
    }
}
