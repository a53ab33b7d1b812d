package Dortarex;

import java.io.IOException;

/**
*<code>ConstantLong</code> is used to encode a long constant 
*(64-bit <code>long</code>, "<code>CONSTANT_Long</code>")
*within a bytecode file's constant pool.
*A long behaves very much like a double in the constant pool,
*in that it is two entries long and the second entry
*must not be referenced.
*/
public class ConstantLong extends ConstantPool.DoubleWidthEntry {

        /**
         * Must match case 5 in ConstantPool.Entry.create.
         */
        static final int TAG=5; //bytecode tag for a long

        protected long theLong;

        /**
         * Empty shell for ConstantPool.readAhead. readFull fills in the value once reading reaches
         * this index.
         */
        ConstantLong(ConstantPool pool) {
                super(pool);
        }

        /**
        *Constructs a new long constant given the long value.
        */
        public ConstantLong(long l) {
                super();
                theLong=l;
        }

        ConstantLong(ConstantPool pool, ClassFileInputStream stream) throws IOException, VerificationException {
                super(pool);
                read(stream);
        }

        void read(ClassFileInputStream stream) throws IOException, VerificationException {
                // The tag byte has already been consumed, so this reads only the 8-byte value.
                theLong=stream.readLong();
        }

        void write(ClassFileOutputStream stream) throws IOException {
                super.write(stream);
                stream.writeLong(theLong);
        }

        /**
        *Gets the stored long value.
        */
        public long getLong() {
                return theLong;
        }

        /**
        *Compares the long value.
        */
        public boolean equals(Object o) {
                // Only the value is compared, so addItem reuses the index of an existing long with
                // the same value.
                return (o instanceof ConstantLong) && (theLong==((ConstantLong)o).theLong);
        }

        /**
        *Returns the long tag (5) always.
        */
        public final int getTag() {
                return ConstantLong.TAG;
        }

        /** Undefined.  Returns 0 always. */
        public int getCount() {
                return 0;
        }       

        public String toString() {
                return "long<"+theLong+">";
        }
}
