/*
 * Prints the constant pool sizes of two class files, then the entries found in only one pool,
 * testing each side against the other's contains.
 */
package demos;

import Dortarex.ClassFile;
import Dortarex.ConstantPool;

import java.util.Iterator;

public class CompareConstantPool {

    public static void main(String[] argv) throws Exception {


	ClassFile classFile1 = new ClassFile(argv[0]);
	ConstantPool cpool1 = classFile1.getConstantPool();

	ClassFile classFile2 = new ClassFile(argv[1]);
	ConstantPool cpool2 = classFile2.getConstantPool();

	System.out.println(argv[0]+":"+cpool1.size());
	System.out.println(argv[1]+":"+cpool2.size());

	System.out.println("\nEntries unique to: "+argv[0]);

	Iterator iter = cpool1.iterator();

	// An entry of the first pool is printed when the second pool holds no equal entry; the second
	// loop mirrors this.
	while (iter.hasNext()) {
	    Object o = iter.next();
	    if (!cpool2.contains(o))
		System.out.println(o);
	}

	System.out.println("\nEntries unique to: "+argv[1]);

	iter = cpool2.iterator();

	while (iter.hasNext()) {
	    Object o = iter.next();
	    if (!cpool1.contains(o))
		System.out.println(o);
	}
    }

}
