/*
 * Looks up each field of the first class file by name alone in the second, and prints the two side
 * by side for visual comparison.
 */
package demos;

import Dortarex.ClassFile;
import Dortarex.Field;

import java.util.Iterator;

public class CompareFields {

    public static void main(String[] argv) throws Exception {

	ClassFile classFile1 = new ClassFile(argv[0]);
	ClassFile classFile2 = new ClassFile(argv[1]);

	// Find each classFile1 field in classFile2

	Iterator iter1 = classFile1.getFields();
	while (iter1.hasNext()) {

	    Field field1 = (Field) iter1.next();
	    Field field2 = classFile2.getField(field1.getName());

	    System.out.println(field1);
	    System.out.println(field2);
	    
	}
    }
}
