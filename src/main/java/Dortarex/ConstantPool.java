package Dortarex;

import ValvoRia.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collection;
import java.util.NoSuchElementException;

/**
*<code>ConstantPool</code> encapsulates the constant pool present as part of a class file
*(a structure that contains constants used throughout the class).
*To see a class's constant pool, use the <code>ConstantPool.toString()</code> method
*({@link Dortarex.ConstantPool#toString()}).
*<p>
*A <code>ConstantPool.Entry</code> (the class representing a single constant)
*constructed with a parent pool adds itself to that pool in its constructor.
*Entries can be removed from the constant pool by calling {@link
*Dortarex.ConstantPool#remove(int)}, but removing a constant from the pool changes
*the indices of all constants after it.
*<p>
*Different kinds of constants are represented by different types of <code>Entry</code> objects.
*They are:
*<blockquote><pre>
* Constant               Representation
* ========               ==============
* string                 {@link Dortarex.ConstantString}
* utf8 string            {@link Dortarex.ConstantUtf8}
* class name             {@link Dortarex.ConstantClass}
* float                  {@link Dortarex.ConstantFloat}
* integer                {@link Dortarex.ConstantInteger}
* long                   {@link Dortarex.ConstantLong}
* double                 {@link Dortarex.ConstantDouble}
* name+type (for field)  {@link Dortarex.ConstantNameAndType}
* name+sig (for method)  {@link Dortarex.ConstantNameAndType}
* non-iface methodref    {@link Dortarex.ConstantMethodref}
* interface methodref    {@link Dortarex.ConstantInterfaceMethodref}
* field reference        {@link Dortarex.ConstantFieldref}
*</pre></blockquote>
*<p>
*Longs and doubles take up two indices in the pool; the second one holds a dummy
*entry that must not be accessed.
*/
public class ConstantPool extends TypedIndexedSet {

    /**
     * True only while read runs. Entries then live in tmppool, and adoptChild, readAhead, write
     * and toString behave differently.
     */
    protected boolean reading;

    /**
     * Entries being read. Slot i holds pool index i+1. Null outside read.
     */
    private Entry[] tmppool;

    //==== Constructors ===========================================
    
    /**
    *Constructs a new <code>ConstantPool</code>.
    */
    public ConstantPool() {
        super();
    }

    //copies a ConstantPool's contents by copy constructor, <<not>> clone()
    protected ConstantPool(Collection c) {
        super(c);
    }

    //may throw an exception if the stream is rubbish
    public ConstantPool(ClassFileInputStream stream) throws IOException, VerificationException {
        this();
        read(stream);
    }

    //==== Specific Entry methods =================================

    void read(ClassFileInputStream stream) throws IOException, VerificationException {
        int cpoolSize;

        reading=true;

        // The stored count is one more than the highest index, since index 0 is never present;
        // e.g. 4 means indices 1 to 3.
        cpoolSize=stream.readShort();

        //with the constant pool, index=1...(size-1)

        //we fill in the tmpPool so that entries referenced ahead of their position
        //can be created before the pool is complete
        tmppool=new Entry[cpoolSize-1]; //shift down by one since array is 0-indexed

        for (int i=0;i<(cpoolSize-1);i++) { // -1 since pool is 1-indexed
            // A slot is already filled when an earlier entry referred ahead to it through
            // readAhead. Such a shell only needs its data read.
            if (tmppool[i]==null) {
                // Entry constructors call adoptChild, which leaves the list unchanged while
                // reading, so the entry is held only in tmppool.
                tmppool[i]=Entry.create(this,stream);

                //longs and doubles waste an entry
                if (tmppool[i] instanceof ConstantDouble || tmppool[i] instanceof ConstantLong) i++;
            }
            else {
                // readFull checks the tag byte against the shell's type before reading the rest.
                tmppool[i].readFull(stream);
            }
        }

        //all constants are read, so we move our temp constants over to this pool.
        addAll(Arrays.asList(tmppool));
        // No longer needed once its contents are in the list. readAhead switches to get() because
        // reading turns false below.
        tmppool=null;

        reading=false;
    }

    void write(ClassFileOutputStream stream) throws IOException {
        // Writing mid-read would miss entries that are still only in tmppool.
        if (reading) throw new IllegalStateException("request to write constant pool while reading");
        int i;

        //we write newstream and then just copy it with no frills
        ByteArrayOutputStream newstream=new ByteArrayOutputStream();
        // Entries go to a buffer first because the count must come before them but is known only
        // after the loop. cpout is given the output stream's pool, which child references are
        // written against.
        ClassFileOutputStream cpout=new ClassFileOutputStream(newstream,stream.getConstantPool());

        for (i=1; i<=size(); i++) {
            Entry entry=(Entry)get(i);
            entry.write(cpout);

            if (entry instanceof DoubleWidthEntry) i++; //longs and doubles waste an entry
        }

        if (Util.isDebug()) {
            System.out.println("cpool size " + newstream.size());
        }

        // After the loop i is size()+1, the count format read expects; e.g. utf at 1, long at 2,
        // dummy at 3 ends with i=4.
        stream.writeShort(i);

        newstream.writeTo(stream);
    }

    /**
    *Adds a String to the contents of the pool. This is a convenience method
    *and does the following:
    *<blockquote><code>
    *{@link Dortarex.ConstantPool#addItem
            addItem}({@link Dortarex.ConstantString#ConstantString
            new ConstantString}(str));
    *</code></blockquote><p>
    *
    *@return the index of the new String
    *@see Dortarex.ConstantPool#addItem addItem
    *@see Dortarex.ConstantString ConstantString
    */
    public int addString(String str) {
        return addItem(new ConstantString(str));
    }

    /**
    *Adds a utf8 string to the contents of the pool. This is a convenience method
    *and does the following:
    *<blockquote><code>
    *{@link Dortarex.ConstantPool#addItem
            addItem}({@link Dortarex.ConstantUtf8#ConstantUtf8
            new ConstantUtf8}(str));
    *</code></blockquote><p>
    *
    *@return the index of the new utf8 string
    *@see Dortarex.ConstantPool#addItem addItem
    *@see Dortarex.ConstantUtf8 ConstantUtf8
    */
    public int addUtf8(String str) {
        return addItem(new ConstantUtf8(str));
    }

    /**
    *Adds a class name to the contents of the pool. This is a convenience method
    *and does the following:
    *<blockquote><code>
    *{@link Dortarex.ConstantPool#addItem
            addItem}({@link Dortarex.ConstantClass#ConstantClass
            new ConstantClass}(className));
    *</code></blockquote><p>
    *
    *@return the index of the new class name
    *@see Dortarex.ConstantPool#addItem addItem
    *@see Dortarex.ConstantClass ConstantClass
    */
    public int addClass(String className) {
        ConstantClass cc=new ConstantClass(className);
        return addItem(cc);
    }

    /**
    *Adds a float to the contents of the pool. This is a convenience method
    *and does the following:
    *<blockquote><code>
    *{@link Dortarex.ConstantPool#addItem
            addItem}({@link Dortarex.ConstantFloat#ConstantFloat
            new ConstantFloat}(value));
    *</code></blockquote><p>
    *
    *@return the index of the new float
    *@see Dortarex.ConstantPool#addItem addItem
    *@see Dortarex.ConstantFloat ConstantFloat
    */
    public int addFloat(float value) {
        return addItem(new ConstantFloat(value));
    }

    /**
    *Adds an integer to the contents of the pool. This is a convenience method
    *and does the following:
    *<blockquote><code>
    *{@link Dortarex.ConstantPool#addItem
            addItem}({@link Dortarex.ConstantInteger#ConstantInteger
            new ConstantInteger}(value));
    *</code></blockquote><p>
    *
    *@return the index of the new integer
    *@see Dortarex.ConstantPool#addItem addItem
    *@see Dortarex.ConstantInteger ConstantInteger
    */
    public int addInteger(int value) {
        return addItem(new ConstantInteger(value));
    }

    /**
    *Adds a long to the contents of the pool. This is a convenience method
    *and does the following:
    *<blockquote><code>
    *{@link Dortarex.ConstantPool#addItem
            addItem}({@link Dortarex.ConstantLong#ConstantLong
            new ConstantLong}(value));
    *</code></blockquote><p>
    *
    *@return the index of the new long
    *@see Dortarex.ConstantPool#addItem addItem
    *@see Dortarex.ConstantLong ConstantLong
    */
    public int addLong(long value) {
        //addItem reserves the second entry for the long
        return addItem(new ConstantLong(value));
    }

    /**
    *Adds a double to the contents of the pool. This is a convenience method
    *and does the following:
    *<blockquote><code>
    *{@link Dortarex.ConstantPool#addItem
            addItem}({@link Dortarex.ConstantDouble#ConstantDouble
            new ConstantDouble}(value));
    *</code></blockquote><p>
    *
    *@return the index of the new double
    *@see Dortarex.ConstantPool#addItem addItem
    *@see Dortarex.ConstantDouble ConstantDouble
    */
    public int addDouble(double value) {
        //addItem reserves the second entry for the double
        return addItem(new ConstantDouble(value));
    }

    /**
    *Adds a method's name and signature or a field's name and type to the contents of the pool.
    *This is a convenience method and does the following:
    *<blockquote><code>
    *{@link Dortarex.ConstantPool#addItem
            addItem}({@link Dortarex.ConstantNameAndType#ConstantNameAndType
            new ConstantNameAndType}(name,type);
    *</code></blockquote><p>
    *
    *@param name name of the field or method to be represented
    *@param type type or signature of the field or method to be represented
    *@return the index of the new <code>ConstantNameAndType</code>
    *@see Dortarex.ConstantPool#addItem addItem
    *@see Dortarex.ConstantNameAndType ConstantNameAndType
    */
    public int addNameAndType(String name, String type) {
        return addItem(new ConstantNameAndType(name,type));
    }

    /**
    *Adds a method to the contents of the pool. This is a convenience method
    *and does the following:
    *<blockquote><code>
    *{@link Dortarex.ConstantPool#addItem
            addItem}({@link Dortarex.ConstantInterfaceMethodref#ConstantInterfaceMethodref
            new ConstantInterfaceMethodref}(className,name,sig);
    *</code></blockquote><p>
    *
    *@param className class name in which the method to be represented occurs. As with
    *       reflection calls, the name much be in the form of not Lfoo/Blah;, but of foo.Blah
    *@param name name of the field or method to be represented
    *@param sig signature of the method to be represented
    *@return the index of the new <code>ConstantInterfaceMethodref</code>
    *@see Dortarex.ConstantPool#addItem addItem
    *@see Dortarex.ConstantInterfaceMethodref ConstantInterfaceMethodref
    */
    public int addInterfaceMethodref(String className, String name, MethodSignature sig) {
        return addItem(new ConstantInterfaceMethodref(className,name,sig));
    }

    /**
    *Adds a method to the contents of the pool. This is a convenience method
    *and does the following:
    *<blockquote><code>
    *{@link Dortarex.ConstantPool#addItem
            addItem}({@link Dortarex.ConstantMethodref#ConstantMethodref
            new ConstantMethodref}(className,name,sig);
    *</code></blockquote><p>
    *
    *@param className class name in which the method to be represented occurs. As with
    *       reflection calls, the name much be in the form of not Lfoo/Blah;, but of foo.Blah
    *@param name name of the field or method to be represented
    *@param sig signature of the method to be represented
    *@return the index of the new <code>ConstantMethodref</code>
    *@see Dortarex.ConstantPool#addItem addItem
    *@see Dortarex.ConstantMethodref ConstantMethodref
    */
    public int addMethodref(String className, String name, MethodSignature sig) {
        return addItem(new ConstantMethodref(className,name,sig));
    }

    /**
    *Adds a field to the contents of the pool. This is a convenience method
    *and does the following:
    *<blockquote><code>
    *{@link Dortarex.ConstantPool#addItem
            addItem}({@link Dortarex.ConstantFieldref#ConstantFieldref
            new ConstantFieldref}(className,name,sig));
    *</code></blockquote><p>
    *
    *@param className class name in which the field to be represented occurs. As with
    *       reflection calls, the name much be in the form of not Lfoo/Blah;, but of foo.Blah
    *@param name name of the field to be represented
    *@param sig signature of the field to be represented
    *@return the index of the new <code>ConstantFieldref</code>
    *@see Dortarex.ConstantPool#addItem addItem
    *@see Dortarex.ConstantFieldref ConstantFieldref
    */
    public int addFieldref(String className, String name, FieldSignature sig) {
        return addItem(new ConstantFieldref(className,name,sig));
    }

    //Get item indices wrappers

    /**
    *Gets the index of an equivalent String in the pool.
    *This is a convenience method
    *and does the following:
    *<blockquote><code>
    *{@link Dortarex.ConstantPool#getItemIndex
            getItemIndex}({@link Dortarex.ConstantString#ConstantString
            new ConstantString}(str));
    *</code></blockquote><p>
    *
    *@return the index of the String
    *@see Dortarex.ConstantPool#getItemIndex getItemIndex
    *@see Dortarex.ConstantString ConstantString
    */
    public int getString(String str) {
        return getItemIndex(new ConstantString(str));
    }

    /**
    *Gets the index of an equivalent utf8 String in the pool.
    *This is a convenience method
    *and does the following:
    *<blockquote><code>
    *{@link Dortarex.ConstantPool#getItemIndex
            getItemIndex}({@link Dortarex.ConstantUtf8#ConstantUtf8
            new ConstantUtf8}(str));
    *</code></blockquote><p>
    *
    *@return the index of the utf8 String
    *@see Dortarex.ConstantPool#getItemIndex getItemIndex
    *@see Dortarex.ConstantUtf8 ConstantUtf8
    */
    public int getUtf8(String str) {
        return getItemIndex(new ConstantUtf8(str));
    }

    /**
    *Gets the index of an equivalent class in the pool.
    *This is a convenience method
    *and does the following:
    *<blockquote><code>
    *{@link Dortarex.ConstantPool#getItemIndex
            getItemIndex}({@link Dortarex.ConstantClass#ConstantClass
            new ConstantClass}(className));
    *</code></blockquote><p>
    *
    *@return the index of the class
    *@see Dortarex.ConstantPool#getItemIndex getItemIndex
    *@see Dortarex.ConstantClass ConstantClass
    */
    public int getClass(String className) {
        return getItemIndex(new ConstantClass(className));
    }

    /**
    *Gets the index of an equivalent float in the pool.
    *This is a convenience method
    *and does the following:
    *<blockquote><code>
    *{@link Dortarex.ConstantPool#getItemIndex
            getItemIndex}({@link Dortarex.ConstantFloat#ConstantFloat
            new ConstantFloat}(value));
    *</code></blockquote><p>
    *
    *@return the index of the float
    *@see Dortarex.ConstantPool#getItemIndex getItemIndex
    *@see Dortarex.ConstantFloat ConstantFloat
    */
    public int getFloat(float value) {
        return getItemIndex(new ConstantFloat(value));
    }

    /**
    *Gets the index of an equivalent integer in the pool.
    *This is a convenience method
    *and does the following:
    *<blockquote><code>
    *{@link Dortarex.ConstantPool#getItemIndex
            getItemIndex}({@link Dortarex.ConstantInteger#ConstantInteger
            new ConstantInteger}(value));
    *</code></blockquote><p>
    *
    *@return the index of the integer
    *@see Dortarex.ConstantPool#getItemIndex getItemIndex
    *@see Dortarex.ConstantInteger ConstantInteger
    */
    public int getInteger(int value) {
        return getItemIndex(new ConstantInteger(value));
    }

    /**
    *Gets the index of an equivalent long in the pool.
    *This is a convenience method
    *and does the following:
    *<blockquote><code>
    *{@link Dortarex.ConstantPool#getItemIndex
            getItemIndex}({@link Dortarex.ConstantLong#ConstantLong
            new ConstantLong}(value));
    *</code></blockquote><p>
    *
    *@return the index of the long
    *@see Dortarex.ConstantPool#getItemIndex getItemIndex
    *@see Dortarex.ConstantLong ConstantLong
    */
    public int getLong(long value) {
        return getItemIndex(new ConstantLong(value));
    }

    /**
    *Gets the index of an equivalent double in the pool.
    *This is a convenience method
    *and does the following:
    *<blockquote><code>
    *{@link Dortarex.ConstantPool#getItemIndex
            getItemIndex}({@link Dortarex.ConstantDouble#ConstantDouble
            new ConstantDouble}(value));
    *</code></blockquote><p>
    *
    *@return the index of the double
    *@see Dortarex.ConstantPool#getItemIndex getItemIndex
    *@see Dortarex.ConstantDouble ConstantDouble
    */
    public int getDouble(double value) {
        return getItemIndex(new ConstantDouble(value));
    }

    /**
    *Gets the index of an equivalent method or field name and signature or
    *a method or field name and type in the pool.
    *This is a convenience method
    *and does the following:
    *<blockquote><code>
    *{@link Dortarex.ConstantPool#getItemIndex
            getItemIndex}({@link Dortarex.ConstantNameAndType#ConstantNameAndType
            new ConstantNameAndType}(name,type);
    *</code></blockquote><p>
    *
    *@param name name of the field or method to be represented
    *@param type type or signature of the field or method to be represented
    *@return the index of the <code>ConstantNameAndType</code>
    *@see Dortarex.ConstantPool#getItemIndex getItemIndex
    *@see Dortarex.ConstantNameAndType ConstantNameAndType
    */
    public int getNameAndType(String name, String type) {
        return getItemIndex(new ConstantNameAndType(name,type));
    }

    /**
    *Gets the index of an equivalent method in the pool.
    *This is a convenience method
    *and does the following:
    *<blockquote><code>
    *{@link Dortarex.ConstantPool#getItemIndex
            getItemIndex}({@link Dortarex.ConstantInterfaceMethodref#ConstantInterfaceMethodref
            new ConstantInterfaceMethodref}(className,name,sig);
    *</code></blockquote><p>
    *
    *@param className class name in which the method to be represented occurs. As with
    *       reflection calls, the name much be in the form of not Lfoo/Blah;, but of foo.Blah
    *@param name name of the field or method to be represented
    *@param sig signature of the method to be represented
    *@return the index of the <code>ConstantInterfaceMethodref</code>
    *@see Dortarex.ConstantPool#getItemIndex getItemIndex
    *@see Dortarex.ConstantInterfaceMethodref ConstantInterfaceMethodref
    */
    public int getInterfaceMethodref(String className, String name, MethodSignature sig) {
        return getItemIndex(new ConstantInterfaceMethodref(className,name,sig));
    }

    /**
    *Gets the index of an equivalent method in the pool.
    *This is a convenience method
    *and does the following:
    *<blockquote><code>
    *{@link Dortarex.ConstantPool#getItemIndex
            getItemIndex}({@link Dortarex.ConstantMethodref#ConstantMethodref
            new ConstantMethodref}(className,name,sig);
    *</code></blockquote><p>
    *
    *@param className class name in which the method to be represented occurs. As with
    *       reflection calls, the name much be in the form of not Lfoo/Blah;, but of foo.Blah
    *@param name name of the field or method to be represented
    *@param sig signature of the method to be represented
    *@return the index of the <code>ConstantMethodref</code>
    *@see Dortarex.ConstantPool#getItemIndex getItemIndex
    *@see Dortarex.ConstantMethodref ConstantMethodref
    */
    public int getMethodref(String className, String name, MethodSignature sig) {
        return getItemIndex(new ConstantMethodref(className,name,sig));
    }

    /**
    *Gets the index of an equivalent field in the pool.
    *This is a convenience method
    *and does the following:
    *<blockquote><code>
    *{@link Dortarex.ConstantPool#getItemIndex
            getItemIndex}({@link Dortarex.ConstantFieldref#ConstantFieldref
            new ConstantFieldref}(className,name,sig));
    *</code></blockquote><p>
    *
    *@param className class name in which the field to be represented occurs. As with
    *       reflection calls, the name much be in the form of not Lfoo/Blah;, but of foo.Blah
    *@param name name of the field to be represented
    *@param sig signature of the field to be represented
    *@return the index of the <code>ConstantFieldref</code>
    *@see Dortarex.ConstantPool#getItemIndex getItemIndex
    *@see Dortarex.ConstantFieldref ConstantFieldref
    */
    public int getFieldref(String className, String name, FieldSignature sig) {
        return getItemIndex(new ConstantFieldref(className,name,sig));
    }

    //==== List (java.util.*) methods ==============================

    /**
    *Inserts "o" into the pool if it is not already in there (by checking equals()).
    *Longs and doubles get a dummy entry after them, and the constants that "o"
    *contains are added as well.
    *@return <code>false</code> if an equal constant was already in the pool
    */
    public boolean add(Object o) {
        // A positive index means an equal entry exists; pool indices start at 1.
        if (indexOf(o)>0) return false;
        // Unlike addItem, this never sets o's parentPool.
        super.add(o);

        // The dummy must follow immediately so the next constant lands two indices later.
        if (o instanceof DoubleWidthEntry) super.add(new DummyEntry());

        ((Entry)o).declareConstants(0,this);
        return true;
    }

    /**
    *Obtains the constant stored at the index "index".  If the Object is of type
    *ConstantPool.DummyEntry, an IllegalArgumentException is thrown --
    *the actual item was requested inadvertantly
    *@throws IllegalArgumentException if the second part of a long or double constant is
    *       requested
    */
    public Object get(int index) {
        // Indices are 1-based, matching the class file.
        Entry e=(Entry)super.get(index);
        // A dummy is never handed out. Asking for it means an index was computed without allowing
        // for a long or double.
        if (!(e instanceof DummyEntry)) return e;
        throw new IllegalArgumentException("Attempt to access 2nd word of double or long constant item in constant pool");
    }

    //==== Item-based methods =========================================

    /**
    *Inserts "o" into the pool if it is not already in there.
    *If an equal constant is already in the pool, its index is returned instead.
    *@return the index of this Item in the pool
    *@see Dortarex.ConstantPool#add
    */
    public int addItem(Entry o) {
        // Reuses an equal entry instead of adding a duplicate. In that case the argument itself
        // stays out of the pool.
        int i=indexOf(o);
        if (i>0) return i;

        // The entry goes in before its children, so its index is fixed first and declareConstants
        // appends any new children after it.
        super.add(o);
        //the index of the newly added item
        i=size();

        // i was taken before this, so the returned index is the entry's, not the dummy's; e.g.
        // with 4 entries a new long gets 5 and its dummy 6.
        if (o instanceof DoubleWidthEntry) super.add(new DummyEntry());

        o.declareConstants(0,this);

        // Entries built without a pool are adopted here. One already owned by another pool keeps
        // that owner.
        if (o.parentPool==null) o.parentPool=this;

        return i;
    }

    /**
    *Obtains the index of an Item.
    *@throws NoSuchElementException if <code>o</code> is not in the constant pool
    *@see Dortarex.ConstantPool#indexOf
    */
    public int getItemIndex(Entry o) {
        // Same lookup as addItem, but it never adds.
        int i=indexOf(o);
        if (i>0) return i;
        else throw new NoSuchElementException(o+" is not in the constant pool");
    }

    /**
    *Removes the element at the specified index from the pool.
    *<b>Use with care</b> as constants are often matched up by index
    *with their references.  Ensure that the index you are removing is not used.
    */
    public Object remove(int i) {
        // The list shifts after removal, so a long's or double's dummy now sits at i and is
        // removed too. Later indices drop by 2.
        Entry e=(Entry)super.remove(i);
        if (e instanceof DoubleWidthEntry) super.remove(i);
        return e;
    }

    //==== Other methods ============================================

    /**
    *Returns a String describing the entire constant pool.
    *This can be useful for several purposes, such as locating the constants
    *used by a method or class or for making sure your code is being read
    *or written properly.
    */
    public String toString() {
        StringBuffer buf=new StringBuffer("::CPOOL::");

        // While reading, the entries sit in tmppool and are not yet in the list.
        if (reading) {
            buf.append("<<currently reading>>\n");
        }
        else {
            Object o;
            for (int i=1;i<=size();i++) {
                // get would throw on a dummy; the skip below steps over it.
                buf.append("\n").append(i).append(" ==> ").append(o=get(i));

                //we have to jump another index if it was a double or long
                //(from the constant pool specification)
                if (o instanceof DoubleWidthEntry) i++;
            }
            buf.append("\n::END::");
        }
        return buf.toString();
    }

    //==== Hierarchy communication methods ============================

    Entry readAhead(Class type, int index) throws VerificationException {
        // After reading, index refers to the finished pool.
        if (!reading) {
            return (Entry)get(index);
        }
        else try {
            // index-1 because slot 0 holds pool index 1. Otherwise an empty shell is built through
            // the type's ConstantPool constructor, and readFull fills it when the loop reaches
            // that index.
            if (tmppool[index-1]!=null) return tmppool[index-1];
            else return tmppool[index-1]=(ConstantPool.Entry)type.getDeclaredConstructor(
                    ConstantPool.class).newInstance(this);
        }
        catch (NoSuchMethodException e) {
            // Every entry type needs a declared constructor taking only a ConstantPool, or reading
            // a forward reference to it fails here.
            throw new Error("NoSuchMethodException in class ConstantPool");
        }
        catch (InvocationTargetException e) {
            // Only a VerificationException or RuntimeException from the constructor passes
            // through. Any other cause becomes an Error.
            try {
                //we accept exception from the constructor if they exist
                throw (VerificationException)e.getTargetException();
            }
            catch (ClassCastException cce) {
                try {
                    //...we also accept runtime exceptions from the constructor
                    throw (RuntimeException)e.getTargetException();
                }
                catch (ClassCastException cce2) {
                    //any other exception from the constructor is unexpected
                    throw new Error("InvocationTargetException in class ConstantPool");
                }
            }
        }
        catch (IllegalAccessException e) {
            throw new Error("IllegalAccessException in class ConstantPool");
        }
        catch (InstantiationException e) {
            //Abstract Classes cannot be instantiated...
            throw new Error("InstantiationException in class ConstantPool");
        }
    }

    Entry adoptChild(Entry o) {
        // While reading, constructors must get themselves back so the identity check in
        // Entry(ConstantPool) passes; tmppool holds them instead.
        if (reading) return o;
        // Returns the pool's equal entry, which differs from o when one was already present.
        // Callers compare identity to detect that.
        return (Entry)get(addItem(o));
    }

    void disownChild(Entry o) {
        // During read the list does not hold the entries yet, so there is nothing to remove.
        if (reading) throw new IllegalStateException("ConstantPool.disownChild() called during read");
        int i=indexOf(o);
        // Removes whichever entry equals o, not necessarily o itself.
        if (i>0) remove(i);
    }

    Class validItemType() {
        return ConstantPool.Entry.class;
    }

    //==== Dummy Entry ================================================

    //This is used in the constant pool to waste the second entry of a double or long
    private static class DummyEntry extends Entry {
        /**
         * The dummy only occupies an index and has no bytes of its own.
         */
        void read(ClassFileInputStream stream) throws IOException, VerificationException {
            //do nothing
        }

        /**
         * ConstantPool.write steps over dummies, and this writes nothing, not even a tag.
         */
        void write(ClassFileOutputStream stream) throws IOException {
            //do nothing
        }

        public boolean equals(Object o) {
            // Throws so that a dummy is never matched by value. Nothing should compare it.
            throw new UnsupportedOperationException("Attempt to access a dummy constant pool item");
        }

        public int getTag() {
            // -1 is not a valid constant tag.
            return -1;
        }

        public int getCount() {
            return 0;
        }

        public String toString() {
            return "dummy<>";
        }
    }

    //==== Double-width Entry =========================================

    //base class for constants that take up two entries in the pool (longs and doubles)
    public static abstract class DoubleWidthEntry extends Entry {
        /**
         * Subclasses take two indices. add, addItem, remove, write and toString all test for this
         * type to place or skip the dummy.
         */
        protected DoubleWidthEntry() {
        }

        protected DoubleWidthEntry(ConstantPool pool) {
            super(pool);
        }
    }

    //==== Generic Entry ==============================================

    /**
    *<code>ConstantPool.Entry</code> is the base class for objects that hold entries
    *inside a bytecode file's constant pool.  Do not directly implement constants from here,
    *instead, use the available implementations from this package, such as
    *<code>ConstantString</code> and <code>ConstantClass</code>
    *i.e.
    *<blockquote><code>{@link Dortarex.ConstantPool#addItem addItem}(
                    {@link Dortarex.ConstantString new ConstantString}("blah"));</code></blockquote>
    *<p>
    *
    *@see Dortarex.ConstantString
    *@see Dortarex.ConstantClass
    *@see Dortarex.ConstantUtf8
    *@see Dortarex.ConstantFloat
    *@see Dortarex.ConstantInteger
    *@see Dortarex.ConstantLong
    *@see Dortarex.ConstantDouble
    *@see Dortarex.ConstantNameAndType
    *@see Dortarex.ConstantMethodref
    *@see Dortarex.ConstantInterfaceMethodref
    *@see Dortarex.ConstantFieldref
    *@see Dortarex.ConstantPool
    *@see Dortarex.TypedIndexedSet.Item
    */

    //We explicitely require that all subclasses provide their own implementation for
    //equals(), while the rest of the Object methods can be left to the default implementation
    //unless, of course, they want to be overridden.
    //Subclasses of Entry use the stream reading/writing functions,
    //but also provide other methods for accessing their values.
    public static abstract class Entry extends TypedIndexedSet.Item implements Cloneable, ConstantTags {

        /**
         * Set by the pool constructor, addItem or setPool. Null while the entry is free-standing.
         */
        protected ConstantPool parentPool; //directly protected as used often
        /**
         * Raised by incrCount; only some subclasses report it through getCount.
         */
        protected int count=0;

        public static Entry create(ConstantPool pool, ClassFileInputStream stream) throws IOException, VerificationException {
            int type;

            // The tag byte comes first, then each constructor reads its own body. Values without a
            // case, such as 2, are rejected below.
            switch (type=stream.readByte()) {
            case ConstantUtf8.TAG: return new ConstantUtf8(pool,stream);
            case ConstantInteger.TAG: return new ConstantInteger(pool,stream);
            case ConstantFloat.TAG: return new ConstantFloat(pool,stream);
            case ConstantLong.TAG: return new ConstantLong(pool,stream);
            case ConstantDouble.TAG: return new ConstantDouble(pool,stream);
            case ConstantClass.TAG: return new ConstantClass(pool,stream);
            case ConstantString.TAG: return new ConstantString(pool,stream);
            case ConstantFieldref.TAG: return new ConstantFieldref(pool,stream);
            case ConstantMethodref.TAG: return new ConstantMethodref(pool,stream);
            case ConstantInterfaceMethodref.TAG: return new ConstantInterfaceMethodref(pool,stream);
            case ConstantNameAndType.TAG: return new ConstantNameAndType(pool,stream);
            default:
                throw new VerificationException("unknown type of constant (" + type + ")");
            }
        }

        //needed by subclasses that are not yet part of a pool
        protected Entry() {
            // No adoptChild call, so building such an entry never touches a pool.
            super();
        }

        protected Entry(ConstantPool pool) {
            // Set first, so that addItem inside adoptChild sees an owner and leaves it.
            parentPool=pool;

            //make sure we are using the correct constant for this parent
            if (parentPool.adoptChild(this)!=this) {
                // Outside reading, building an entry equal to one already in the pool fails here.
                throw new Error("ConstantPool.Item already in ConstantPool at Item.<init>");
            }

        }

        //like read(), but also reads and checks the type byte.
        void readFull(ClassFileInputStream stream) throws IOException, VerificationException {
            // Used for shells from readAhead, whose type came from the referring entry. A mismatch
            // is an Error, not a VerificationException.
            if (getTag()!=stream.readByte()) throw new Error("type mismatch in Item.readFull()");
            read(stream);
        }

        public abstract boolean equals(Object o); //this is redeclared from Object

        abstract void read(ClassFileInputStream stream) throws IOException, VerificationException;

        //constants that contain other constants (such as nameandtype)
        //add those to the given pool here
        void declareConstants(int indentLevel, ConstantPool cpool) {
        }

        void write(ClassFileOutputStream stream) throws IOException {
            // The tag byte opens every constant; subclasses call this first, then write their
            // body.
            stream.writeByte(getTag());
        }

        public void clearPool(ConstantPool pool) {
            setPool(null);
        }

        public void setPool(ConstantPool pool) {
            // Identity check: moving to the same pool must not remove and re-add the entry.
            if (parentPool==pool) return; //ref equ, not obj (not overridden in subclasses, this is ok)

            //move our constant to be declared by a new pool
            if (parentPool!=null) {
                // Removes whichever entry in the old pool equals this one.
                parentPool.disownChild(this);
            }
            parentPool=pool;
            if (parentPool!=null) {
                // Fails if the new pool already holds an equal but different entry.
                if (parentPool.adoptChild(this)!=this) {
                    throw new Error("ConstantPool.Item already in ConstantPool at Item.setPool()");
                }
            }
        }

        public ConstantPool getPool() {
            return parentPool;
        }

        public abstract int getTag();

        public abstract String toString();

        public Object clone() {
            try {
                // Shallow copy: parentPool and count carry over, and subclasses holding child
                // constants clone those themselves.
                return super.clone();
            }
            catch (CloneNotSupportedException e) {
                throw new InternalError("Clone JVM error -- "+e);
            }
        }

        //count is the number of times something has used this constant
        public void incrCount() {
            count++;
        }

        public abstract int getCount();

    }
}
