/*
 * A Set backed by a HashSet, with TypedCollection supplying the operations over it, so duplicate
 * items collapse according to their equals and hashCode. cloneMeInto gives a copy its own HashSet.
 */
package Dortarex;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

abstract class TypedSet extends TypedCollection implements Set {

  public static abstract class Item extends TypedCollection.Item {
    public Item() { }
    public Item(ClassFileInputStream in) throws IOException, VerificationException {
      super(in);
    }
  }

  protected TypedSet() {
    super(new HashSet());
  }

  protected TypedSet(Collection c) {
    super(c);
  }

  protected TypedSet(int initCapacity) {
    super(new HashSet(initCapacity));
  }

  protected TypedSet(int initCapacity, float loadFactor) {
    super(new HashSet(initCapacity,loadFactor));
  }

  /**
   * Starts from an empty HashSet that TypedCollection fills from the stream.
   */
  TypedSet(ClassFileInputStream in)
    throws IOException, VerificationException {
    super(new HashSet(),in);
  }

  TypedSet(Collection collection,ClassFileInputStream in)
    throws IOException, VerificationException {
    super(collection,in);
  }

  /**
   * Copies into a fresh HashSet so the clone shares element objects but not the set itself.
   */
  protected void cloneMeInto(TypedCollection tc) {
    HashSet hs = new HashSet();
    hs.addAll(collection);
    tc.collection = hs;
  }

}
