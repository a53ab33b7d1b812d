/*
 * Stores a single constant pool entry as an attribute. read takes a four-byte length and then a
 * pool index that resolves to the entry. declareConstants must run before write, so that the pool
 * holds the constant and write can output its index after a fixed length of 2.
 */
package Dortarex;

import ValvoRia.Util;

import java.io.IOException;

/**
*Attribute used when writing out fields that contain
*a constant value.
*/
public class ConstantValueAttribute extends Attribute {

        protected ConstantPool.Entry constant; //directly protected as used often

        public ConstantValueAttribute() {
                super();
        }

        public ConstantValueAttribute(String name, ConstantPool.Entry c) {
                super(name);
                constant=c;
        }

        ConstantValueAttribute(ClassFileInputStream stream) throws IOException, VerificationException {
                //must call read since it's separate from the constructor
                read(stream);
        }

        /**
         * Hands back a clone, so the caller receives a separate entry object rather than the
         * stored one.
         */
        public ConstantPool.Entry getConstant() {
                return (ConstantPool.Entry)(constant.clone());
        }

        protected void read(ClassFileInputStream stream) throws IOException, VerificationException {
                // The length is read only to move past it; it is never checked against the data.
                int length=stream.readInt(); //only used for debug output
            if (Util.isDebug()) System.out.println( "ConstantValueAttribute LENGTH:" + length);
                constant=stream.readIndex(ConstantPool.Entry.class);
        }

        void declareConstants(int indentLevel, ConstantPool cp ) {
                super.declareConstants(indentLevel,cp);
                // add skips a constant the pool already holds, judged by equals, and also declares
                // any constants nested inside it.
                cp.add(constant);
        }
        
        protected void write(ClassFileOutputStream stream) throws IOException {
                super.write(stream);
                // The body is always one two-byte pool index, so its length is written as 2.
                stream.writeInt(2);
                stream.writeConstant(constant);
        }

        public String toString() {
                return "constantvalueattribute<"+constant+">";
        }
}
