package Dortarex;

import java.io.IOException;
import java.util.Collection;

/**
 * Represents the interface definitions for a class.
 * See Interface for more information.
 */
public class InterfaceSet extends TypedSet
{
    /**
     * Creates an empty InterfaceSet Used for construction in subclasses.
     */
    public InterfaceSet()
    {
    }

    /**
     * Creates a InterfaceSet containing the interfaces in the given
     * collection.
     */
    public InterfaceSet(Collection c)
    {
	super(c);
    }

    /**
     * Creates a InterfaceSet with the given initial capacity.
     */
    public InterfaceSet(int initCapacity)
    {
	super(initCapacity);
    }

    /**
     * Creates a InterfaceSet with the given initial capacity and
     * load factor.
     */
    public InterfaceSet(int initCapacity, float loadFactor)    
    {
	super(initCapacity, loadFactor);
    }

    /**
     * Reads a InterfaceSet from a stream using the given ConstantPool.
     * Input format corresponds to the JVM class file format.
     */
    InterfaceSet(ClassFileInputStream in)
        throws IOException, VerificationException
    {
	super(in);
    }

    /**
     * Reads a InterfaceSet from a stream using the given ConstantPool.
     * Input format corresponds to the JVM class file format.
     */
    InterfaceSet(Collection c, ClassFileInputStream in)
        throws IOException, VerificationException
    {
	super(c, in);
    }

    /**
     * Returns Interface.class.
     */
    Class validItemType()
    {
	// Interface's class is resolved by binary name on the first call and cached, so the string
	// must follow any rename or move of Interface. Concurrent first calls only store the same
	// Class object.
	return interfaceType
               ==
               null
               ?
               (interfaceType = classForName("Dortarex.Interface"))
               :
               interfaceType;
    }

    static private Class interfaceType;

    /**
     * Loads the named class, turning a missing class into a
     * NoClassDefFoundError.
     */
    static private Class classForName(String name)
    {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // ClassNotFoundException is rethrown unchecked as NoClassDefFoundError with the cause
            // attached, so the lookup fits inside an expression.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
