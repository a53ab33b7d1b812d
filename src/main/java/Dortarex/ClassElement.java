package Dortarex;

import ValvoRia.Util;

import java.io.IOException;

/** 
 * A class for maintaining an object of a persistant Class component or Class Element. 
 * ClassElements are used primarily by the Dortarex library developer as structure
 * in which to provide common methods for two separate subclasses.
 *
 * 
 */

public abstract class ClassElement extends TypedSet.Item implements AccessTaggedComponent {

    /** Access Flags associated with this ClassElement.
     *  @see ClassElementAccessFlags
     */
    protected ClassElementAccessFlags accessFlags;

    /**
     * Reference to the ClassFile within which this ClassElement exists
     */
    protected ClassFile cFile;

    /**
      * Name of this ClassElement
      */
    protected String name;
    
    /**
     * Signature of this ClassElement
     */
    protected Signature signature;

    /**
      * AttributeSet associated with this ClassElement
      */
    protected AttributeSet attributeSet;

    /**
      * Dummy constructor
      */
    public ClassElement() {
    }
    
    /**
     * Constructor permitting the name, signature, and attributeSet fields to be specified
     * directly
     * @param flags The Access Flags for the field
     * @param name A string specifying the name of the ClassElement
     * @param signature The Signature object associated with this ClassElement
     * @param attributeSet The AttributeSet associated with this ClassElement
     *
     */
    public ClassElement(ClassElementAccessFlags flags,
			       String name,
			       Signature signature,
			       AttributeSet attributeSet) {

	// cFile is not set here; only the stream constructor fills it, so getClassFile returns null
	// for elements built this way.
	this.accessFlags = flags;
	this.name = name;
	this.attributeSet = attributeSet;
	this.signature = signature;
    }

    ClassElement(ClassFileInputStream in) throws IOException, VerificationException {
	// The ClassFile reference is assigned after super(in) has returned.
	super(in);
	this.cFile = in.getClassFile();
    }

    /**
     * @return The reference to the ClassFile associated with this ClassElement
     */
    public ClassFile getClassFile() {
	return this.cFile;
    }

    /**
     * Sets the name of the ClassElement
     * @param name The String to set the name to
     */
    public void setName(String name) {
	this.name = name;
    }

    /**
     * gets the name of the ClassElement
     * @return The String name of the ClassElement
     */
    public String getName() {
	return this.name;
    }

    /**
     * @return The signature of the ClassElement
     */
    public Signature getSignature() {
	return signature;
    }

    /**
     * Sets the signature of the ClassElement
     * @param signature The Signature for this ClassElement
     */
    public void setSignature(Signature signature) {
	this.signature = signature;
    }

    /**
      * Set the Signature of the ClassElement from a String
      * @param sigString A string describing the ClassElements Signature
      * @todo This currently only creates FieldSignatures
      */
    public void setSignature(String sigString) {
	// Every string is wrapped as a FieldSignature, whatever kind of element this is.
	this.setSignature(new FieldSignature(sigString));
    }

    /**
     * Returns the AttributeSet associated with this ClassElement
     *  @return The AttributeSet associated with this ClassElement
     */
    public AttributeSet getAttributeSet() {
	return attributeSet;
    }

    /**
     * Returns the ClassElementAccessFlags for this ClassElement
     * @return The ClassElementAccessFlags for this ClassElement
     * @see ClassElementAccessFlags
     */
    public ClassElementAccessFlags getAccessFlags() {
	return accessFlags;
    }

    /**
     * Adds an Attribute to the AttributeSet of this ClassElement
     * @param attribute The Attribute to add to this ClassElements
     *        AttributeSet
     * @return True if the Attribute is successfully added
     * @see AttributeSet
     * @see Attribute
     */
    public boolean addAttribute(Attribute attribute) {
	// If the element was built with a null AttributeSet, this and the other attribute methods
	// throw NullPointerException.
	return attributeSet.add(attribute);
    }

    /**
     * Returns, if present, the Attribute by a specified name of this ClassElement
     * @param req The name of the requested Attribute
     * @return The Attribute by the requested name if present, null otherwise
     * @see AttributeSet
     * @see Attribute
     */
    public Attribute getAttribute(String req) {
	// Lookup goes by attribute class name, as AttributeSet.getAttribute does.
	return attributeSet.getAttribute(req);
    }

    /**
     * Removes the Attribute of a specified name from this ClassElements AttirbuteSet
     * @param req The name of the Attribute to remove
     * @return True if the named Attribute is successfully removed, false otherwise
     */
    public boolean removeAttribute(String req) {
	return attributeSet.removeAttribute(req);
    }

    /**
     * Must run before write. Every string that write emits as an index (the name, the compiled
     * signature and each attribute's name) has to be in the pool first.
     */
    void declareConstants(int configure, ConstantPool cpool) {
	cpool.addUtf8(name);
	cpool.addUtf8(signature.compile());
	attributeSet.declareConstants(configure, cpool);
    }

    void write(ClassFileOutputStream out) throws IOException {
	// Follows the class-file member layout: access flags, name index, descriptor index, then
	// attributes.
	accessFlags.write(out);

	if (Util.isDebug())
	    System.out.println("writing index for "+name+"("+out.getConstantPool().getUtf8(name)+")");
	
	out.writeUtf8(name);
	// The signature is compiled again here. It must give the same string that declareConstants
	// added, or the pool lookup will not find it.
	out.writeUtf8(signature.compile());
	attributeSet.write(out);
    }

    public String toString() {
	// The access flags print as hex without a prefix, so "0x" is added here.
	return "<acc==0x"+accessFlags+","+name+","+signature+","+attributeSet+">";
    }
    
    /**
      * Determines if an access flag is set to public
      * @return true if the public flag is set, false otherwise
      * @see Dortarex.AccessConstants#PUBLIC 
      */
    public boolean isPublic() {
	return accessFlags.isPublic();
    }
    
    /**
     * Determines if an access flag is set to private
     * @return true if the private is set, false otherwise
     * @see Dortarex.AccessConstants#PRIVATE
     */
    public boolean isPrivate() {
	return accessFlags.isPrivate();
    }
    
    /**
     * Determines if an access flag is set to protected
     * @return true if the protected is set, false otherwise
     * @see Dortarex.AccessConstants#PROTECTED
     */
    public boolean isProtected() {
	return accessFlags.isProtected();
    }
    
    /**
     * Determines if an access flag is set to static
     * @return true if the static flag is set, false otherwise
     * @see Dortarex.AccessConstants#STATIC
     */
    public boolean isStatic() {
	return accessFlags.isStatic();
    }
    
    /**
     * Determines if an access flag is set to final
     * @return true if the final flag is set, false otherwise
     * @see Dortarex.AccessConstants#FINAL
     */
    public boolean isFinal() {
	return accessFlags.isFinal();
    }
    
    /**
     * Determines if an access flag is set to super
     * @return true if the super flag is set, false otherwise
     * @see Dortarex.AccessConstants#SUPER
     */
    public boolean isSuper() {
	// ClassElementAccessFlags overrides isSuper to return false, since for members 0x0020 means
	// SYNCHRONIZED.
	return accessFlags.isSuper();
    }
    
    /**
     * Determines if an access flag is set to synchronized
     * @return true if the synchronized flag is set, false otherwise
     * @see Dortarex.AccessConstants#SYNCHRONIZED
     */
    public boolean isSynchronized() {
	return accessFlags.isSynchronized();
    }
    
    /**
     * Determines if an access flag is set to volatile
     * @return true if the volatile flag is set, false otherwise
     * @see Dortarex.AccessConstants#VOLATILE
     */
    public boolean isVolatile() {
	return accessFlags.isVolatile();
    }
    
    /**
     * Determines if an access flag is set to transient
     * @return true if the transient flag is set, false otherwise
     * @see Dortarex.AccessConstants#TRANSIENT
     */
    public boolean isTransient() {
	return accessFlags.isTransient();
    }
    
    /**
     * Determines if an access flag is set to native
     * @return true if the native flag is set, false otherwise
     * @see Dortarex.AccessConstants#NATIVE
     */
    public boolean isNative() {
	return accessFlags.isNative();
    }
    
    /**
     * Determines if an access flag is set to interface
     * @return true if the interface flag is set, false otherwise
     * @see Dortarex.AccessConstants#INTERFACE
     */
    public boolean isInterface() {
	return accessFlags.isInterface();
    }
    
    /**
     * Determines if an access flag is set to abstract
     * @return true if the abstract flag is set, false otherwise
     * @see Dortarex.AccessConstants#ABSTRACT
     */
    public boolean isAbstract() {
	return accessFlags.isAbstract();
    }
    
    /**
     * Determines if an access flag is set to strict
     * @return true if the strict flag is set, false otherwise
     * @see Dortarex.AccessConstants#STRICT
     */
    public boolean isStrict() {
	return accessFlags.isStrict();
    }
}
