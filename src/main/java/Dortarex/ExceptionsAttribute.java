package Dortarex;

import ValvoRia.Util;

import java.io.IOException;

/**
 * Represents the Exceptions attribute in methods that may throw
 * exceptions.  See ExceptionTable for a representation of
 * exception handler tables.
 */
public class ExceptionsAttribute extends Attribute
{
    public ExceptionsAttribute()
    {
    }

    /**
     * Creates an ExceptionsAttribute from the given tag and
     * exception types.
     */
    public ExceptionsAttribute(String name, String[] exceptions)
    {
	super(name);
	this.exceptions = exceptions;
    }

    /**
     * Creates an ExceptionsAttribute from the given tag and
     * exception types.
     */
    public ExceptionsAttribute(String name, Class[] exceptions)
    {
	super(name);
	int l = exceptions.length;
	this.exceptions = new String[l];
	for (int i = 0; i < l; ++i) {
	    // Each Class is converted to its internal name, and the result is what declareConstants
	    // later adds as a class constant.
	    this.exceptions[i] = exceptions[i].getName().replace('.', '/');
        }
    }

    /**
     * Reads the attribute from a stream using the given ConstantPool.
     * Input format corresponds to the JVM class file format.
     *
     * @see #write
     */
    ExceptionsAttribute(ClassFileInputStream in)
         throws IOException, VerificationException
    {
	read(in);
    }

    /**
     * Returns the exceptions declared in this attribute as an array
     * of fully qualified class names in internal form.
     */
    public String[] getExceptions()
    {
	// This is the backing array, so changes made through it alter what declareConstants and write
	// emit.
	return exceptions;
    }

    /**
     * Reads the attribute from the stream using the given ConstantPool.
     * Input format corresponds to the JVM class file format.
     *
     * @see #write
     */
    protected void read(ClassFileInputStream in)
        throws IOException, VerificationException
    {
        // The attribute length is only logged; the entry count that follows decides how much is
        // read.
        int length = in.readInt();

	if (Util.isDebug()) {
            System.out.println("ExceptionsAttribute LENGTH:" + length);
        }

        int num = in.readShort();

	exceptions = new String[num];
	for (int i=0; i<num; i++) {
	    exceptions[i] = ((ConstantClass)in.readIndex(constantClassType == null
                                                         ? (constantClassType = classForName("Dortarex.ConstantClass"))
                                                         : constantClassType)
                             ).getName();
        }
    }
    static private Class constantClassType;

    /**
     * Loads the named class, turning a missing class into a
     * NoClassDefFoundError.
     */
    static private Class classForName(String name)
    {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Declares constants (exception classes) for later output.
     */
    void declareConstants(int configure, ConstantPool cpool)
    {
        super.declareConstants(configure, cpool);

	// Declaring each name here lets write refer to it later through writeClass.
	for (int i=0; i<exceptions.length; i++) {
	    cpool.addClass(exceptions[i]);
        }
    }

    /**
     * Writes the attribute to a stream using the given ConstantPool.
     * Output format corresponds to the JVM class file format.
     *
     * @see #read
     */
    protected void write(ClassFileOutputStream out)
        throws IOException
    {
	super.write(out);
        // The length covers the two-byte count plus one two-byte class index per exception, e.g.
        // three exceptions give 2 + 2*3 = 8.
        out.writeInt(2 + 2*exceptions.length);
        out.writeShort(exceptions.length);
        for (int i=0; i<exceptions.length; i++) {
            out.writeClass(exceptions[i]);
        }
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer("exceptionsattribute<");
        // Every name but the last gets a trailing comma; an empty array yields
        // exceptionsattribute<>.
        for (int i=0; i<exceptions.length-1; i++)
            buf.append(exceptions[i]).append(",");
        if (exceptions.length > 0)
            buf.append(exceptions[exceptions.length-1]);
        return buf.append(">").toString();
    }
    
    protected String[] exceptions;
}
