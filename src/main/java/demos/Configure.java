/*
 * Loads a class file, optionally with a configuration file given after "-conf", and writes it back
 * out as the class name plus ".out".
 */
package demos;

import Dortarex.ClassFile;
import Dortarex.VerificationException;

import java.io.IOException;

public class Configure {

    public static void main(String[] argv) throws IOException, VerificationException {
       	
	String confFile = null;
	String className = null;

	// Any argument other than "-conf" and its value becomes the class name, and the last such
	// argument wins.
	for (int i=0;i<argv.length;i++) {
	    if (argv[i].equals("-conf")) {
		i++;
	        confFile = argv[i];
	    } else {
		className = argv[i];
	    }
	}

	System.out.println("confFile:"+confFile);

	ClassFile classFile;

	if (confFile != null)
	    classFile = new ClassFile(className,confFile);
	else
	    classFile = new ClassFile(className);

	classFile.write(className+".out");
    }
}
