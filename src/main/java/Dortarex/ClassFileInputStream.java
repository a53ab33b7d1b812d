package Dortarex;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/** 
  * Streams used for reading in Classfiles from a VM Environment.
  * A slightly advanced version of the DataInputStream with
  * capabilities to handle reading in index information from the
  * constant pool.  In addition, the class provides information to
  * the programmer on how many bytes of information has been read from the stream.
  *
  */

public class ClassFileInputStream implements DataInput {

    /** Count of bytes read so far */
    private int bytesRead;
    
    /**
     * Wrapped rather than extended, so every read goes through the counting methods below.
     */
    private DataInputStream dis;
    private ConstantPool cpool;
    private ClassFile classFile;
    
    /**
     * Constructor for the input stream
     * @param in The input stream to read from
     * @param cf The Dortarex ClassFile which will hold the ensuing data
     */
    public ClassFileInputStream(InputStream in, ClassFile cf) {
	dis = new DataInputStream(in);
	// Each stream starts with its own empty pool; readIndex resolves indices against it, so
	// readConstantPool has to fill it first.
	cpool = new ConstantPool();
	this.classFile = cf;
    }
    
    /**
      * Reads index information into a ConstantPool entry.  If the expected type
      * is not equivalent to the type read in from the index supplied as a prefix to the data,
      * then an exception will be thrown.
      * @param expectedType The expected type of the data to be read in
      * @return The ConstantPool entry read
      * @throws VerificationException If the expected type is not equivalent to the type 
      *         read from the ConstantPool
      */
    public ConstantPool.Entry readIndex(Class expectedType) throws IOException,
							  VerificationException {
	
	// Reads an unsigned two-byte index (0 to 65535); the pool resolves it and checks its type.
	return cpool.readAhead(expectedType, readUnsignedShort());
	
    }
    
    /**
      * @return The ConstantPool of this ClassFileInputStream
      */
    public ConstantPool getConstantPool() {
	return cpool;
    }
    
    /**
      * @return The Dortarex ClassFile associated with this ClassFileInputStream
      */
    public ClassFile getClassFile() {
	return this.classFile;
    }

    /**
      * Reads the constant pool information from the stream
      */
    public void readConstantPool() throws IOException, VerificationException {
	cpool.read(this);
    }

    /**
      * @return The number of bytes read from this ClassFileInputStream
      */
    public int bytesRead()
    {
	return bytesRead;
    }
    
    
    /**
     * Shadows the java.io.DataInputStream method of the same name,
     * incrementing the byte count as necessary
     */
    public int read(byte[] b) throws IOException
    {
	int r = dis.read(b);
	// Counts the bytes actually returned, which can be fewer than b.length.
	bytesRead += r;
	return r;
    }

    /**
     * Shadows the java.io.DataInputStream method of the same name,
     * incrementing the byte count as necessary
     */
    public int read(byte[] b,
		    int off,
		    int len) throws IOException
    {
	int r = dis.read(b, off, len);
	bytesRead += r;
	return r;

    }
    
    /**
     * Shadows the java.io.DataInputStream method of the same name,
     * incrementing the byte count as necessary
     */
    public void readFully(byte[] b) throws IOException
    {
	dis.readFully(b);
	// readFully either fills the whole array or throws EOFException, so counting b.length is
	// exact.
	bytesRead += b.length;
    }
    
    /**
     * Shadows the java.io.DataInputStream method of the same name,
     * incrementing the byte count as necessary
     */
    public void readFully(byte[] b,
			  int off,
			  int len) throws IOException
    {
	dis.readFully(b, off, len);
	// readFully either reads all len bytes or throws, so adding len is exact.
	bytesRead += len;
    }

    /**
     * Shadows the java.io.DataInputStream method of the same name,
     * incrementing the byte count as necessary
     */
    public int skipBytes(int n) throws IOException
    {
	int r = dis.skipBytes(n);
	// skipBytes may skip fewer than n bytes, so the returned count is added.
	bytesRead += r;
	return r;
    }

    /**
     * Shadows the java.io.DataInputStream method of the same name,
     * incrementing the byte count as necessary
     */
    public boolean readBoolean() throws IOException
    {
	// The count rises before the read, so it also rises when the read throws.
	bytesRead++;
	return dis.readBoolean();
    }
    
    /**
     * Shadows the java.io.DataInputStream method of the same name,
     * incrementing the byte count as necessary
     */
    public byte readByte() throws IOException
    {
	bytesRead++;
	return dis.readByte();
    }

    /**
     * Shadows the java.io.DataInputStream method of the same name,
     * incrementing the byte count as necessary
     */
    public char readChar() throws IOException
    {
	// Fixed widths: char and short take 2 bytes, int and float 4, long and double 8.
	bytesRead += 2;
	return dis.readChar();
    }

    /**
     * Shadows the java.io.DataInputStream method of the same name,
     * incrementing the byte count as necessary
     */
    public double readDouble() throws IOException
    {
	bytesRead += 8;
	return dis.readDouble();
    }

    /**
     * Shadows the java.io.DataInputStream method of the same name,
     * incrementing the byte count as necessary
     */
    public float readFloat() throws IOException
    {
	bytesRead += 4;
	return dis.readFloat();
    }

    /**
     * Shadows the java.io.DataInputStream method of the same name,
     * incrementing the byte count as necessary
     */
    public int readInt() throws IOException
    {
	bytesRead += 4;
	return dis.readInt();
    }

    /**
     * Defined by the DataInput interface.  Currently unsupported.
     *
     * @throws UnsupportedOperationException
     * @see java.io.DataInput
     */
    public String readLine() throws IOException
    {
	throw new UnsupportedOperationException();
    }

    /**
     * Shadows the java.io.DataInputStream method of the same name,
     * incrementing the byte count as necessary
     */
    public long readLong() throws IOException
    {
	bytesRead += 8;
	return dis.readLong();
    }

    /**
     * Shadows the java.io.DataInputStream method of the same name,
     * incrementing the byte count as necessary
     */
    public short readShort() throws IOException
    {
	bytesRead += 2;
	return dis.readShort();
    }

    /**
     * Shadows the java.io.DataInputStream method of the same name,
     * incrementing the byte count as necessary
     */
    public int readUnsignedByte() throws IOException
    {
	bytesRead++;
	return dis.readUnsignedByte();
    }

    /**
     * Shadows the java.io.DataInputStream method of the same name,
     * incrementing the byte count as necessary
     */
    public int readUnsignedShort() throws IOException
    {
	bytesRead += 2;
	return dis.readUnsignedShort();
    }

    /**
     * Shadows the java.io.DataInputStream method of the same name,
     * incrementing the byte count as necessary
     */
    public String readUTF() throws IOException
    {
	// The length prefix and the encoded bytes are read through readUnsignedShort and readFully,
	// which add them to the count.
	return DataInputStream.readUTF(this);
    }

    /**
      * Closes this ClassFileInputStream.  All resources are closed.
      */
    public void close() throws IOException
    {
	// Closing the DataInputStream also closes the wrapped InputStream.
	dis.close();
    }
}
