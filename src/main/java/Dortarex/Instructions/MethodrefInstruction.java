/*
 * Base for method-call instructions whose operand is a two-byte constant pool index naming a
 * class, method name and signature. Reading resolves that index as an interface methodref when the
 * opcode is invokeinterface, and as a plain methodref otherwise. Before write emits the index
 * through InstructionOutputStream, prewrite registers the same kind of entry in the pool. The
 * signature supplies the argument count and return type.
 */
package Dortarex.Instructions;

import Dortarex.ConstantInterfaceMethodref;
import Dortarex.ConstantMethodref;
import Dortarex.MethodSignature;
import Dortarex.Signature;

import java.io.IOException;

// Used as a superclass for instructions to call methods
public abstract class MethodrefInstruction extends Instruction implements ExceptionThrower, SideEffector {
    /**
     * Leaves className, name and sig null until read fills them from the pool.
     */
    protected MethodrefInstruction() {}

    public MethodrefInstruction(String className, String name, MethodSignature sig) {
        this.className = className;
        this.name = name;
        this.sig = sig;
    }

    public String getClassName() {return className;}

    public void setName(String name) {this.name = name;}

    public String getName() {return name;}

    public MethodSignature getMethodSignature() {return sig;}

    public void setMethodSignature(MethodSignature sig) {this.sig = sig;}

    // opcode 185 is invokeinterface
    public void read(InstructionInputStream dis) throws IOException {
        // The cast must match the entry kind at that index; any other entry kind throws
        // ClassCastException.
        if (getOpcode() == opc_invokeinterface) {
            ConstantInterfaceMethodref entry =
                    (ConstantInterfaceMethodref)dis.getConstantPool().get(dis.readUnsignedShort());
            className = entry.getClassName();
            name = entry.getName();
            sig = entry.getSignature();
        } else {
            ConstantMethodref entry =
                    (ConstantMethodref)dis.getConstantPool().get(dis.readUnsignedShort());
            className = entry.getClassName();
            name = entry.getName();
            sig = entry.getSignature();
        }
    }

    /**
     * Uses the same opcode test as write, so the entry registered here is of the kind write later
     * asks the pool for.
     */
    public void prewrite(PreWriteHelper prewriter) {
        if (getOpcode() == opc_invokeinterface) {
            prewriter.getConstantPool().addInterfaceMethodref(className, name, sig);
        } else {
            prewriter.getConstantPool().addMethodref(className, name, sig);
        }
    }

    public void write(InstructionOutputStream dos) throws IOException {
        if (getOpcode() == opc_invokeinterface) {
            dos.writeInterfaceMethodref(className, name, sig);
        } else {
            dos.writeMethodref(className, name, sig);
        }
    }

    public int getArgumentCount() {
        return sig.getArgumentCount();
    }

    public Signature.Element getReturnType() {
        return getMethodSignature().getReturnType();
    }

    public boolean returnsVoid() {
        return getReturnType() instanceof MethodSignature.Void;
    }

    /**
     * Any method call may throw, so this returns true for every exception class.
     */
    public boolean canThrowException(String exceptionClassName) {
        return true;
    }

    public int getLength(PreWriteHelper prewriter) {
        return 3;
    }

    /**
     * The fields are compared only when the superclass check passes; signatures are compared by
     * their string form.
     */
    public boolean sameInstruction(Instruction instruction) {
        return super.sameInstruction(instruction) &&
                className.equals(((MethodrefInstruction)instruction).getClassName()) &&
                name.equals(((MethodrefInstruction)instruction).getName()) &&
                sig.toString().equals(((MethodrefInstruction)instruction).getMethodSignature().toString());
    }

    public String toString() {
        return "";
    }

    protected String className;
    protected String name;
    protected MethodSignature sig;
}
