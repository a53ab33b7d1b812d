package Dortarex;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

/**
  * Collection of reusable Attribute objects
  *
  */

public class AttributeSet extends TypedSet {

    static Class classAttribute;

    /**
     * Construct an empty AttributeSet
     */
    public AttributeSet() {
    }
    
    /**
     * Construct a new AttributeSet composed of the items contained in a specified
     * Collection of Attributes.
     * @param c The specified collection of Attributes from which to build the
     *        new AttributeSet
     */
    public AttributeSet(Collection c) {
	super (c);
    }

    /** 
      * Construct an AttributeSet specifying an initial capacity
      * @param initCapacity The initial capacity of the AttributeSet
      */
    public AttributeSet(int initCapacity) {
	super(initCapacity);
    }

    /** 
      * Construct an AttributeSet specifying the initial capacity and the load factor
      * of the AttributeSet's hash table
      * @param initCapacity The initial capacity of the AttributeSet
      * @param loadFactor The load factor of the AttributeSet's hash table
      */
    public AttributeSet(int initCapacity, float loadFactor) {
	super(initCapacity, loadFactor);
    }
    
    AttributeSet(ClassFileInputStream in) throws IOException,
                                          VerificationException {
	super(in);
    }

    AttributeSet(Collection collection, ClassFileInputStream in) throws IOException,
                                                                VerificationException {
	super(collection, in);
    }

    protected TypedCollection.Item makeItem(ClassFileInputStream in) throws IOException,
                                                                      VerificationException {
	// Each item is built through Attribute.create, so names without a matching class become
	// UnknownAttribute.
	return Attribute.create(in);
    }

    /**
     * Returns, if present, a reference to the Attribute of a specified name
     * in this AttributeSet.
     *
     * @param req The name of the requested Attribute.
     * @return The Attribute by the specified name if present, null otherwise
     */
    public Attribute getAttribute(String req) {
	Iterator i = iterator();

	while (i.hasNext()) {

	    Attribute a = (Attribute) i.next();
	    
	    // Matching uses the runtime class name, not the name field. Dortarex.CodeAttribute becomes
	    // "CodeAttribute", and dropping the 9-character suffix gives "Code". An UnknownAttribute
	    // therefore matches only "Unknown".
	    String s = a.getClass().getName();

	    if (s.endsWith("Attribute")) {
		int j = s.lastIndexOf('.');
		String ss = s.substring(j+1, s.length()-9);
		if (ss.equals(req))
		    return a;
	    }
	}

	// null when nothing matches, including when the set is empty.
	return null;
    }

    /**
     * Removes an Attribute with a specified name from the AttributeSet
     *
     * @param req The name of the Attribute to remove
     * @return True if an Attribute with the requested name was removed
     *         False if no Attribute with the requested name was found 
     *            in the AttributeSet
     */
    public boolean removeAttribute(String req) {
	Iterator iter = iterator();

	while (iter.hasNext()) {

	    Attribute a = (Attribute) iter.next();

	    String s = a.getClass().getName();

	    if (s.endsWith("Attribute")) {
		int j = s.lastIndexOf('.');
		String ss = s.substring(j+1, s.length()-9);
		if (ss.equals(req)) {
		    // Removes through the iterator so the set is not changed behind it; only the first
		    // match is removed.
		    iter.remove();
		    return true;
		}
	    }
	}

	return false;
    }

    Class validItemType() {
	// The set accepts only Attribute items; the class object is cached after the first call.
	return classAttribute == null ? (classAttribute = loadClass("Dortarex.Attribute")) : classAttribute;
    }
    
    
    static Class loadClass(String className) {

	try {

	    try {
		
		return Class.forName(className);
		
	    } catch (ClassNotFoundException ex) {
		
		throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		
	    }
	    
	} catch (Throwable undeclared) {
	    
	    throw rethrow(undeclared);
	    
	}

    }

    private static <T extends Throwable>  RuntimeException rethrow(Throwable thrown) throws T {

	throw (T) thrown;

    }

}
