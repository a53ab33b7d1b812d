/*
 * Reads a field entry from a class file stream as access flags, a name index, a descriptor index
 * and an attribute set, resolving both indices to ConstantUtf8 pool entries. Before constants are
 * declared, configuration bits can prune the Synthetic attribute and, for non-static fields only,
 * the ConstantValue attribute. Writing delegates to the superclass, with optional debug output of
 * the pool indices.
 */
package Dortarex;

import ValvoRia.Util;

import java.io.IOException;

/**
 * Field definition for a class. Defined by a FieldSignature.
 */
public class Field extends ClassElement
{
    public Field()
    {
    }

    /**
     * Creates a Field with the given access flags, field name and signature.
     */
    public Field(ClassElementAccessFlags accessFlags,
		 String name,
		 FieldSignature signature,
                 AttributeSet attributeSet)
    {
        super(accessFlags, name, signature, attributeSet);
    }

    /**
     * Reads a Field from a stream using the given ConstantPool.
     * Input format corresponds to the JVM class file format.
     */
    Field(ClassFileInputStream in)
        throws IOException, VerificationException
    {
        super(in);
    }

    void read(ClassFileInputStream in)
        throws IOException, VerificationException
    {
        accessFlags = new ClassElementAccessFlags(in);
        // The name and descriptor are two consecutive pool indices; each must resolve to a
        // ConstantUtf8, and that Class is loaded lazily on first use and cached in
        // constantUtf8Type.
        name = ((ConstantUtf8)in.readIndex(constantUtf8Type == null
                                           ? (constantUtf8Type = classForName("Dortarex.ConstantUtf8"))
                                           : constantUtf8Type)).getString();
        signature = new FieldSignature(((ConstantUtf8)in.readIndex(constantUtf8Type == null
                                                                   ? (constantUtf8Type = classForName("Dortarex.ConstantUtf8"))
                                                                   : constantUtf8Type)).getString());
        attributeSet = new AttributeSet(in);

	if (Util.isDebug()) {
            System.out.println("Field: " + ((FieldSignature)getSignature()).getType() + " " + name);
        }
    }

    void declareConstants(int configure, ConstantPool cpool)
    {
        // Attributes are removed before delegating, so super.declareConstants works on the already
        // pruned attribute set.
        if ((configure & ClassFile.REMOVE_FIELD_SYNTHETIC_ATTRIBUTE) == ClassFile.REMOVE_FIELD_SYNTHETIC_ATTRIBUTE)
            removeAttribute("Synthetic");
        // Only instance fields lose ConstantValue; a static field keeps it even when the flag is
        // set.
        if (!isStatic() && (configure & ClassFile.REMOVE_NONSTATIC_CONSTANT_VALUE_ATTRIBUTE) == ClassFile.REMOVE_NONSTATIC_CONSTANT_VALUE_ATTRIBUTE)
            removeAttribute("ConstantValue");
	super.declareConstants(configure, cpool);
    }

    public FieldSignature getFieldSignature()
    {
	return (FieldSignature)signature;
    }

    void write(ClassFileOutputStream out)
        throws IOException
    {
	if (Util.isDebug()) {
            System.out.println("Field: " + ((FieldSignature)getSignature()).getType() + " " + name);
        }
	{
	    // Prints the name and compiled descriptor as hex indices looked up in the output stream's
	    // constant pool.
	    if (Util.isDebug()) {
                System.out.println("field name index == "
                                   + Integer.toHexString(out.getConstantPool().getUtf8(name))
                                   + "; desc == "
                                   + Integer .toHexString(out.getConstantPool().getUtf8(signature.compile())));
            }

	    super.write(out);
	}
    }
    
    public String toString()
    {
        return "field" + super.toString();
    }
    
    static private Class constantUtf8Type;

    /**
     * Loads the named class, turning a missing class into a
     * NoClassDefFoundError.
     */
    static private Class classForName(String name)
    {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
