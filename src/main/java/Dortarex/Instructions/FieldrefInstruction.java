package Dortarex.Instructions;

import Dortarex.ConstantFieldref;
import Dortarex.Field;
import Dortarex.FieldSignature;
import Dortarex.Signature;

import java.io.IOException;

/**
 * The base class of instructions whose opcode refers to a fieldref.
 */
public abstract class FieldrefInstruction extends Instruction {

    /**
     * Contains the class name.
     */
    protected String className;

    /**
     * Contains the field name.
     */
    protected String name;

    /**
     * Contains the field signature.
     */
    protected FieldSignature sig;

    protected FieldrefInstruction() {
        ;
    }

    protected FieldrefInstruction(String className, String name, FieldSignature sig) {
        this.className = className;
        this.name = name;
        this.sig = sig;
    }

    protected FieldrefInstruction(String className, Field f) {
        // The field's signature is cast to FieldSignature; any other signature kind throws
        // ClassCastException.
        this(className, f.getName(), (FieldSignature) f.getSignature());
    }

    public void read(InstructionInputStream iis) throws IOException {
        // Reads a two-byte pool index; the entry there must be a ConstantFieldref or the cast
        // throws.
        ConstantFieldref c = (ConstantFieldref) iis.getConstantPool().get(iis.readUnsignedShort());
        className = c.getClassName();
        name = c.getName();
        sig = c.getSignature();
    }

    public void prewrite(PreWriteHelper preWriteHelper) {
        // Adds the class, name and signature triple to the constant pool during the pre-write
        // pass.
        preWriteHelper.getConstantPool().addFieldref(className, name, sig);
    }

    public void write(InstructionOutputStream ios) throws IOException {
        ios.writeFieldref(className, name, sig);
    }

    /**
     * Returns the name of the class containing the field.
     */
    public String getClassName() {
        return className;
    }

    /**
     * Sets the name of the field this instruction refers to. It does not
     * change the class containing the field.
     */
    public void setName(String methodName) {
        // Only the name is replaced; className and sig keep their values.
        name = methodName;
    }

    /**
     * Returns the name of the field that should be in {@link #getClassName}.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the signature of the field.
     */
    public FieldSignature getFieldSignature() {
        return sig;
    }

    public Signature.Element getType() {
        // Throws NullPointerException if no signature has been set or read.
        return sig.getType();
    }

    /**
     * Returns 3: the opcode and a two-byte constant pool index.
     */
    public int getLength(PreWriteHelper preWriteHelper) {
        return 3;
    }

    /**
     * Signatures are compared by their string form, so distinct objects with equal text count as
     * the same.
     */
    public boolean sameInstruction(Instruction inst) {
        return super.sameInstruction(inst) &&
            className.equals(((FieldrefInstruction) inst).getClassName()) &&
            name.equals(((FieldrefInstruction) inst).getName()) &&
            sig.toString().equals(((FieldrefInstruction) inst).getFieldSignature().toString());
    }

    public String toString() {
        // Produces, for example, " Foo.bar" with a leading space and no signature.
        return new StringBuffer().append(" ").append(getClassName()).append(".").append(getName()).toString();
    }
}
