package Dortarex;

import java.io.IOException;

/**
*<code>ConstantRef</code> is used to encode a reference to a field or method
*within a bytecode file's constant pool.
*This cannot be instantiated on its own and is used only as a superclass for
*those <code>Constant</code>s.
*/
public abstract class ConstantRef extends ConstantPool.Entry {

        protected ConstantClass cclass;
        protected ConstantNameAndType cnat;

        /**
         * Empty shell for ConstantPool.readAhead. The class and name+type are filled in later by
         * readFull.
         */
        ConstantRef(ConstantPool pool) {
                super(pool);
        }

        /**
         * Builds a free-standing entry. Its parts join a pool only through declareConstants when
         * the ref is added.
         */
        public ConstantRef(String cName, String name, Signature sig) {
                super();

                cclass=new ConstantClass(cName);
                cnat=new ConstantNameAndType(name,sig);
        }

        ConstantRef(ConstantPool pool, ClassFileInputStream stream)
           throws IOException, VerificationException {
                super(pool);
                read(stream);
        }

        public String getClassName() {
                return cclass.getName();
        }

        public void setName(String name) {
                cnat.setName(name);
        }

        public String getName() {
                return cnat.getName();
        }

        /**
        *Returns the String representation of the reference signature,
        *which is of the form <code>Lfoo/Bar;</code>, <code>[Lfoo/Bar;</code>, <code>(ILfoo/Bar;)V</code>,
        *<code>()Lfoo/Bar;</code>, etc...
        */
        public String getSignatureString() {
                return cnat.getType();
        }

        void read(ClassFileInputStream stream) throws IOException, VerificationException {
                // The class index precedes the name+type index, matching write.
                cclass=(ConstantClass)(stream.readIndex(ConstantClass.class));
                cnat=(ConstantNameAndType)(stream.readIndex(ConstantNameAndType.class));
        }

        void declareConstants(int indentLevel, ConstantPool cp ) {
                super.declareConstants(indentLevel,cp);
                // Both parts must be in the pool before write looks up their indices. The
                // name+type then adds its own strings in turn.
                cp.addItem(cclass); cp.addItem(cnat);
        }
        
        void write(ClassFileOutputStream stream) throws IOException {
                super.write(stream);
                stream.writeConstant(cclass);
                stream.writeConstant(cnat);
        }

        public boolean equals(Object o) {
                // getClass rather than instanceof, so refs of different subclasses with equal
                // parts stay separate pool entries.
                return (o!=null && getClass()==o.getClass())
                       && (cclass.equals(((ConstantRef)o).cclass))
                       && (cnat.equals(((ConstantRef)o).cnat));
        }

        public Object clone() {
                ConstantRef cr=(ConstantRef)super.clone();
                cr.cclass=(ConstantClass)cclass.clone();
                cr.cnat=(ConstantNameAndType)cnat.clone();
                return cr;
        }

        public String toString() {
                return "<"+cclass+","+cnat+">";
        }
}
