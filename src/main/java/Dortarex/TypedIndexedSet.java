/*
 * A List over an ArrayList that numbers its positions from 1 instead of 0. get, set, remove,
 * indexOf, lastIndexOf, listIterator(int) and subList translate between the two numberings, while
 * the inherited TypedCollection methods work on the same backing list.
 */
package Dortarex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

abstract class TypedIndexedSet extends TypedCollection implements List {


  /**
   * Base for element types, built either empty or read from a class file stream through
   * TypedCollection.Item.
   */
  public static abstract class Item extends TypedCollection.Item {
    public Item() { }
    public Item(ClassFileInputStream in) throws IOException, VerificationException {
      super(in);
    }
  }

  protected TypedIndexedSet() {
    super(new ArrayList());
  }

  /**
   * Presizes the backing list to the size of c before adding its items.
   */
  protected TypedIndexedSet(Collection c) {
    this(c.size());
    addAll(c);
  }

  protected TypedIndexedSet(int initCapacity) {
    super(new ArrayList(initCapacity));
  }

  /**
   * Starts from an empty ArrayList and hands the stream to TypedCollection to fill it.
   */
  TypedIndexedSet(ClassFileInputStream in)
    throws IOException, VerificationException {
    super(new ArrayList(),in);
  }

  /**
   * Prints each element after its 1-based number, e.g. "1 ==> x" on its own line; an empty set
   * prints "".
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    for (int i = 1; i <= size(); ++i) {
      buf.append("\n").append(i).append(" ==> ").append(get(i));
    }
    return buf.toString();
  }

  public void add(int index, Object element) {
    ((List)this.collection).add(index,element);
  }

  public boolean addAll(int index, Collection c) {
    throw new UnsupportedOperationException(
      "TypedIndexedSet.addAll(int index, Collection c) not supported");
  }

  /**
   * Casts the backing collection to ArrayList, which every constructor here supplies.
   */
  public void ensureCapacity(int minCapacity) {
    ((ArrayList)this.collection).ensureCapacity(minCapacity);
  }

  /**
   * Index 1 is the first element; index 0 maps to -1 and ArrayList throws
   * IndexOutOfBoundsException.
   */
  public Object get(int index) {
    return ((List)this.collection).get(index - 1);
  }

  /**
   * A found element's 0-based position becomes 1-based, while -1 for absence passes through
   * unchanged, so 0 is never returned.
   */
  public int indexOf(Object elem) {
    int index = ((List)this.collection).indexOf(elem);
    return (index >= 0 ? index + 1 : index);
  }

  public int lastIndexOf(Object elem) {
    int index = ((List)this.collection).lastIndexOf(elem);
    return (index >= 0 ? index + 1 : index);
  }

  public ListIterator listIterator() {
    return ((List)this.collection).listIterator();
  }

  public ListIterator listIterator(int index) {
    return ((List)this.collection).listIterator(index - 1);
  }

  public Object remove(int i) {
    return ((List)this.collection).remove(i - 1);
  }

  public Object set(int index, Object element) {
    return ((List)this.collection).set(index - 1,element);
  }

  /**
   * Both bounds shift down by one with the end still exclusive: subList(1,3) covers elements 1 and
   * 2.
   */
  public List subList(int fromIndex, int toIndex) {
    return ((List)this.collection).subList(fromIndex - 1,toIndex - 1);
  }

  public void trimToSize() {
    ((ArrayList)this.collection).trimToSize();
  }

  /**
   * Gives the copy its own ArrayList holding the same element objects, so adding or removing in
   * one does not change the other.
   */
  protected void cloneMeInto(TypedCollection tc) {
    ArrayList alist = new ArrayList(collection.size());
    alist.addAll(collection);
    tc.collection = alist;
  }

}
