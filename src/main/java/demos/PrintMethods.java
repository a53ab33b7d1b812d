/*
 * Prints one line per method of the class file named by the first argument: the argument minus its
 * last five characters, then the method name and its compiled signature. For example, "Foo.class"
 * yields the prefix "Foo.".
 */
package demos;

import Dortarex.ClassFile;
import Dortarex.Method;
import Dortarex.VerificationException;

import java.io.IOException;
import java.util.Iterator;

// Print out the methods for a class
public class PrintMethods {

    public static void main (String[] argv)
	throws IOException, VerificationException {
	ClassFile classFile = new ClassFile(argv[0]);

	Iterator iter = classFile.getMethods();

	while(iter.hasNext()) {
	    Method method = (Method) iter.next();
	    System.out.println(argv[0].substring(0,argv[0].length()-5) +
			       "" + method.getName() + 
			       "" + method.getMethodSignature().compile());
	}
    }
}
