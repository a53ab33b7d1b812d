/*
 * Holds the source file name attribute of a class file and moves it to and from class file
 * streams. Reading takes the attribute length, then a constant pool reference resolved as a
 * ConstantUtf8 whose string is kept. Writing emits the superclass part, a body length of 2 and the
 * name through writeUtf8. declareConstants adds the name to the constant pool alongside whatever
 * the superclass declares.
 */
package Dortarex;

import ValvoRia.Util;

import java.io.IOException;

public class SourceFileAttribute extends Attribute  {
    protected String sourceFile;

    public SourceFileAttribute() { }

    public SourceFileAttribute(String name, String sourceFile) {
        super(name);
        this.sourceFile = sourceFile;
    }

    /**
     * Reads a sourcefileattribute from class file stream.
     */
    SourceFileAttribute(ClassFileInputStream in)
      throws IOException, VerificationException {
        read(in);
    }

    /**
     * Reads a SourceFileAttribute from the class file stream <b>in</b>.
     */
    protected void read(ClassFileInputStream in) throws IOException, VerificationException {
        // The length is only printed in debug mode; the body is read as one index whatever the
        // length says.
        int length = in.readInt();
        if (Util.isDebug()) {
          System.out.println("SourceFileAttribute LENGTH:"+length);
        }
        sourceFile = ((ConstantUtf8)in.readIndex(ConstantUtf8.class)).getString();
    }

    /**
     * Declares the stuff in this SourceFileAttribute into the ConstantPool.
     */
    void declareConstants(int configure,ConstantPool cpool) {
        super.declareConstants(configure,cpool);
        cpool.addUtf8(sourceFile);
    }

    protected void write(ClassFileOutputStream out) throws IOException {
        super.write(out);
        // A SourceFile body is one two-byte constant pool index, hence the fixed length 2.
        out.writeInt(2);
        out.writeUtf8(sourceFile);
    }

    public String toString() {
        return "sourcefileattribute<"+sourceFile+">";
    }

}
