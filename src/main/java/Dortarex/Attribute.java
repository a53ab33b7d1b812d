package Dortarex;

import ValvoRia.Util;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/** 
  * Parent class for all classfile attributes.
  * <p>
  * To support dynamic realisation of specific attribute types,
  * an attribute class named &lt;attr-name&gt;Attribute in package Dortarex
  * must have a constructor of the form: <pre>
  *     &lt;attr-name&gt;Attribute(ClassFileInputStream in) {
  *         super(in);
  *     }
  * </pre>
  * Optionally, a static method: <pre>
  *     static &lt;attr-name&gt;Attribute makeItem(ClassFileInputStream in) {
  *        ...
  *     }
  * </pre>
  * If provided, this method overrides the standard constructor in dynamic loading of attributes.
  * Attributes with no matching class are read as UnknownAttribute.
  *
  */

public abstract class Attribute extends TypedSet.Item 
                                implements Cloneable {


    /** The name of this Attribute */
    protected String name;
    
    /**
     * Filled lazily by loadClass the first time create needs them, then shared by all callers.
     */
    static Class classConstantUtf8;
    static Class classClassFileInputStream;

    /** Constructs an attribute without a defined attribute name */
    public Attribute() {
    }
    
    /** 
     * Constructs an attribute with a specified attribute name
     * @param name The name to give the constructed attribute
     */
    public Attribute(String name) {
	this.name = name;
    }
    
    /**
      * Constructs an Attribute by reading in an Attribute definition
      * from a specified class input file.
      *
      * @param in Class Input Stream to read attribute from
      *
      * @throws IOException Thrown if there is an error reading the InputStream
      * @throws VerificationException Thrown if a verification error occurs 
      *         while reading the InputStream
      */
    Attribute(ClassFileInputStream in) throws IOException,
                                       VerificationException {
	try {
		    
	    if (Util.isDebug())
		    System.out.println("READING attribute");
	    // Any exception from read is printed and rethrown, so no partly read attribute is
	    // returned.
	    read(in);
	} catch (Exception e) {
	    System.err.println(e);
	    throw e;
	}

    }
    public String getName() {
	return name;
    }
    
    /**
     * Reads the two-byte name index, then builds Dortarex.<name>Attribute by reflection; for
     * example, the name "Code" maps to class Dortarex.CodeAttribute.
     */
    static Attribute create(ClassFileInputStream in) throws IOException,
                                                     VerificationException {
	//read name
	String name = ((ConstantUtf8) in.readIndex(classConstantUtf8 == null ? (classConstantUtf8 = loadClass("Dortarex.ConstantUtf8")) : classConstantUtf8)).getString();
	
	//create object
	try {
	    Class c = Class.forName("Dortarex."+name+"Attribute");
	    Attribute attr = null;
	    
	    try {

		// A static makeItem(ClassFileInputStream) is preferred. Any exception here, including one
		// thrown by makeItem itself, falls back to the constructor with the same parameter.
		java.lang.reflect.Method meth =
		    c.getDeclaredMethod("makeItem",
					new Class[] {(classClassFileInputStream == null ? (classClassFileInputStream = loadClass("Dortarex.ClassFileInputStream")) : classClassFileInputStream)});
		

		attr = (Attribute) meth.invoke(null, new Object[] {in});

	    } catch (Exception e) {

		Constructor cons =
		    c.getDeclaredConstructor(new Class[] {(classClassFileInputStream == null ? (classClassFileInputStream = loadClass("Dortarex.ClassFileInputStream")) : classClassFileInputStream)});

		attr = (Attribute) cons.newInstance(new Object[] {in});
	    }
	    
	    // The name read from the pool replaces whatever the subclass set, so getName matches the
	    // stream.
	    if (attr != null)
		attr.name = name;

	    return attr;

	} catch (ClassNotFoundException e) {

	    // An attribute name with no matching class is not an error; UnknownAttribute reads its
	    // bytes.
	    return new UnknownAttribute(name, in);
		
	} catch (NoSuchMethodException e) {

	    throw new Error("NoSuchMethodException in class Attribute");

	} catch (InvocationTargetException e) {

	    try {

		// Unwraps the exception thrown inside makeItem or the constructor. VerificationException
		// and runtime exceptions propagate unchanged; anything else is printed and turned into an
		// Error.
		throw (VerificationException) e.getTargetException();

	    } catch (ClassCastException ex) {

		try {

		    throw (RuntimeException) e.getTargetException();
		
		} catch (ClassCastException exc) {

		    e.getTargetException().printStackTrace();

		    throw new Error("InvocationTargetException in class Attribute");

		}

	    }

	} catch (IllegalAccessException e) {

	    throw new Error("IllegalAccessException in class Attribute");

	} catch (InstantiationException e) {

	    throw new Error("InstantiationException in class Attribute");

	}
	
    }

    /**
     * Reads in the Attribute from a specified class input stream.
     *
     * @param in Class Input Stream to read Attribute from
     *
     * @throws IOException Thrown if there is an error reading the InputStream
     * @throws VerificationException Thrown if a verification error occurs 
     *         while reading the InputStream
     */
    protected abstract 
    void read(ClassFileInputStream in) throws IOException,
                                              VerificationException;

    void declareConstants(int configure, ConstantPool cpool) {
	// The name must be in the pool before write, because writeUtf8 looks up its index.
	cpool.addUtf8(name);
    }
                                                   
    /**
      * Writes the Attribute out to a specified class output stream.
      *
      * @param out The output stream to write to
      *
      * @throws IOException Thrown if there is an error writing the OutputStream
      */
    protected void write(ClassFileOutputStream out) throws IOException {
	if (Util.isDebug()) {
	    System.out.println("name:"+name);
	    System.out.println("outputting attr == "+name+" (name index == "+Integer.toHexString(out.getConstantPool().getUtf8(name))+")");
	}

	// Only the two-byte name index is written here.
	out.writeUtf8(name);
    }
    
    public abstract String toString();
    
    
    public Object clone() {
	try {
	    return super.clone();
	} catch (CloneNotSupportedException e) {
	    return null;
	}
    }

    
    static Class loadClass(String className) {

	try {

	    try {
		
		return Class.forName(className);
		
	    } catch (ClassNotFoundException ex) {
		
		throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		
	    }
	    
	} catch (Throwable undeclared) {
	    
	    // rethrow lets the NoClassDefFoundError escape without a throws clause.
	    throw rethrow(undeclared);
	    
	}

    }

    /**
     * The unchecked cast to T lets any Throwable leave without being declared. The
     * RuntimeException return type only lets callers write "throw rethrow(...)".
     */
    private static <T extends Throwable>  RuntimeException rethrow(Throwable thrown) throws T {

	throw (T) thrown;

    }

}
