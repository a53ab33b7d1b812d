/*
 * Reports how two class files differ, section by section: versions, access flags and class names,
 * constant pool, interfaces, fields, methods and attributes. Each section compares counts first,
 * then lists members present in only one file, checking each side against the other. Constant pool
 * and interface entries rely on the collections' own contains. Fields, methods and attributes are
 * matched by nested scans over chosen properties.
 */
package demos;

import Dortarex.Attribute;
import Dortarex.AttributeSet;
import Dortarex.ClassFile;
import Dortarex.CodeAttribute;
import Dortarex.ConstantPool;
import Dortarex.Field;
import Dortarex.FieldSet;
import Dortarex.Instructions.Instruction;
import Dortarex.InterfaceSet;
import Dortarex.Method;
import Dortarex.MethodSet;
import Dortarex.TypedCollection;

import java.util.Iterator;

public class FindDifferences {

    public static void main(String[] argv) throws Exception 
    {
	// Both files are loaded before any output, and each section then prints under a dashed
	// separator.
	ClassFile classFile1 = new ClassFile(argv[0]);
	ClassFile classFile2 = new ClassFile(argv[1]);

    	System.out.println("-----------------------------");
	compareGeneralInfo(classFile1, classFile2);
    	System.out.println("-----------------------------");
	compareCpools(classFile1.getConstantPool(), classFile2.getConstantPool());
    	System.out.println("-----------------------------");
	compareInterfaces(classFile1.getInterfaceSet(), classFile2.getInterfaceSet());
    	System.out.println("-----------------------------");
	compareFields(classFile1.getFieldSet(), classFile2.getFieldSet());
    	System.out.println("-----------------------------");	
	compareMethods(classFile1.getMethodSet(), classFile2.getMethodSet());
    	System.out.println("-----------------------------");
	compareAttributes(classFile1.getAttributeSet(), classFile2.getAttributeSet());
    }

    /**
     * Version numbers are compared with ==, and the other properties with equals. When objects
     * differ, both are printed after "DIFFERENT".
     */
    public static void compareGeneralInfo(ClassFile cf1, ClassFile cf2)
    {
	System.out.print("MINOR VERSION : ");
  	System.out.println((cf1.getMinorVersion()==cf2.getMinorVersion()) ? "SAME" : "DIFFERENT");

	System.out.print("MAJOR VERSION : ");
	System.out.println((cf1.getMajorVersion()==cf2.getMajorVersion()) ? "SAME" : "DIFFERENT");

	System.out.print("ACCESS FLAGS : ");
	System.out.println((cf1.getAccessFlags().equals(cf2.getAccessFlags())) ? "SAME" : "DIFFERENT " + cf1.getAccessFlags() + " " + cf2.getAccessFlags());

	System.out.print("THIS CLASS : ");
	System.out.println((cf1.getThisClass().equals(cf2.getThisClass())) ? "SAME" : "DIFFERENT " + cf1.getThisClass() + " " + cf2.getThisClass());

	System.out.print("SUPER CLASS : ");
	System.out.println((cf1.getSuperClass().equals(cf2.getSuperClass())) ? "SAME" : "DIFFERENT " + cf1.getSuperClass() + " " + cf2.getSuperClass());	
    }

    public static void compareCpools(ConstantPool cpool1, ConstantPool cpool2)
    {
	System.out.print("CPOOL COUNT : ");
	// Only sizes are compared here. Entry positions are not checked, only membership through
	// compareCollections.
	System.out.println((cpool1.size()==cpool2.size()) ? "SAME" : "DIFFERENT");

	// TODO - check all entries in the constant pool and ensure that
	// the indices correspond between them.

	compareCollections(cpool1, cpool2);
    }

    public static void compareInterfaces(InterfaceSet iSet1, InterfaceSet iSet2)
    {
        System.out.print("INTERFACE COUNT : ");
	System.out.println((iSet1.size()==iSet2.size()) ? "SAME" : "DIFFERENT");

	// Do a simple contains check
	compareCollections(iSet1, iSet2);	
    }

    /**
     * Fields match when access flags, name and signature text all agree. Each field of one set is
     * scanned against the whole other set, so the cost is the product of the two set sizes.
     */
    public static void compareFields(FieldSet fSet1, FieldSet fSet2)
    {
	System.out.print("FIELD COUNT : ");
	System.out.println((fSet1.size()==fSet2.size()) ? "SAME" : "DIFFERENT");	
	
	boolean contains = false;
	Field f1;
	Field f2;
	Iterator iter1;
	Iterator iter2;

	System.out.println("Fields unique to fSet1 : ");
	iter1 = fSet1.iterator();
	while (iter1.hasNext())
	{
	    // contains is reset for each outer field, so a match found for one field does not carry
	    // over to the next.
	    contains = false;

	    f1 = (Field) iter1.next();
	    iter2 = fSet2.iterator();
	    while (iter2.hasNext())
	    {
		f2 = (Field) iter2.next();
		// Signatures are compared through toString, so two signature objects with the same text
		// count as equal.
		if (f1.getAccessFlags().equals(f2.getAccessFlags()) &&
		    f1.getName().equals(f2.getName()) && 
		    f1.getSignature().toString().equals(f2.getSignature().toString()) )

		{
		    contains = true;
		    break;
		}
	    }

	    if (!contains)
		System.out.println("\t" + f1);
	}

	contains = false;

  	System.out.println("Fields unique to fSet2 : ");
	iter1 = fSet2.iterator();
	while (iter1.hasNext())
	{
	    contains = false;

	    f1 = (Field) iter1.next();
	    iter2 = fSet1.iterator();
	    while (iter2.hasNext())
	    {
		f2 = (Field) iter2.next();
		if (f1.getAccessFlags().equals(f2.getAccessFlags()) &&
		    f1.getName().equals(f2.getName()) &&
		    f1.getSignature().toString().equals(f2.getSignature().toString()) )

		{
		    contains = true;
		    break;
		}
	    }

	    if (!contains)
		System.out.println("\t" + f1);
	}
    }

    /**
     * Methods match on access flags, name and signature text, and then also on code. A matching
     * method counts as present only when it has no code attribute of its own, or when
     * sameCodeAttributes accepts both.
     */
    public static void compareMethods(MethodSet mSet1,MethodSet mSet2)
    {
	System.out.print("METHOD COUNT : ");
	System.out.println((mSet1.size()==mSet2.size()) ? "SAME" : "DIFFERENT");	
	
	boolean contains = false;
	Method m1;
	Method m2;
	Iterator iter1;
	Iterator iter2;

	System.out.println("Methods unique to mSet1 : ");
	iter1 = mSet1.iterator();
	while (iter1.hasNext())
	{
	    contains = false;

	    m1 = (Method) iter1.next();
	    iter2 = mSet2.iterator();
	    while (iter2.hasNext())
	    {
		m2 = (Method) iter2.next();
		if (m1.getAccessFlags().equals(m2.getAccessFlags()) &&
		    m1.getName().equals(m2.getName()) && 
		    m1.getSignature().toString().equals(m2.getSignature().toString()) )
		{
		    // The inner scan stops at the first header match even when the code differs, and that
		    // method is then listed as unique.
		    if (m1.getCodeAttribute() == null || 
			sameCodeAttributes(m1.getCodeAttribute(), m2.getCodeAttribute()))
			contains = true;

		    break;
		}
	    }

	    if (!contains)
		System.out.println("\t" + m1.getName() + m1.getSignature());
	}

  	System.out.println("Methods unique to mSet2 : ");
	iter1 = mSet2.iterator();
	while (iter1.hasNext())
	{ 
	    contains = false;

	    m1 = (Method) iter1.next();
	    iter2 = mSet1.iterator();
	    while (iter2.hasNext())
	    {
		m2 = (Method) iter2.next();
		if (m1.getAccessFlags().equals(m2.getAccessFlags()) &&
		    m1.getName().equals(m2.getName()) && 
		    m1.getSignature().toString().equals(m2.getSignature().toString()) )
		{
		    if (m1.getCodeAttribute() == null ||
			sameCodeAttributes(m1.getCodeAttribute(), m2.getCodeAttribute()))
			contains = true;
		    break;
		}
	    }

	    if (!contains)
		System.out.println("\t" + m1.getName() + m1.getSignature());
	}
    }

    /**
     * Two code attributes are the same when their instruction lists have equal length and each
     * pair at the same position passes sameInstruction at the same initialOffset. For example,
     * lists of 3 and 4 instructions fail after the loop because the second iterator still has one
     * left.
     */
    public static boolean sameCodeAttributes(CodeAttribute ca1, CodeAttribute ca2)
    {
        Iterator iter1 = ca1.getInstructions().iterator();
	Iterator iter2 = ca2.getInstructions().iterator();

	Instruction inst1;
	Instruction inst2;
	int count = 0;

	while (iter1.hasNext()) 
	{
	    if (!iter2.hasNext())
		return false;

	    inst1 = (Instruction) iter1.next();
	    inst2 = (Instruction) iter2.next();
	
	    if (!inst1.sameInstruction(inst2) ||
		(inst1.initialOffset != inst2.initialOffset) )
		return false;
	}

	if (iter2.hasNext())
	    return false;

	return true;
    }

    /**
     * Attributes are matched by name only, so two attributes with the same name but different
     * contents count as present on both sides.
     */
    public static void compareAttributes(AttributeSet aSet1, AttributeSet aSet2)
    {
	System.out.print("ATTRIBUTE COUNT : ");
	System.out.println((aSet1.size()==aSet2.size()) ? "SAME" : "DIFFERENT");

	boolean contains = false;
	Attribute a1;
	Attribute a2;
	Iterator iter1;
	Iterator iter2;

	System.out.println("Attributes unique to aSet1 : ");
	iter1 = aSet1.iterator();
	while (iter1.hasNext())
	{
	    contains = false;

	    a1 = (Attribute) iter1.next();
	    iter2 = aSet2.iterator();
	    while (iter2.hasNext())
	    {
		a2 = (Attribute) iter2.next();
		if (a1.getName().equals(a2.getName()) )
		{
		    contains = true;
		    break;
		}
	    }
	    
	    if (!contains)
		System.out.println("\t" + a1);
	}

	contains = false;

	System.out.println("Attributes unique to aSet2 : ");
	iter1 = aSet2.iterator();
	while (iter1.hasNext())
	{
	    contains = false;

	    a1 = (Attribute) iter1.next();
	    iter2 = aSet1.iterator();
	    while (iter2.hasNext())
	    {
		a2 = (Attribute) iter2.next();
		if (a1.getName().equals(a2.getName()) )
		{
		    contains = true;
		    break;
		}
	    }
	    
	    if (!contains)
		System.out.println("\t" + a1);
	}
    }

    // Dont compare an interface of one type to a collection of 
    // another
    private static void compareCollections(TypedCollection tc1, TypedCollection tc2)
    {
	Iterator iter;
	Object o;
	int count = 0;

	System.out.print("Entries unique to tc1 : ");
	iter = tc1.iterator();
	while (iter.hasNext())
	{
	    o = iter.next();
	    if (!tc2.contains(o))
	    {
	        // The first unique entry ends the heading line, so entries print on their own lines.
	        // With none, NONE is printed on the heading line instead.
	        if (count == 0) 
		    System.out.println("");
		System.out.println("\t"+o);
		count++;
	    }
	}
	if (count == 0)
	    System.out.println("NONE");

	// Reset so the second pass prints its own NONE or leading line break.
	count = 0;

	System.out.print("Entries unique to tc2 : ");
	iter = tc2.iterator();
	while (iter.hasNext())
	{
	    o = iter.next();
	    if (!tc1.contains(o))
	    {
	        if (count == 0)
		    System.out.println("");
		System.out.println("\t"+o);
		count++;
	    }
	}
	if (count == 0) 
	    System.out.println("NONE");
    }	
}
