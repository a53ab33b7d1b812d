package Dortarex;

import java.io.IOException;

/**
*<code>ConstantString</code> is used to encode a String
*(<code>string</code>, "<code>CONSTANT_String</code>")
*within a bytecode file's constant pool.
*This is different from a "string" of characters, which is
*stored in a {@link Dortarex.ConstantUtf8}.
*/
public class ConstantString extends ConstantPool.Entry {

        /**
         * Must match case 8 in ConstantPool.Entry.create.
         */
        static final int TAG=8; //bytecode tag for a string

        protected ConstantUtf8 string;

        public ConstantString(String value) {
                super();
                // The Utf8 holds the characters; this entry only points at it by index when
                // written.
                string=new ConstantUtf8(value);
        }

        /**
         * Empty shell for ConstantPool.readAhead. The Utf8 reference is read later by readFull.
         */
        ConstantString(ConstantPool pool) {
                super(pool);
        }

        ConstantString(ConstantPool pool, ClassFileInputStream stream) throws IOException, VerificationException {
                super(pool);
                read(stream);
        }

        void read(ClassFileInputStream stream) throws IOException, VerificationException {
                string=(ConstantUtf8)(stream.readIndex(ConstantUtf8.class));
        }

        void declareConstants(int indentLevel, ConstantPool cp ) {
                super.declareConstants(indentLevel,cp);
                // The Utf8 must be in the pool before write, which writes its index.
                cp.addItem(string);
        }
        
        void write(ClassFileOutputStream stream) throws IOException {
                super.write(stream);
                stream.writeConstant(string);
        }

        /**
        *Gets the String value stored inside by this <code>ConstantString</code>.
        */
        public String getString() {
                return string.getString();
        }

        /**
        *Compares String values.
        */
        public boolean equals(Object o) {
                // Compared by string value, so equal literals share one pool index.
                return (o instanceof ConstantString)
                       && (string.equals(((ConstantString)o).string));
        }

        public Object clone() {
                ConstantString cs=(ConstantString)super.clone();
                cs.string=(ConstantUtf8)string.clone();
                return cs;
        }

        /**
        *Returns the string tag (8) always.
        */
        public final int getTag() {
                return ConstantString.TAG;
        }

        /**
        *Returns the number of elements that use this String.
        */
        public int getCount() {
                // Unlike most entries, reports the use count raised by incrCount.
                return count;
        }

        public String toString() {
                return "string<"+string+">";
        }
}
