package Dortarex;

import java.io.IOException;
import java.util.Collection;

/**
 * Represents the InnerClasses attribute of a class.
 */
public class InnerClasses extends TypedSet
{
    /**
     * Creates an empty InnerClasses.
     * Used for construction in subclasses.
     */
    public InnerClasses()
    {
    }

    /**
     * Creates a InnerClasses from the given collection.
     */
    public InnerClasses(Collection c)
    {
	super(c);
    }

    /**
     * Creates a InnerClasses with the given initial capacity.
     */
    public InnerClasses(int initCapacity)
    {
	super(initCapacity);
    }

    /**
     * Creates a InnerClasses with the given initial capacity and
     * load factor.
     */
    public InnerClasses(int initCapacity, float loadFactor)    
    {
	super(initCapacity, loadFactor);
    }

    /**
     * Reads a InnerClasses from a stream using the given ConstantPool.
     * Input format corresponds to the JVM class file format.
     */
    InnerClasses(ClassFileInputStream in)
        throws IOException, VerificationException
    {
	super(in);
    }

    int sizeBytes()
    {
        // The size is two bytes of count plus eight per entry: three two-byte indexes and the
        // access flags, e.g. three entries give 2 + 8*3 = 26. This assumes AccessFlags writes two
        // bytes.
        return 2 + 8*size();
    }

    /**
     * Returns InnerClasses.Entry.class.
     */
    Class validItemType()
    {
	// Entry's class is resolved by binary name on the first call and cached. The string must
	// follow any rename of Entry.
	return entryType == null
               ? (entryType = classForName("Dortarex.InnerClasses$Entry")) : entryType;
    }
    static private Class entryType;
    static private Class constantClassType;
    static private Class constantUtf8Type;

    /**
     * Loads the named class, turning a missing class into a
     * NoClassDefFoundError.
     */
    static private Class classForName(String name)
    {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // This unchecked wrapper keeps the ClassNotFoundException as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Each InnerClasses.Entry provides the triple <inner,outer,name>,
     * where
     * <br> <b>inner</b> is the fully-qualified (in internal format)
     * name of the inner class,
     * <br> <b>outer</b> is the fully-qualified (in internal format)
     * name of the outer class, or null if the inner class is a local or
     * anonymous class, and
     * <br> <b>name</b> is the simple (unqualified, source) name of the
     * inner class.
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
	public Entry(String inner, String outer, String innerName, AccessFlags flags)
	{
	    this.inner     = inner;
	    this.outer     = outer;
	    this.innerName = innerName;
	    this.accessFlags = flags;
	}

	/**
	 * Reads an Entry from the given stream using the
	 * given ConstantPool. Input format corresponds to the JVM class
	 * file format.
	 */
	Entry(ClassFileInputStream in) throws IOException, VerificationException
	{
	    super(in);
	}

	/**
	 * Reads the Entry from a stream using the given ConstantPool.
	 * Input format corresponds to the JVM class file format.
	 *
	 * @see #write
	 */
	void read(ClassFileInputStream in) throws IOException, VerificationException
	{
	    // Each of the three indexes may be absent. An index that readIndex rejects with
	    // IndexOutOfBoundsException becomes null, and write turns null back into index 0.
	    try { // handle case of null inner
		inner = ((ConstantClass)in.readIndex(constantClassType == null
                                                     ? (constantClassType = classForName("Dortarex.ConstantClass"))
                                                     : constantClassType)
                    ).getName();
	    } catch (IndexOutOfBoundsException ioobe) {
		inner = null;
	    }

	    try{ // handle case of null outer
		outer = ((ConstantClass)in.readIndex(constantClassType == null
                                                     ? (constantClassType = classForName("Dortarex.ConstantClass"))
                                                     : constantClassType)
                    ).getName();
	    } catch (IndexOutOfBoundsException ioobe) {
		outer = null;
	    }

	    try { // handle case of null innerName
		innerName = ((ConstantUtf8)in.readIndex(constantUtf8Type == null
                                                        ? (constantUtf8Type = classForName("Dortarex.ConstantUtf8"))
                                                        : constantUtf8Type)
                    ).getString();
	    } catch (IndexOutOfBoundsException ioobe) {
		innerName = null;
	    }

	    // The flags come last, matching the order write uses.
	    accessFlags = new AccessFlags(in);
	}

	/**
	 * Declares constants for later output. This handles possible
	 * null entries -- not all Entry's have non-null innerNames.
	 */
	void declareConstants(int configure, ConstantPool cpool)
	{
	    // Null fields are skipped because write emits index 0 for them instead of a pool
	    // reference.
	    if (inner != null)
		cpool.addClass(inner);
	    if (outer != null)
		cpool.addClass(outer);
	    if (innerName != null)
		cpool.addUtf8(innerName);
	}

	/**
	 * Writes the Entry to a stream using the given ConstantPool.
	 * Output format corresponds to the JVM class file format.
	 *
	 * @see #read
	 */
	void write(ClassFileOutputStream out) throws IOException
	{
	    // The field order must match read: inner, outer, name, then flags.
	    if (inner != null)
		out.writeClass(inner);
	    else
		out.writeShort(0);
	    if (outer != null)
		out.writeClass(outer);
	    else
		out.writeShort(0);
	    if (innerName != null)
		out.writeUtf8(innerName);
	    else
		out.writeShort(0);
	    accessFlags.write(out);
	}

        public String toString()
                                 
        {
            return "inner<" + inner + "," + outer + "," + innerName + "," + accessFlags + ">";
        }

	protected String      inner, outer, innerName;
	protected AccessFlags accessFlags;
    }
}
