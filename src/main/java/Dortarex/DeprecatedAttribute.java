package Dortarex;

import ValvoRia.Util;

import java.io.IOException;

/**
 * Represents the Deprecated attribtues for class, field, or method
 * elements.
 *
 */
public class DeprecatedAttribute extends Attribute
{
    /**
     * Creates an empty DeprecatedAttribute. To initialize its state,
     * use <code>read</code>.
     */
    public DeprecatedAttribute()
    {
    }

    /**
     * Creates a DeprecatedAttribute with the given name.
     */
    public DeprecatedAttribute(String name)
    {
	super(name);
    }

    /**
     * Reads the DeprecatedAttribute from a stream using the given
     * ConstantPool.  Input format corresponds to the JVM class file
     * format.
     *
     * @see #write
     */
    DeprecatedAttribute(ClassFileInputStream in)
        throws IOException
    {
	// This constructor fills its state through read directly, so the stream must be positioned at
	// the four-byte attribute length.
	read(in);
    }

    /**
     * Reads the attribute from the stream using the given ConstantPool.
     * Input format corresponds to the JVM class file format.
     *
     * @see #write
     */
    protected void read(ClassFileInputStream in)
        throws IOException
    {
        // A Deprecated attribute carries no body, so only the four-byte length is consumed; it is
        // logged and otherwise ignored.
        int length = in.readInt();

	if (Util.isDebug()) {
            System.out.println("DeprecatedAttribute LENGTH:" + length);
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
        // The length is always zero because the attribute has no payload after its name.
        out.writeInt(0);
    }

    public String toString()
    {
        return "deprecatedattribute<>";
    }
}
