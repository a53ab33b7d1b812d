/*
 * Float constant (tag 4) in a single-width pool entry. NaN is held as a flag because NaN never
 * equals itself, and equality compares int bit patterns for non-NaN values.
 */
package Dortarex;

import java.io.IOException;

public class ConstantFloat extends ConstantPool.Entry {

    static final int TAG=4;

    protected float theFloat;

    protected boolean nan;

    ConstantFloat(ConstantPool parentPool) {
	super(parentPool);
    }

    public ConstantFloat(float flt) {
	if (Float.isNaN(flt)) {
	    nan = true;	    
	} else {
	    theFloat = flt;
	}
    }

    ConstantFloat(ConstantPool parentPool,ClassFileInputStream in) throws IOException,VerificationException {
	super(parentPool);
	read(in);
    }

    void read(ClassFileInputStream in) throws IOException, VerificationException{
	float flt = in.readFloat();	 
	if (Float.isNaN(flt)) {
	    nan = true;
	} else {
	    theFloat = flt;
	}
    }

    void write(ClassFileOutputStream out) throws IOException {
	super.write(out);
	// Any NaN that was read is written back as Float.NaN, since only the flag is kept.
	out.writeFloat( (nan)?Float.NaN:theFloat );
    }

    public float getFloat() {
	return nan ? Float.NaN : theFloat;
    }


    public boolean equals(Object o) {
	if (!(o instanceof ConstantFloat) )
	    return false;
	
	ConstantFloat cf=(ConstantFloat)o;
	// All NaNs compare equal; 0.0f and -0.0f are distinct.
	return nan?cf.nan:(!cf.nan && Float.floatToIntBits(theFloat) == Float.floatToIntBits(cf.theFloat));
    }



    public final int getTag() {
	return TAG;
    }

    public int getCount() {
	return count;
    }

    public String toString() {	
	return "float<"+theFloat+">";
    }




}
