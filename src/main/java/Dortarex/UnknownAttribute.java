/*
 * Keeps an attribute whose contents are not interpreted, as raw bytes, so it can be read from a
 * class file and written back unchanged. read takes a 4-byte length and copies that many bytes.
 * write emits the superclass part, the length and the same bytes.
 */
package Dortarex;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;

public class UnknownAttribute extends Attribute {

    protected byte info[];

    public UnknownAttribute() { }

    public UnknownAttribute(String name,byte[] info) {
        super(name);
        this.info = info;
    }

    /**
     * Reads an unknown attribute from class file stream.
     */
    UnknownAttribute(String name, ClassFileInputStream in) throws IOException {
        super(name);
        read(in);
    }

    protected void read(ClassFileInputStream in) throws IOException {
        int length = in.readInt();
        // readInt is signed, so lengths above Integer.MAX_VALUE arrive negative and are rejected
        // here.
        if (length < 0) {
            throw new IOException("Invalid attribute length: " + length);
        }
        info = readBytes(in, length);
    }

    /**
     * Reads in chunks of at most 8192 bytes, so the buffer grows with the data actually read
     * rather than the declared length. For length 10000 the first read asks for 8192, then the
     * chunk shrinks to the remaining 1808 so no byte past the attribute is consumed. Length 0
     * skips the loop and returns an empty array.
     */
    private static byte[] readBytes(ClassFileInputStream in, int length) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] chunk = new byte[Math.min(length, 8192)];
        int remaining = length;
        while (remaining > 0) {
            if (remaining < chunk.length) {
                chunk = new byte[remaining];
            }
            int n = in.read(chunk);
            // A negative count means the stream ended before the declared length.
            if (n < 0) {
                throw new EOFException("Unexpected end of attribute data");
            }
            buf.write(chunk, 0, n);
            remaining -= n;
        }
        return buf.toByteArray();
    }

    protected void write(ClassFileOutputStream out) throws IOException {
        super.write(out);
        out.writeInt(info.length);
        out.write(info);
    }

    public String toString() {
        return "unknownattribute<"+info.length+">";
    }

}
