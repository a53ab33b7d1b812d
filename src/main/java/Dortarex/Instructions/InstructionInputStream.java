/*
 * Wraps an InputStream as a DataInput that reads at most len bytes of instruction code, and
 * carries the ConstantPool so instruction readers can resolve operand indices. Every read first
 * goes through aboutToRead, which counts the bytes. When a read would cross the limit, it consumes
 * what is left and throws EOFException.
 */
package Dortarex.Instructions;

import Dortarex.ConstantPool;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public class InstructionInputStream implements DataInput {
    /**
     * Bytes counted so far; it never exceeds length.
     */
    private int bytesRead;
    private int length;
    private DataInputStream dis;
    private PushbackInputStream pbis;
    private ConstantPool constantPool;

    public InstructionInputStream(InputStream in, int len, ConstantPool constantPool) {
        // room to push back the two-byte length prefix in readUTF
        pbis = new PushbackInputStream(in, 2);
        dis = new DataInputStream(pbis);
        this.constantPool = constantPool;
        length = len;
        bytesRead = 0;
    }

    public ConstantPool getConstantPool() {
        return constantPool;
    }

    public int getLength() {
        return length;
    }

    public int bytesRead() {
        return bytesRead;
    }

    public void readFully(byte[] b) throws IOException {
        aboutToRead(b.length);
        dis.readFully(b);
    }

    public void readFully(byte[] b, int off, int len) throws IOException {
        aboutToRead(len);
        dis.readFully(b, off, len);
    }

    /**
     * The full n is counted against the limit even if the underlying stream skips fewer bytes.
     */
    public int skipBytes(int n) throws IOException {
        aboutToRead(n);
        return dis.skipBytes(n);
    }

    public boolean readBoolean() throws IOException {
        aboutToRead(1);
        return dis.readBoolean();
    }

    public byte readByte() throws IOException {
        aboutToRead(1);
        return dis.readByte();
    }

    public char readChar() throws IOException {
        aboutToRead(2);
        return dis.readChar();
    }

    public double readDouble() throws IOException {
        aboutToRead(8);
        return dis.readDouble();
    }

    public float readFloat() throws IOException {
        aboutToRead(4);
        return dis.readFloat();
    }

    public int readInt() throws IOException {
        aboutToRead(4);
        return dis.readInt();
    }

    /**
     * Line reading is not supported and always throws.
     */
    public String readLine() throws IOException {
        throw new UnsupportedOperationException();
    }

    public long readLong() throws IOException {
        aboutToRead(8);
        return dis.readLong();
    }

    public short readShort() throws IOException {
        aboutToRead(2);
        return dis.readShort();
    }

    public int readUnsignedByte() throws IOException {
        aboutToRead(1);
        return dis.readUnsignedByte();
    }

    public int readUnsignedShort() throws IOException {
        aboutToRead(2);
        return dis.readUnsignedShort();
    }

    /**
     * Example: length 10, bytesRead 8, and readInt asks for 4. Since 12 exceeds 10, the remaining
     * 2 bytes are skipped; that inner check passes because 8 + 2 is 10, leaving bytesRead at 10.
     * Then EOFException is thrown.
     */
    private void aboutToRead(int numBytes) throws IOException {
        if (bytesRead + numBytes > length) {
            // make read fail
            skipBytes(length - bytesRead);
            throw new EOFException();
        }
        bytesRead += numBytes;
    }

    /**
     * The length prefix is read and counted through readUnsignedShort, and the body is counted
     * next. Both prefix bytes are then pushed back, low byte first so that the high byte comes out
     * first, letting DataInputStream.readUTF decode the big-endian prefix itself. The total
     * counted is size + 2, matching what readUTF consumes.
     */
    public String readUTF() throws IOException {
        int size = readUnsignedShort();
        aboutToRead(size);
        pbis.unread(size & 0xff);
        pbis.unread((size >> 8) & 0xff);
        return dis.readUTF();
    }
}
