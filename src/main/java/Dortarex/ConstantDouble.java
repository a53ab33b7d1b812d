/*
 * Double constant (tag 6) in a double-width pool entry. NaN is held as a flag, so getDouble and
 * write give Double.NaN for it; whatever NaN bit pattern was read is written back as that value.
 * Equality compares bit patterns.
 */
package Dortarex;

import java.io.IOException;

public class ConstantDouble extends ConstantPool.DoubleWidthEntry {

    static final int TAG=6;

    protected double theDouble;

    /** NaN is kept as a flag, since NaN never compares equal to itself. */
    protected boolean nan;

    ConstantDouble(ConstantPool parentPool) {
	super(parentPool);
    }

    public ConstantDouble(double d) {
	if (Double.isNaN(d)) {
	    nan = true;
	} else {
	    theDouble = d;
	}
    }

    ConstantDouble(ConstantPool parentPool,ClassFileInputStream in) throws IOException,VerificationException {
	super(parentPool);
	read(in);
    }


    void read(ClassFileInputStream in) throws IOException, VerificationException{
	double d = in.readDouble();	 
	if (Double.isNaN(d)) {
	    nan = true;
	} else {
	    theDouble = d;
	}
    }

    void write(ClassFileOutputStream out) throws IOException {
	super.write(out);
	out.writeDouble( (nan)?Double.NaN:theDouble );
    }

    public double getDouble() {
	return nan ? Double.NaN : theDouble;
    }

    /**
     * Only another ConstantDouble can be equal to this one.
     */
    public boolean equals(Object o) {
	if (!(o instanceof ConstantDouble) )
	    return false;
	
	ConstantDouble cd=(ConstantDouble)o;
	// All NaNs compare equal, and 0.0 and -0.0 differ because their bits are compared.
	return nan?cd.nan:(!cd.nan && Double.doubleToLongBits(theDouble) == Double.doubleToLongBits(cd.theDouble));
    }

    public final int getTag() {
	return TAG;
    }

    public int getCount() {
	return 0;
    }

    public String toString() {	
	return "double<"+theDouble+">";
    }

}
