/*
 * Interface method reference entry (tag 11). Class name, member name and signature are handled by
 * ConstantRef; getSignature parses the stored signature string into a new MethodSignature on every
 * call.
 */
package Dortarex;

import java.io.IOException;

public class ConstantInterfaceMethodref extends ConstantRef {
    static final int TAG=11;

    ConstantInterfaceMethodref(ConstantPool parentPool) {
	super(parentPool);
    }


    public ConstantInterfaceMethodref(String cName, String name, MethodSignature sig) {
	super(cName, name, sig);
    }

    ConstantInterfaceMethodref(ConstantPool parentPool,ClassFileInputStream in) throws IOException,VerificationException {
	super(parentPool,in);
    }

    public MethodSignature getSignature() {
	return new MethodSignature(getSignatureString());
    }

    public final int getTag() {
	return TAG;
    }


    public int getCount() {
	return 0;
    }

    public String toString() {
	return "interfacemethodref" + super.toString();
    }
}
