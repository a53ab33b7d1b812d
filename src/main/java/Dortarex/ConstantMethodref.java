package Dortarex;

import java.io.IOException;

/**
*<code>ConstantMethodref</code> is used to encode a reference to a class's method 
*(<code>methodref</code>, "<code>CONSTANT_Methodref</code>")
*within a bytecode file's constant pool.
*/
public class ConstantMethodref extends ConstantRef {    

        /**
         * Must match case 10 in ConstantPool.Entry.create.
         */
        static final int TAG=10; //bytecode tag for a methodref

        /**
         * Empty shell for ConstantPool.readAhead. Its class and name+type are read later by
         * readFull.
         */
        ConstantMethodref(ConstantPool pool) {
                super(pool);
        }

        /**
        *Constructs a new <code>ConstantMethodref</code> with the given parameters.
        *@param className the name of the class this <code>ConstantMethodref</code>
        *       is a reference to.  For convienience, class names are given in the same
        *       format as is used in <code>Object.getClass().getName()</code>, that is,
        *       <code>foo.Blah</code> rather than <code>Lfoo/Blah;</code>
        *@param name the name of this method.
        *@param s a <code>MethodSignature</code> for this method.
        *@see Dortarex.MethodSignature
        */
        public ConstantMethodref(String className, String name, MethodSignature s) {
                super(className,name,s);
        }

        ConstantMethodref(ConstantPool pool, ClassFileInputStream stream) throws IOException, VerificationException {
                super(pool,stream);
        }

        /**
        *Returns a copy of the signature for this class's method.
        */
        public MethodSignature getSignature() {
                // Built fresh from the descriptor on every call, so changing the result leaves
                // this constant unchanged.
                return new MethodSignature(getSignatureString());
        }

        /**
        *Returns the methodref tag (10) always.
        */
        public final int getTag() {
                return ConstantMethodref.TAG;
        }

        /** Undefined.  Returns 0 always. */
        public int getCount() {
                return 0;
        }       
        
        public String toString() {
                // Adds this prefix to the "<class,name+type>" text from ConstantRef.
                return "methodref"+super.toString();
        }
}
