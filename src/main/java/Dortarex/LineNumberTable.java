package Dortarex;

import java.io.IOException;
import java.util.Collection;

/**
 * Represents the line number table in methods.
 * See Entry for the expected format of the line number table entries.
 */
public class LineNumberTable extends TypedIndexedSet
{
    /**
     * Creates an empty LineNumberTable. Used for construction by subclasses
     * with additional fields.
     */
    public LineNumberTable()
    {
    }

    /**
     * Creates a LineNumberTable containing the entries in the given
     * collection.
     */
    public LineNumberTable(Collection c)
    {
	super(c);
    }

    /**
     * Creates an LineNumberTable with the given initial capacity.
     */
    public LineNumberTable(int initCapacity)
    {
	super(initCapacity);
    }

    /**
     * Reads an LineNumberTable from the given stream using the
     * given ConstantPool. Input format corresponds to the JVM class
     * file format.
     */
    LineNumberTable(ClassFileInputStream in)
        throws IOException, VerificationException
    {
	super(in);
    }

    /**
     * The size is two bytes of count plus four per entry for the start PC and line number, e.g.
     * five entries give 2 + 4*5 = 22.
     */
    int sizeBytes() { return 2 + 4 * size(); }

    /**
     * Returns Entry.class.
     */
    Class validItemType()
    {
	// Entry's class is resolved by binary name on first use and cached. The string must follow any
	// rename of Entry.
	if (entryType == null) {
            entryType = classForName("Dortarex.LineNumberTable$Entry");
        }

	return entryType;
    }
    static private Class entryType;

    /**
     * Loads the named class, turning a missing class into a
     * NoClassDefFoundError.
     */
    static private Class classForName(String name)
    {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // This unchecked wrapper keeps the original exception as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Represents an entry in a LineNumberTable.
     */
    public static class Entry extends TypedIndexedSet.Item
    {
	/**
	 * Creates an empty Entry. Used internally for later population
	 * by reading from a stream.
	 */
	public Entry()
	{
	}

	/**
	 * Creates an Entry from explicitly-provided data.
	 */
	public Entry(short startPC, short lineNumber)
	{
	    this.startPC   = startPC;
	    this.lineNumber = lineNumber;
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

        public short getStartPC()
        {
          return startPC;
        }

        public short getLineNumber()
        {
            return lineNumber;
        }


	/**
	 * Reads the Entry from a stream using the given ConstantPool.
	 * Input format corresponds to the JVM class file format.
	 *
	 * @see #write
	 */
	void read(ClassFileInputStream in) throws IOException, VerificationException
	{
	    startPC   = in.readShort();
	    lineNumber = in.readShort();
	}

	/**
	 * Does nothing: no constants to declare.
	 */
	void declareConstants(int configure, ConstantPool cpool)
	{
	}

	/**
	 * Writes the Entry to a stream using the given ConstantPool.
	 * Output format corresponds to the JVM class file format.
	 *
	 * @see #read
	 */
	void write(ClassFileOutputStream out) throws IOException
	{
	    // The write order mirrors read: start PC, then line number.
	    out.writeShort(startPC);
	    out.writeShort(lineNumber);
	}
        public String toString()
                                 
        {
            return "lnt<" + startPC + "," + lineNumber + ">";
        }


	protected short startPC;
	protected short lineNumber;
    }
}
