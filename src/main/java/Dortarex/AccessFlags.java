package Dortarex;

import ValvoRia.Util;

import java.io.IOException;

/** 
  * Class to read/write and maintain a set of class member access flags.
  *
  * @see AccessTaggedComponent
  *
  */

public class AccessFlags implements AccessConstants,
                                    AccessTaggedComponent,
                                    Cloneable {
    /**
     * The raw 16-bit flag word, tested against the AccessConstants masks. SUPER and SYNCHRONIZED
     * share 0x0020, so the meaning of that bit depends on whether the flags belong to a class or
     * to a member.
     */
    protected short flags;
    
    /** Creates an empty set of access flags */
    public AccessFlags() {
    }
    
    /** Creates a set of access flags from a specified short value. 
      * The value can be the result of a logical OR of the defined
      * access flag integer constants */
      
    public AccessFlags(short flags) {
	this.flags = flags;
    }

    AccessFlags(ClassFileInputStream in) throws IOException {
	read(in);
    }
	
    void read(ClassFileInputStream in) throws IOException {
	// Reads exactly the two bytes that write emits.
	flags = in.readShort();
    }
    
    void write(ClassFileOutputStream out) throws IOException {
	if (Util.isDebug())
	    System.out.println("access Flags "+Integer.toHexString(flags));
	
	// writeShort emits the low 16 bits, so a set that is read and then written back is unchanged.
	out.writeShort(flags);
    }
    
    public void setFlags(short flags) {
	this.flags = flags;
    }
   
    public short getFlags() {
	return flags;
    }

    /**
     * Returns true if the PUBLIC flag is set, false otherwise
     */
    public boolean isPublic() {
	return (flags & PUBLIC) != 0;
    }
    
    /**
     * Returns true if the PRIVATE flag is set, false otherwise
     */
    public boolean isPrivate() {
	return (flags & PRIVATE) != 0;
    }
    
    /**
     * Returns true if the PROTECTED flag is set, false otherwise
     */
    public boolean isProtected() {
	return (flags & PROTECTED) != 0;
    }
    
    /**
     * Returns true if the STATIC flag is set, false otherwise
     */
    public boolean isStatic() {
	return (flags & STATIC) != 0;
    }
    
    /**
     * Returns true if the FINAL flag is set, false otherwise
     */
    public boolean isFinal() {
	return (flags & FINAL) != 0;
    }
    
    /**
     * Returns true if the SUPER flag is set, false otherwise
     */
    public boolean isSuper() {
	return (flags & SUPER) != 0;
    }
    
    /**
     * Returns true if the SYNCHRONIZED flag is set, false otherwise
     */
    public boolean isSynchronized() {
	// Tests SUPER, which has the same value as SYNCHRONIZED, so the result is the same;
	// ClassAccessFlags overrides this to return false.
	return (flags & SUPER) != 0;
    }
    
    /**
     * Returns true if the VOLATILE flag is set, false otherwise
     */
    public boolean isVolatile() {
	return (flags & VOLATILE) != 0;
    }
    
    /**
     * Returns true if the TRANSIENT flag is set, false otherwise
     */
    public boolean isTransient() {
	return (flags & TRANSIENT) != 0;
    }
    
    /**
     * Returns true if the NATIVE flag is set, false otherwise
     */
    public boolean isNative() {
	return (flags & NATIVE) != 0;
    }
    
    /**
     * Returns true if the INTERFACE flag is set, false otherwise
     */
    public boolean isInterface() {
	return (flags & INTERFACE) != 0;
    }
    
    /**
     * Returns true if the ABSTRACT flag is set, false otherwise
     */
    public boolean isAbstract() {
	return (flags & ABSTRACT) != 0;
    }
    
    /**
     * Returns true if the STRICT flag is set, false otherwise
     */
    public boolean isStrict() {
	return (flags & STRICT) != 0;
    }

    /**
     * Checks if a specified AccessFlags object is the same as this one. 
     * @param other An Access Flags object to compare this one with
     */
    public boolean equals(AccessFlags other) {
	return other.getFlags() == getFlags();
    }

    /**
     * Returns the short representing the Access Flags as a hex string
     */
    public String toString() {
	return Integer.toHexString(flags);
    }
    
    /**
     * Returns a copy of this object
     */
    public Object clone() {
	try {
	    // The short is copied by value, so the clone's flags change independently of this object.
	    return super.clone();
	} catch (CloneNotSupportedException e) {
	    // Not reached in practice, because this class implements Cloneable.
	    return null;
	}
    }
}
