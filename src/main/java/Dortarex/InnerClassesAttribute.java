package Dortarex;

import ValvoRia.Util;

import java.io.IOException;

/**
 * Represents the InnerClasses attribute for a class.
 */
public class InnerClassesAttribute extends Attribute
{
    public InnerClassesAttribute()
    {
    }

    public InnerClassesAttribute(String name)
    {
	super(name);
    }

    /**
     * Reads the attribute from a stream using the given ConstantPool.
     * Input format corresponds to the JVM class file format.
     *
     * @see #write
     */
    InnerClassesAttribute(ClassFileInputStream in)
	throws IOException, VerificationException
    {
        super(in);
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
        // The stored length is only logged; the table that follows determines how much is read.
        int length = in.readInt();

	if (Util.isDebug()) {
            System.out.println("InnerClassesAttribute LENGTH:" + length);
        }

	table = new InnerClasses(in);
    }

    /**
     * Declares constants (inner class entries) for later output.
     */
    void declareConstants(int configure, ConstantPool cpool)
    {
	super.declareConstants(configure, cpool);
	// Superclass constants are declared first, then those of every entry.
	table.declareConstants(configure, cpool);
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
	// The length is computed from the table rather than kept from read, so it tracks entries added
	// or removed since reading.
	out.writeInt(table.sizeBytes());
	table.write(out);
    }

    public String toString()
    {
        return "innerclassesattribute<" + table + ">";
    }

    protected InnerClasses table;
}
