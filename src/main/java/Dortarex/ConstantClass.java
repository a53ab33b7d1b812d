/*
 * Class constant-pool entry (tag 7) that holds the class name as a ConstantUtf8. When read, it
 * resolves an index to that entry; when written, it writes a reference to it. declareConstants
 * adds the name to the pool so that the reference can be resolved.
 */
package Dortarex;

import java.io.IOException;

public class ConstantClass extends ConstantPool.Entry {
    static final int TAG=7;

    protected ConstantUtf8 name;
    static Class constantUtf8Class;

    public ConstantClass(String name) {
	this.name=new ConstantUtf8(name);
    }

    ConstantClass(ConstantPool parentPool) {
	super(parentPool);
    }

    ConstantClass(ConstantPool parentPool,ClassFileInputStream in) throws IOException,VerificationException {
	super(parentPool);
	read(in);
    } 

    public String getName() {
	return name.getString();
    }

    void read(ClassFileInputStream in) throws IOException,VerificationException {
	// The ConstantUtf8 class object is looked up once and cached in the static field; classForName
	// turns a missing class into NoClassDefFoundError.
	name=(ConstantUtf8) in.readIndex((constantUtf8Class==null)?
					 (constantUtf8Class=classForName("Dortarex.ConstantUtf8")):
					 constantUtf8Class);
    }


    void declareConstants(int configure,ConstantPool cpool) {
	super.declareConstants(configure,cpool);
	cpool.addItem(name);
    }

    void write(ClassFileOutputStream out) throws IOException {
	super.write(out);
	out.writeConstant(name);
    }

    /**
     * Entries are equal when their name entries are equal.
     */
    public boolean equals(Object o) {
	return (o instanceof ConstantClass)&&
	name.equals(((ConstantClass)o).name);
    }

    public Object clone() {
	ConstantClass cc=(ConstantClass)super.clone();
	// The copy shares the same name object instead of copying it.
	cc.name=name; return cc;
    }

    public final int getTag() {
	return TAG;
    }

    public int getCount() {
	return 0;
    }

    public String toString() {
	return "class<"+name+">";
    }

    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	}
    }

}
