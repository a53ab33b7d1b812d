package Dortarex.Instructions;

import Dortarex.ConstantClass;

import java.io.IOException;

/**
 * The base class of instructions whose opcode refers to a class.
 */
public abstract class ClassrefInstruction extends Instruction {

    /**
     * Contains the class name.
     */
    protected String operand;

    protected ClassrefInstruction() {
        ;
    }

    /**
     * Construct with the given classname as operand.
     */
    protected ClassrefInstruction(String classname) {
        this.operand = classname;
    }

    /**
     * Sets the name of the class that this instruction references.
     */
    public void setOperand(String classname) {
        this.operand = classname;
    }

    /**
     * Returns the name of the class that this instruction references.
     */
    public String getOperand() {
        return operand;
    }


    public void read(InstructionInputStream iis) throws IOException {
        // Reads a two-byte pool index; the entry there must be a ConstantClass or the cast throws.
        ConstantClass c = (ConstantClass)(iis.getConstantPool().get(iis.readUnsignedShort()));
        operand = c.getName();
    }

    public void declareConstants(PreWriteHelper preWriteHelper) {
        // Declaring constants is the same as prewrite: the class name goes into the pool.
        prewrite(preWriteHelper);
    }

    public void prewrite(PreWriteHelper preWriteHelper) {
        // Registers the operand in the constant pool during the pre-write pass.
        preWriteHelper.getConstantPool().addClass(operand);
    }

    public void write(InstructionOutputStream ios) throws IOException {
        ios.writeClass(operand);
    }


    public boolean sameInstruction(Instruction inst) {
        // The cast is reached only when the opcodes match; a null operand throws
        // NullPointerException.
        return super.sameInstruction(inst)
            && operand.equals(((ClassrefInstruction)inst).getOperand());
    }

    public String toString() {
        return "";
    }
}
