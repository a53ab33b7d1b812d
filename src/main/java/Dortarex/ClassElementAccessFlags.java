package Dortarex;

import java.io.IOException;

/** 
  * Class to read and write and maintain the important internals of
  * a set of Access Flags for a ClassElement in a Java class file. 
  *
  * @see     ClassElement
  * @see     AccessFlags
  *
  */
public class ClassElementAccessFlags extends AccessFlags {

    public ClassElementAccessFlags() {
    	super();
    }

    public ClassElementAccessFlags(short flags) {
	super(flags);
    }

    ClassElementAccessFlags(ClassFileInputStream in) throws IOException {
	super(in);
    }


    /**
     * For fields and methods, the 0x0020 bit means SYNCHRONIZED, not SUPER, so this always returns
     * false.
     */
    public boolean isSuper() {
	return false;
    }

}
