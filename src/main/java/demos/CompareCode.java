/*
 * Compares two class files method by method. Each method of the first file is looked up in the
 * second by name and signature, and then their equality and raw bytecode are printed side by side.
 */
package demos;

import Dortarex.ClassFile;
import Dortarex.Method;

import java.util.Iterator;

public class CompareCode {

    public static void main(String[] argv) throws Exception {

	ClassFile classFile1 = new ClassFile(argv[0]);
	ClassFile classFile2 = new ClassFile(argv[1]);

	// Find each classFile1 method in classFile2

	Iterator iter1 = classFile1.getMethods();
	while (iter1.hasNext()) {

	    Method method1 = (Method) iter1.next();
	    // A method missing from the second file is reported and skipped, so only matched pairs
	    // reach the byte comparison.
	    Method method2 = classFile2.getMethod(method1.getName(),method1.getMethodSignature());
	    if (method2 == null) {
		System.out.println(method1.getName()+": not found in "+argv[1]);
		continue;
	    }

	    System.out.println(method1.getName());
	    System.out.println(method2.getName());
	    
	    System.out.println("EQUALS:"+method1.equals(method2));

	    //***** Compare the two methods

	    if (method1.getCodeAttribute() == null || method2.getCodeAttribute() == null) {
		System.out.println(method1.getName()+": no code to compare");
		continue;
	    }

	    byte[] code1 = method1.getCodeAttribute().getCode();
	
	    byte[] code2 = method2.getCodeAttribute().getCode();
	
	    System.out.println(argv[0]+":"+code1.length);
	    System.out.println(argv[1]+":"+code2.length);

	    // Walks the first method's code bytes in order, printing each pair and marking a position
	    // "DIFFERENT" when its bytes differ.
	    for (int i=0;i<code1.length;i++) {
		System.out.print(code1[i]+" : "+code2[i]);
		if (code1[i] != code2[i])
		    System.out.println("DIFFERENT");
		else
		    System.out.println("");
	    }
	}
    }
}
