/*
 * Integer constant (tag 3) read and written as a 4-byte int, written after whatever the base entry
 * writes. Two entries are equal when their values match.
 */
package Dortarex;

import java.io.IOException;

public class ConstantInteger extends ConstantPool.Entry {
	static final int TAG = 3;
	protected int theInt;

	ConstantInteger(ConstantPool parentPool) {
		super(parentPool);
		// Prints a line each time an entry is created for a pool.
		System.out.println("ConstantInteger constructor");
	}

	public ConstantInteger(int i) {
		theInt = i;
	}

	ConstantInteger(ConstantPool parentPool, ClassFileInputStream in)
			throws IOException, VerificationException {
		super(parentPool);
		read(in);
	}

	void read(ClassFileInputStream in) throws IOException,
			VerificationException {
		theInt = in.readInt();
	}

	void write(ClassFileOutputStream out) throws IOException {
		super.write(out);
		out.writeInt(theInt);
	}

	public int getInteger() {
		return theInt;
	}

	public boolean equals(Object o) {
		return (o instanceof ConstantInteger) && (theInt == ((ConstantInteger) o).theInt);
	}

	public final int getTag() {
		return TAG;
	}

	public int getCount() {
		return count;
	}

	public String toString() {
		return "int<" + theInt + ">";
	}
}
