/*
 * Prints each exception table entry, in methods that have code, whose catch type equals the second
 * argument. The first argument names the class file.
 */
package demos;

import Dortarex.ClassFile;
import Dortarex.ExceptionTable;
import Dortarex.Method;

import java.util.Iterator;

public class FindException {

    public static void main(String[] argv) throws Exception 
    {
	ClassFile classFile = new ClassFile(argv[0]);

	Iterator iter = classFile.getMethods();

	while (iter.hasNext()) 
	{
	    Method method = (Method) iter.next();

	    if ((method.getCodeAttribute() != null))
	    {
	        ExceptionTable exceptionTable = method.getExceptionTable();
		Iterator exceptions = exceptionTable.iterator();
		while (exceptions.hasNext())
		{
		    ExceptionTable.Entry exc = (ExceptionTable.Entry) exceptions.next();
		    // Entries with a null catch type are skipped before the equals test.
		    if (exc.getCatchType() != null && exc.getCatchType().equals(argv[1]))
			System.out.println("exc:"+exc);
		}
	    }
	}
    }
}
