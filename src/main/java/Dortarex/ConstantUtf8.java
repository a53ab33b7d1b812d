package Dortarex;

import java.io.IOException;

/**
*<code>ConstantUtf8</code> is used to encode a String
*(<code>utf8 string</code>, "<code>CONSTANT_Utf8</code>")
*within a bytecode file's constant pool.
*/
public class ConstantUtf8 extends ConstantPool.Entry {

        /**
         * Must match case 1 in ConstantPool.Entry.create.
         */
        static final int TAG=1; //bytecode tag for a UTF string

        protected String string;

        /**
         * Empty shell for ConstantPool.readAhead. The text is read later by readFull.
         */
        ConstantUtf8(ConstantPool pool) {
                super(pool);
        }

        /**
        *Creates a new UTF-8 String that contains the given String.
        */
        public ConstantUtf8(String value) {
                super();
                string=value;
        }

        ConstantUtf8(ConstantPool pool, ClassFileInputStream stream) throws IOException, VerificationException {
                super(pool);
                read(stream);
        }

        /**
         * This constant refers to no other entry, so it needs no declareConstants.
         */
        void read(ClassFileInputStream stream) throws IOException, VerificationException {
                string=stream.readUTF();
        }

        void write(ClassFileOutputStream stream) throws IOException {
                super.write(stream);
                stream.writeUTF(string);
        }

        /**
        *Gets the String value stored inside by this <code>ConstantUtf8</code>.
        */
        public String getString() {
                return string;
        }

        /**
        *Compares the String value.
        */
        public boolean equals(Object o) {
                // Compared by text only. This is what lets name+type, string and ref entries match
                // across pools.
                return (o instanceof ConstantUtf8)
                       && (string.equals(((ConstantUtf8)o).string));
        }

        /**
        *Returns the utf8 tag (1) always.
        */
        public final int getTag() {
                return ConstantUtf8.TAG;
        }

        /** Undefined.  Returns 0 always. */
        public int getCount() {
                return 0;
        }

        public String toString() {
                return "utf<"+string+">";
        }
}
