/*
 * Wraps a Collection of Items and forwards every Collection method to it, adding class-file input
 * and output. The reading constructor takes a u2 count, then builds that many Items through
 * makeItem from the subclass's validItemType. declareConstants lets each Item register its
 * constants in a ConstantPool, and write emits the count followed by each Item in iteration order.
 * Subclasses choose the backing collection and how it is copied.
 */
package Dortarex;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Iterator;

/**
 * A collection of class-file items kept in a backing collection. Read as a u2 count followed by
 * the items; written the same way.
 */
public abstract class TypedCollection implements Collection, Cloneable {

  /**
   * One item of a TypedCollection, read from and written to a class file.
   */
  public static abstract class Item {
    public Item() { }
    public Item(ClassFileInputStream in) throws IOException, VerificationException {
      read(in);
    }

    abstract void read(ClassFileInputStream in) throws IOException, VerificationException;
    abstract void declareConstants(int configure, ConstantPool cpool);
    abstract void write(ClassFileOutputStream out) throws IOException;
  }

  protected Collection collection;

  protected TypedCollection(Collection c) {
    collection = c;
  }

  /**
   * Reads the count as unsigned, so from 0 to 65535 items.
   */
  TypedCollection(Collection c, ClassFileInputStream in)
    throws IOException, VerificationException {
    this(c);
    int count = in.readUnsignedShort();
    for (int i = 0; i < count; i++) {
      collection.add(makeItem(in));
    }
  }

  /**
   * The class of the items, built from the stream by its (ClassFileInputStream) constructor.
   */
  abstract Class validItemType();

  protected Item makeItem(ClassFileInputStream in) throws IOException, VerificationException {
    try {
      // Looks up the one-argument stream constructor by reflection; setAccessible lets it be
      // non-public.
      Constructor c = validItemType().getDeclaredConstructor(new Class[] {ClassFileInputStream.class});
      c.setAccessible(true);
      return (Item) c.newInstance(new Object[] {in});
    } catch (InvocationTargetException e) {
      // Checked and unchecked failures thrown inside the Item's constructor are rethrown
      // unchanged, so a malformed class file reports the same exception a direct call would; any
      // other throwable becomes an InternalError that keeps it as the cause.
      Throwable t = e.getTargetException();
      if (t instanceof IOException) throw (IOException) t;
      if (t instanceof VerificationException) throw (VerificationException) t;
      if (t instanceof RuntimeException) throw (RuntimeException) t;
      throw (Error) new InternalError(t.toString()).initCause(t);
    } catch (ReflectiveOperationException e) {
      // A missing or inaccessible constructor, or an abstract item class, means validItemType
      // names a type that cannot be built.
      throw (Error) new InternalError(e.toString()).initCause(e);
    }
  }

  void declareConstants(int configure, ConstantPool cpool) {
    Iterator iter = collection.iterator();
    while (iter.hasNext()) {
      ((Item) iter.next()).declareConstants(configure, cpool);
    }
  }

  void write(ClassFileOutputStream out) throws IOException {
    // The size goes first so that the reading constructor knows where the items end.
    out.writeShort(collection.size());
    Iterator iter = collection.iterator();
    while (iter.hasNext()) {
      ((Item) iter.next()).write(out);
    }
  }

  /**
   * The copy's backing collection is made by cloneMeInto.
   */
  public Object clone() {
    try {
      // super.clone copies fields, so tc.collection still refers to this object's collection until
      // cloneMeInto gives the copy its own; without that, changes to either would show in both.
      TypedCollection tc = (TypedCollection) super.clone();
      cloneMeInto(tc);
      return tc;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone JVM error -- " + e);
    }
  }

  protected abstract void cloneMeInto(TypedCollection tc);

  public int size() { return collection.size(); }
  public boolean isEmpty() { return collection.isEmpty(); }
  public boolean contains(Object o) { return collection.contains(o); }
  public Iterator iterator() { return collection.iterator(); }
  public Object[] toArray() { return collection.toArray(); }
  public Object[] toArray(Object[] a) { return collection.toArray(a); }
  public boolean add(Object o) { return collection.add(o); }
  public boolean remove(Object o) { return collection.remove(o); }
  public boolean containsAll(Collection c) { return collection.containsAll(c); }
  public boolean addAll(Collection c) { return collection.addAll(c); }
  public boolean removeAll(Collection c) { return collection.removeAll(c); }
  public boolean retainAll(Collection c) { return collection.retainAll(c); }
  public void clear() { collection.clear(); }
  public String toString() { return collection.toString(); }
}
