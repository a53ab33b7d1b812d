package Dortarex;

import java.io.IOException;
import java.util.Collection;

/**
 * Represents the exception table in methods that may throw exceptions.
 * See Entry for the expected format of the exception table entries.
 */
public class ExceptionTable extends TypedIndexedSet
{
    /**
     * Creates an empty ExceptionTable. Used for construction by subclasses
     * with additional fields.
     */
    public ExceptionTable()
    {
    }

    /**
     * Creates a ExceptionTable containing the entries in the given
     * collection.
     */
    public ExceptionTable(Collection c)
    {
	super(c);
    }

    /**
     * Creates an ExceptionTable with the given initial capacity.
     */
    public ExceptionTable(int initCapacity)
    {
	super(initCapacity);
    }

    /**
     * Reads an ExceptionTable from the given stream using the
     * given ConstantPool. Input format corresponds to the JVM class
     * file format.
     */
    ExceptionTable(ClassFileInputStream in)
        throws IOException, VerificationException
    {
	super(in);
    }

    /**
     * Returns Entry.class.
     */
    Class validItemType()
    {
	// The Entry class is looked up by binary name on first use and cached, so renaming or moving
	// Entry requires updating this string. Concurrent first calls just store the same Class
	// object.
	if (entryType == null) {
            entryType = classForName("Dortarex.ExceptionTable$Entry");
        }

	return entryType;
    }
    static private Class entryType;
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
            // The checked ClassNotFoundException becomes an unchecked error with its cause kept,
            // so callers can use this lookup inside expressions.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Represents a single entry in an ExceptionTable. Corresponds to the
     * entries in the Exception table in the JVM class file format for
     * methods.
     */
    public static class Entry extends TypedSet.Item
    {
	/**
	 * Creates an empty Entry. Used internally for later population by
	 * reading from a stream.
	 */
	public Entry()
	{
	}

	/**
	 * Creates an Entry from explicitly-provided data.
	 */
	public Entry(short startPC,
		     short endPC,
		     short handlerPC,
		     String catchType)  // null means "all" exceptions
	{
	    this.startPC   = startPC;
	    this.endPC     = endPC;
	    this.handlerPC = handlerPC;
	    this.catchType = catchType;
	}

	/**
	 * Reads an Entry from the given stream using the
	 * given ConstantPool. Input format corresponds to the JVM class
	 * file format.
	 */
	Entry(ClassFileInputStream in)
            throws IOException, VerificationException
	{
	    read(in);
	}

	/**
	 * Reads the Entry from a stream using the given ConstantPool.
	 * Input format corresponds to the JVM class file format.
	 *
	 * @see #write
	 */
	void read(ClassFileInputStream in)
            throws IOException, VerificationException
	{
	    // Program counters are held as signed shorts, so offsets above 32767 read back negative;
	    // mask with 0xFFFF to recover them, e.g. -1 & 0xFFFF = 65535.
	    startPC   = in.readShort();
	    endPC     = in.readShort();
	    handlerPC = in.readShort();

	    // When readIndex rejects the index with IndexOutOfBoundsException, catchType is left null,
	    // which isSuperCatch and write treat as a handler for every exception.
	    try { // handle zero catchType index
		catchType =
                    ((ConstantClass)in.readIndex(constantClassType == null
                                                 ? (constantClassType = classForName("Dortarex.ConstantClass"))
                                                 : constantClassType)
                        ).getName();
	    } catch (IndexOutOfBoundsException e) {
		catchType = null;
	    }
	}

	/**
	 * Declares the constants in this Entry for later output
	 * with getConstantPool(). catchType may be null.
	 */
	void declareConstants(int configure, ConstantPool cpool)
	{
	    // With configuration bit 0x80000 set, a handler for java/lang/Throwable is rewritten as
	    // catch-all, and this entry keeps that change. The rewrite runs before isSuperCatch, so no
	    // Throwable class constant is declared.
	    if (catchType != null && (configure & ClassFile.REPLACE_THROWABLE_WITH_CP0) == ClassFile.REPLACE_THROWABLE_WITH_CP0
                && catchType.equals("java/lang/Throwable")) {
		catchType = null;
	    }
	    if (!isSuperCatch()) {
	        cpool.addClass(catchType);
             }
	}

	/**
	 * Writes the Entry to a stream using the given ConstantPool.
	 * Output format corresponds to the JVM class file format.
	 *
	 * @see #read
	 */
	void write(ClassFileOutputStream out)
            throws IOException
	{
	    out.writeShort(startPC);
	    out.writeShort(endPC);
	    out.writeShort(handlerPC);
            // A null catchType takes the catch-all path, matching how read and declareConstants
            // treat it.
            if (isSuperCatch()) {
                out.writeSuperCatchClass();
            } else {
                out.writeClass(catchType);
            }
	}

	public short getStartPC()
	{
	    return startPC;
	}

	public short getEndPC()
	{
	    return endPC;
	}

	public short getHandlerPC()
	{
	    return handlerPC;
	}

	public String getCatchType()
	{
	    return catchType;
	}

	public boolean isSuperCatch()
	{
	    return catchType == null;
	}

	public boolean equals(Object o)
	{
	    return (o instanceof Entry) && equals((Entry)o);
	}

	public boolean equals(Entry entry)
	{
	    // Two null catch types compare equal; a null against a name never does.
	    return startPC == entry.startPC
		&& endPC == entry.endPC
		&& handlerPC == entry.handlerPC
		&& ((catchType == null
                     && entry.catchType == null)
                    || (catchType != null
                        && entry.catchType != null
                        && catchType.equals(entry.catchType)));
	}

        public String toString()
                                 
        {
            return "exc<" + startPC + "," + endPC + "," + handlerPC + ","
                + catchType + ">";
        }

	protected short startPC;
	protected short   endPC;
	protected short   handlerPC;
	protected String  catchType;
    }
}
