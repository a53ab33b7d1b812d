/*
 * Field reference entry (tag 9). Class name, member name and signature are handled by ConstantRef;
 * getSignature parses the stored signature string into a new FieldSignature on every call.
 */
package Dortarex;

import java.io.IOException;

public class ConstantFieldref extends ConstantRef {
    static final int TAG=9;

    ConstantFieldref(ConstantPool parentPool) {
	super(parentPool);
    }

    public ConstantFieldref(String cName, String name, FieldSignature sig) {
	super(cName, name, sig);
    }

    ConstantFieldref(ConstantPool parentPool,
		     ClassFileInputStream in) throws IOException,VerificationException {
	super(parentPool,in);
    }

    public FieldSignature getSignature() {
	return new FieldSignature(getSignatureString());
    }

    public final int getTag() {
	return TAG;
    }


    public int getCount() {
	return 0;
    }

    public String toString() {
	return "fieldref" + super.toString();
    }

}
