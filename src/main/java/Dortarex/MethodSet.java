/*
 * A typed set of Method items that can be built from a collection or read from a class-file
 * stream. Its text form is each method's toString on its own line.
 */
package Dortarex;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

public class MethodSet extends TypedSet {
  public MethodSet() {
    super();
  }

  public MethodSet(Collection c) {
    super(c);
  }

  public MethodSet(int initCapacity) {
    super(initCapacity);
  }

  public MethodSet(int initCapacity, float loadFactor) {
    super(initCapacity, loadFactor);
  }

  MethodSet(ClassFileInputStream in) throws IOException, VerificationException {
    super(in);
  }

  MethodSet(Collection collection,
            ClassFileInputStream in) throws IOException, VerificationException {
    super(collection, in);
  }

  /**
   * Reports Method as the element type that this set holds.
   */
  Class validItemType() {
    return Method.class;
  }

  public String toString() {
    String ret = "";
    Object m;
    for (Iterator iter = iterator(); iter.hasNext();) {
      m = iter.next();
      // Each method is followed by a newline, so an empty set yields "" and n methods yield n
      // lines.
      ret += (m + "\n");
    }
    return ret;
  }
}
