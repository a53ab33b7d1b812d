package Dortarex;

import java.io.IOException;

/**
*<code>ConstantNameAndType</code> is used to encode a class's field or a method's signature
*(<code>nameAndType</code>, "<code>CONSTANT_NameAndType</code>")
*within a bytecode file's constant pool.
*/
public class ConstantNameAndType extends ConstantPool.Entry {

        /**
         * Must match case 12 in ConstantPool.Entry.create.
         */
        static final int TAG=12; //bytecode tag for a nameAndType

        protected ConstantUtf8 name;
        protected ConstantUtf8 descriptor;

        /**
         * Empty shell for ConstantPool.readAhead. Both strings are read later by readFull.
         */
        ConstantNameAndType(ConstantPool pool) {
                super(pool);
        }

        /**
        *Constructs a new <code>ConstantNameAndType</code> with the given parameters.
        *@param name the name of this field or method
        *@param type the descriptor for this field or method
        */
        public ConstantNameAndType(String name, String type) {
                super();
                this.name=new ConstantUtf8(name);
                descriptor=new ConstantUtf8(type);
        }

        /**
        *Constructs a new <code>ConstantNameAndType</code> with the given parameters.
        *@param name the name of this field or method
        *@param sig the <code>MethodSignature</code> or <code>FieldSignature</code>
        *       for the method or field represented by this constant
        *@see Dortarex.MethodSignature
        *@see Dortarex.FieldSignature
        */
        public ConstantNameAndType(String name, Signature sig) {
                // The signature is reduced to its descriptor string here, so equality later
                // depends only on that text.
                this(name, sig.compile());
        }

        ConstantNameAndType(ConstantPool pool, ClassFileInputStream stream) throws IOException, VerificationException {
                super(pool);
                read(stream);
        }

        void read(ClassFileInputStream stream) throws IOException, VerificationException {
                // The name index comes before the descriptor index, the same order write uses.
                // Both sides must change together.
                name=(ConstantUtf8)(stream.readIndex(ConstantUtf8.class));
                descriptor=(ConstantUtf8)(stream.readIndex(ConstantUtf8.class));
        }

        void declareConstants(int indentLevel, ConstantPool cp ) {
                super.declareConstants(indentLevel,cp);
                // Both strings must be in the pool before write looks up their indices. addItem
                // keeps an existing equal string rather than this object.
                cp.addItem(name); cp.addItem(descriptor);
        }
        
        void write(ClassFileOutputStream stream) throws IOException {
                super.write(stream);
                stream.writeConstant(name);
                stream.writeConstant(descriptor);
        }

        /**
        *Sets the name of the field or method represented by this constant.
        */
        public void setName(String name) {
                // The new string belongs to no pool; it is added only when declareConstants runs
                // for this constant.
                this.name=new ConstantUtf8(name);
        }

        /**
        *Gets the name of the field or method represented by this constant.
        */
        public String getName() {
                return name.getString();
        }

        /**
        *Gets the descriptor of the field or method represented by this constant.
        */
        public String getType() {
                return descriptor.getString();
        }

        /**
        *Compares the name and type.
        */
        public boolean equals(Object o) {
                // Both parts are compared by string value, so entries from different pools can be
                // equal.
                return (o instanceof ConstantNameAndType)
                       && (name.equals(((ConstantNameAndType)o).name))
                       && (descriptor.equals(((ConstantNameAndType)o).descriptor));
        }

        /**
        *Clones this <code>ConstantNameAndType</code>, including all contained constants
        */
        public Object clone() {
                // The contained strings are cloned too, so the clone shares no Utf8 objects with
                // this entry.
                ConstantNameAndType cnat=(ConstantNameAndType)super.clone();
                cnat.name=(ConstantUtf8)name.clone();
                cnat.descriptor=(ConstantUtf8)descriptor.clone();
                return cnat;
        }

        /**
        *Returns the name+type tag (12) always.
        */
        public final int getTag() {
                return ConstantNameAndType.TAG;
        }

        /** Undefined.  Returns 0 always. */
        public int getCount() {
                return 0;
        }       
        
        public String toString() {
                return "name+type<"+name+","+descriptor+">";
        }
}
