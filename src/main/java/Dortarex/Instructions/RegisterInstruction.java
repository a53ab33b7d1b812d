/*
 * Base for instructions with a local register operand. read takes the index from one or two stream
 * bytes as the caller's wide flag says, while write emits it in one or two bytes as isWide decides
 * from the value itself. getLength(PreWriteHelper) defers to each subclass's parameterless
 * getLength.
 */
package Dortarex.Instructions;

import java.io.IOException;

public abstract class RegisterInstruction extends Instruction {
    protected RegisterInstruction() { }
    protected RegisterInstruction(int register) {
        this.setRegister(register);
    }
    public void setRegister(int register) {
        this.register = register;
    }
    public int getRegister() {
        return register;
    }

    abstract public int getRegisterType();

    public void read(InstructionInputStream iis, boolean wide) 
	throws IOException {
        if (wide) {
            setRegister(iis.readUnsignedShort());
        } else {
            setRegister(iis.readUnsignedByte());
        }
    }

    public void write(InstructionOutputStream ios) 
	throws IOException {
        if (isWide()) {
            ios.writeShort(getRegister());
        } else {
            ios.writeByte(getRegister());
        }
    }
    
    /**
     * Index 256 needs two bytes, because one unsigned byte holds only 0 to 255.
     */
    public boolean isWide() {
	return (getRegister() >= 256);
    }
    
    public int getLength(PreWriteHelper p) {
	return getLength();
    }
 
    abstract public int getLength();

    /**
     * The && skips the cast whenever super.sameInstruction returns false, so the cast runs only
     * after that check passes.
     */
    public boolean sameInstruction(Instruction i) {
        return super.sameInstruction(i) &&
	    (this.getRegister() == ((RegisterInstruction)i).getRegister());
    }
    public String toString() {
        return super.toString()+" r:" + register;
    }
    int register;
}
