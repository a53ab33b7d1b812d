package Dortarex;

import java.io.IOException;

/** 
  * Class to read and write and maintain the important internals of
  * a set of Access Flags for a class in a Java class file. 
  *
  * @see     AccessTaggedComponent
  */
public class ClassAccessFlags extends AccessFlags {
    public ClassAccessFlags() {
     	super();
    }

    public ClassAccessFlags(short flags) {
	super(flags);
    }

    ClassAccessFlags(ClassFileInputStream in) throws IOException {
	super(in);
    }
	
    /**
     * For a class, the 0x0020 bit means SUPER, not SYNCHRONIZED, so this always returns false.
     */
    public boolean isSynchronized() {
	return false;
    }
    public boolean equals(ClassAccessFlags other) {
	return super.equals((AccessFlags) other);
    }
}
