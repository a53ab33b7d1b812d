package Dortarex;

import java.io.IOException;
import java.util.Collection;

/**
 * Represents the field definitions for a class.
 * See Field for more information.
 */
public class FieldSet extends TypedSet
{
    /**
     * Creates an empty FieldSet Used for construction in subclasses.
     */
    public FieldSet()
    {
    }

    /**
     * Creates a FieldSet containing the fields in the given collection.
     */
    public FieldSet(Collection c)
    {
	super(c);
    }

    /**
     * Creates a FieldSet with the given initial capacity.
     */
    public FieldSet(int initCapacity)
    {
	super(initCapacity);
    }

    /**
     * Creates a FieldSet with the given initial capacity and
     * load factor.
     */
    public FieldSet(int initCapacity, float loadFactor)    
    {
	super(initCapacity, loadFactor);
    }

    /**
     * Reads a FieldSet from a stream using the given ConstantPool.
     * Input format corresponds to the JVM class file format.
     */
    FieldSet(ClassFileInputStream in) throws IOException, VerificationException
    {
	super(in);
    }

    /**
     * Reads a FieldSet from a stream using the given ConstantPool.
     * Input format corresponds to the JVM class file format.
     */
    FieldSet(Collection c, ClassFileInputStream in) throws IOException, VerificationException
    {
	super(c, in);
    }

    /**
     * Returns Field.class.
     */
    Class validItemType()
    {
	// Field's class is resolved by name on the first call and cached. The string has to follow any
	// rename or move of Field.
	return fieldType == null
               ? (fieldType = classForName("Dortarex.Field")) : fieldType;
    }
    static private Class fieldType;

    /**
     * Loads the named class, turning a missing class into a
     * NoClassDefFoundError.
     */
    static private Class classForName(String name)
    {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // ClassNotFoundException is rethrown as the unchecked NoClassDefFoundError with its
            // cause kept, so the lookup fits inside the conditional expression above.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
