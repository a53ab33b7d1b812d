package Dortarex;

import ValvoRia.Util;

import java.io.IOException;

/**
 * Represents the LineNumber Table attribute for methods.
 */
public class LineNumberTableAttribute extends Attribute
{
    public LineNumberTableAttribute()
    {
    }

    public LineNumberTableAttribute(String name)
    {
	super(name);
    }

    /**
     * Reads the attribute from a stream using the given ConstantPool.
     * Input format corresponds to the JVM class file format.
     *
     * @see #write
     */
    LineNumberTableAttribute(ClassFileInputStream in)
        throws IOException, VerificationException
    {
	super(in);
    }

    public LineNumberTable getTable()
    {
      return table;
    }
    
    protected void setTable(LineNumberTable table)
    {
      // write dereferences table, so a table must be set before writing, and replacing it changes
      // both the written length and the contents.
      this.table = table;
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
            System.out.println("LineNumberTableAttribute LENGTH:" + length);
        }

	table = new LineNumberTable(in);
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
	// The length comes from the current table, so it reflects setTable calls or entry changes made
	// after reading.
	out.writeInt(table.sizeBytes());
	table.write(out);
    }

    public String toString()
    {
        return "linenumbertableattribute<" + table + ">";
    }

    protected LineNumberTable table;
}
