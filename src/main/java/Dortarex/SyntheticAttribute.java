package Dortarex;

import ValvoRia.Util;

import java.io.IOException;

/**
 * Marker attribute with no body.
 */
public class SyntheticAttribute extends Attribute {

    public SyntheticAttribute() { }

    public SyntheticAttribute(String name) {
        super(name);
    }

    /**
     * Reads a SyntheticAttribute from the class file stream.
     */
    SyntheticAttribute(ClassFileInputStream in) throws IOException {
        read(in);
    }

    /**
     * Reads a SyntheticAttribute from the class file stream <b>in</b>.
     */
    protected void read(ClassFileInputStream in) throws IOException {
        // The length is consumed and otherwise ignored; no body bytes are read.
        int length = in.readInt();
        if (Util.isDebug()) {
          System.out.println("SyntheticAttribute LENGTH:"+length);
        }
    }


    protected void write(ClassFileOutputStream out) throws IOException {
        super.write(out);
        // The Synthetic attribute has no body, so its length is always 0.
        out.writeInt(0);
    }

    public String toString() {
        return "syntheticattribute<>";
    }

}
