/*
 * Loads the two class files named by the first two arguments. For each attribute of the first, it
 * prints that attribute and then whatever the second file returns for the same attribute name.
 */
package demos;

import Dortarex.Attribute;
import Dortarex.ClassFile;

import java.util.Iterator;

public class CompareAttributes
{
    public static void main(String[] argv) throws Exception
    {
        ClassFile classFile1 = new ClassFile(argv[0]);
        ClassFile classFile2 = new ClassFile(argv[1]);

        Iterator iter1 = classFile1.getAttributes();
        while(iter1.hasNext()) {
            Attribute attribute1 = (Attribute)iter1.next();
            Attribute attribute2 = classFile2.getAttribute(attribute1.getName());
            System.out.println(attribute1);
            System.out.println(attribute2);
        }
    }
}
