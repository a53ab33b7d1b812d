package Dortarex;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** 
  * Streams used for writing Classfiles to a VM Environment.
  * A slightly advanced version of the DataOutputStream with
  * capabilities to handle writing in index information to the
  * constant pool.  In addition, the class provides information to
  * the programmer on how many bytes of information have been written to the stream.
  *
  */

public class ClassFileOutputStream extends DataOutputStream {
    protected ConstantPool cpool;
    
    
    /**
     * Constructor for the ClassFileOutputStream, using a new empty ConstantPool
     * @param out The OutputStream to write to
     */
    public ClassFileOutputStream(OutputStream out) {
	super(out);
	// With a new empty pool, each index lookup below depends on entries declared first, for
	// example through declare.
	this.cpool = new ConstantPool();
    }
    
    /**
     * Specialised Constructor for the class Stream.
     * @param out The OutputStream to write to
     * @param cpool The ConstantPool of the DortarexClassFile which the OutputStream
     *        is providing writing services for
     */
    public ClassFileOutputStream(OutputStream out, ConstantPool cpool) {
	super(out);
	this.cpool = cpool;
    }

    /**
     * @return The number of bytes written to this stream
     */
    public int bytesWritten() 
    {
	// written is the counter inherited from DataOutputStream; it includes the constant pool bytes
	// and stops at Integer.MAX_VALUE instead of overflowing.
	return written;
    }
    
    /**
     * Translates and writes the members of this ClassFileOutputStream's ConstantPool
     */
    
    public void writeConstantPool() throws IOException {
	// Writes the pool as it stands at this call.
	cpool.write(this);
    }

    /**
      * @return The ConstantPool of this ClassFileOutputStream instance
      */
    public ConstantPool getConstantPool() {
	return cpool;
    }

    /**
     * Delcares an Entry into the ConstantPool of this ClassFileOutputStream
     */

    
    public void declare(ConstantPool.Entry e) {
	cpool.addItem(e);
    }


    /**
      * Writes a String to the stream
      */
    public final void writeString(String s) throws IOException {
	writeIndex(cpool.getString(s));
    }
        
    /**
     * Writes a Utf8 string to the stream
     */
    public final void writeUtf8(String s) throws IOException {
	writeIndex(cpool.getUtf8(s));
    }

    /**
     * Writes a ClassRef to the stream
     */
    public final void writeClass(String s) throws IOException {
	writeIndex(cpool.getClass(s));
    }
    
    /**
      * Outputs the index 0x0000 used for a catch-all class
      */
    public final void writeSuperCatchClass() throws IOException
    {
	writeInvalidCPoolEntry();
    }

    /**
     * Outputs the invalid index 0x0000
     */
    public final void writeInvalidCPoolEntry() throws IOException
    {
	// Index 0 never names a pool entry, which is why it can mean "none", as in the catch-all
	// handler of an exception table.
	writeIndex(0);
    }    
    
    /**
     * Writes a ConstantValue Float to the stream
     */
    public final void writeConstantFloat(float f) throws IOException {
	writeIndex(cpool.getFloat(f));
    }
    
    /**
     * Writes a ConstantValue Integer to the stream
     */
    public final void writeConstantInteger(int i) throws IOException {
	writeIndex(cpool.getInteger(i));
    }

    /**
     * Writes a ConstantValue Long to the stream
     */
    public final void writeConstantLong(long l) throws IOException {
	writeIndex(cpool.getLong(l));
    }

    /**
     * Writes a ConstantValue Double to the stream
     */
    public final void writeConstantDouble(double d) throws IOException {
	writeIndex(cpool.getDouble(d));
    }
    
    /**
     * Writes a NameAndType reference to the stream
     */
    public final void writeNameAndType(String name, String type) throws IOException {
	writeIndex(cpool.getNameAndType(name, type));
    }

    /**
     * Writes an InterfaceMethodRef to the stream
     */
    public final void writeInterfaceMethodref(String cName,
					String name,
					MethodSignature sig) throws IOException {
	writeIndex(cpool.getInterfaceMethodref(cName, name, sig));
    }
    
    /**
     * Writes a MethodRef to the stream
     */
    public final void writeMethodref(String cName,
			       String name,
			       MethodSignature sig) throws IOException {
	writeIndex(cpool.getMethodref(cName, name, sig));
    }

    /**
     * Writes a FieldRef to the stream
     */
    public final void writeFieldref(String cName,
				    String name,
				    FieldSignature sig) throws IOException {
	writeIndex(cpool.getFieldref(cName, name, sig));
    }

    
    /**
     * Writes a specified constant to the stream
     */
    public final void writeConstant(ConstantPool.Entry e) throws IOException
    {
	// e must already be in the pool for its index to be found.
	writeIndex(cpool.getItemIndex(e));
    }
        
    private final void writeIndex(int ix) throws IOException
    {
	// Indices take two bytes; writeShort keeps only the low 16 bits, matching the class file's
	// two-byte index width.
	writeShort(ix);
    }
}
