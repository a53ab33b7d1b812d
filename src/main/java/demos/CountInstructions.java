/*
 * Totals instructions over a list of class files. The list is read from a local file path, each
 * line with the suffix appended is loaded, and the per-method instruction counts of its
 * instruction graphs are summed and printed.
 */
package demos;

import Dortarex.ClassFile;
import Dortarex.CodeAttribute;
import Dortarex.Method;
import Dortarex.VerificationException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Iterator;

public class CountInstructions {

    public CountInstructions() {
    }

    public static void main(String[] args) {
	// The suffix is appended exactly as given with no dot added, so it must carry its own dot,
	// e.g. ".class".
	if (args.length == 2)
	    testRegimen(args[0],args[1]);
	else
	    testRegimen(args[0],"");
    }

    public static void testRegimen(String fileName,String suffix) {

	String cname = null;

	try {

	    long total = 0;
	    System.out.println("filename:"+fileName);
	    URL u = new File(fileName).toURI().toURL();
	    System.out.println("u:"+u);
	
	    BufferedReader in = new BufferedReader(new InputStreamReader(u.openStream()));

	    // The loop ends only at end of input, where it prints the running total. Any exception
	    // stops the whole run and names the class being processed.
	    while (true) {

		cname = in.readLine();
		System.out.println("cname:"+cname);

		if (cname==null) { 
		    System.out.println("TOTAL:"+total);
		    return;
		}
	
		total += getNumInstructions(cname+suffix);
	    }

	} catch(Exception e) {
	    System.out.println("Problem with "+cname);
	    e.printStackTrace();
	}
    }


    public static int getNumInstructions(String file) throws VerificationException, IOException, NullPointerException
    {
       int size = 0;

        ClassFile classFile = new ClassFile(file);
	Iterator methods = classFile.getMethods();

	while (methods.hasNext()) {
	    CodeAttribute ca = ((Method) methods.next()).getCodeAttribute();
	    if (ca != null)
		size += ca.getInstructionGraph().numInstructions();
	}

	System.out.println(file+":"+size);

	return size;
    }
}
