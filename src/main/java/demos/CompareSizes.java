/*
 * Reads a list of class names from a resource and compares two variants of each class, told apart
 * by file suffix. File size is the URL connection's content length, and code size is the summed
 * vertex count of each method's instruction graph. Both measures are printed only when the first
 * variant's file is smaller.
 */
package demos;

import Dortarex.ClassFile;
import Dortarex.CodeAttribute;
import Dortarex.Method;
import Dortarex.VerificationException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;

public class CompareSizes {

    public CompareSizes() {
    }

    /**
     * With three arguments both suffixes get a leading dot, so "list a b" compares "Name.a" with
     * "Name.b". With two arguments the second variant is the bare name.
     */
    public static void main(String[] args) throws VerificationException, IOException {
	if (args.length == 3)
	    testRegimen(args[0],"."+args[1],"."+args[2]);
	else
	    testRegimen(args[0],"."+args[1],"");
    }

    public static void testRegimen(String fileName,String suffix1,String suffix2) throws VerificationException, IOException {

	String cname = null;

	// The list is resolved relative to this class through getResource, and each line read is one
	// class name.
	URL u = demos.CompareSizes.class.getResource(fileName);

	BufferedReader in = new BufferedReader(new InputStreamReader(u.openStream()));

	while ((cname = in.readLine()) != null) {
	    doReadWrite(cname,suffix1,suffix2);
	}
    }

    private static void doReadWrite(String classFileName,String suffix1,String suffix2) throws VerificationException, IOException 
    {
	int size1 = getFileSize(classFileName+suffix1);
	int size2 = getFileSize(classFileName+suffix2);

	if (size1<size2) {
	    System.out.println("\nfilesize "+classFileName + suffix1+":"+size1);
	    System.out.println("filesize "+classFileName + suffix2+":"+size2);
	    System.out.println("difference:"+(size1-size2));

	    // The size variables are reused here for the code sizes of the same pair.
	    size1 = getCodeSize(classFileName + suffix1);
	    size2 = getCodeSize(classFileName + suffix2);

	    System.out.println("codesize "+classFileName + suffix1+":"+size1);
	    System.out.println("codesize "+classFileName + suffix2+":"+size2);
	    System.out.println("difference:"+(size1-size2));
	}
    }


    public static int getFileSize(String file) throws IOException {

	int size = 0;

	URL url = demos.CompareSizes.class.getResource(file);

	URLConnection conn = url.openConnection();
    
	// The connection's reported content length serves as the file size; by URLConnection's
	// contract it is -1 when unknown.
	size = conn.getContentLength();
	conn.getInputStream().close();

	return size;
    }

    public static int getCodeSize(String file) throws VerificationException, IOException, NullPointerException
    {
       int size = 0;

        ClassFile classFile = new ClassFile(file);
	Iterator methods = classFile.getMethods();

	while (methods.hasNext()) {
	    CodeAttribute ca = ((Method) methods.next()).getCodeAttribute();
	    // Methods without a code attribute add nothing to the total.
	    if (ca != null)
		size += ca.getInstructionGraph().numVertices();
	}

	return size;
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
