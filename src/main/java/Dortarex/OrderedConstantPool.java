/*
 * A constant pool that counts how many times an entry is added and, just before writing, rebuilds
 * its entry list keyed by those counts using a SortedMultiSet. Writing therefore always reorders
 * the pool first.
 */
package Dortarex;

import java.io.IOException;
import java.util.Iterator;

import util.SortedMultiSet;

public class OrderedConstantPool extends ConstantPool {
  public int addItem(Entry e) {
    int index = super.addItem(e);
    ((Entry) get(index)).incrCount();
    return index;
  }

  public void sort() {
    SortedMultiSet sms = new SortedMultiSet();
    Entry e;
    Object next;
    for (Iterator iter = iterator(); iter.hasNext();) {
      e = (Entry) iter.next();
      sms.put(new Integer(e.getCount()), e);
      // A double-width entry takes two consecutive slots, so the following slot is consumed as
      // well and filed under the same count.
      if (e instanceof DoubleWidthEntry) {
        next = iter.next();
        sms.put(new Integer(e.getCount()), next);
      }
    }

    collection = sms.toList();
  }

  void write(ClassFileOutputStream out) throws IOException {
    sort();
    super.write(out);
  }
}
