/*
 * An exception table whose add positions each new handler entry by comparing its pc range and
 * catch type with the existing entries. add1 first checks for a partial range overlap with an
 * entry whose catch type is strictly more or less specific; on finding one, splitEntries prints
 * both entries and throws. add2 then inserts at one less than a matching entry's index when the
 * new range nests inside or covers that entry and specificity allows, and otherwise appends. Catch
 * types are compared by loading the named classes.
 */
package Dortarex;

import java.util.Iterator;

public class ReorganizingExceptionTable extends ExceptionTable {
  public boolean add(Object o) {
    return add1((Entry) o);
  }

  private boolean add1(Entry newEntry) {
    Entry oldEntry;
    int relType;
    for (Iterator iter = this.iterator(); iter.hasNext();) {
      oldEntry = (Entry) iter.next();
      relType = areRelated(newEntry.getCatchType(),
                            oldEntry.getCatchType());
      // Equivalent catch types, including unrelated classes, are never checked for overlap.
      if (relType != ENTRIES_ARE_EQUIVALENT) {
        // New range starts first and ends inside the old one. For example, new [0,10) and old
        // [5,20) satisfy 0<5, 10<20 and 5<10.
        if (newEntry.getStartPC() < oldEntry.getStartPC() &&
            newEntry.getEndPC() < oldEntry.getEndPC() &&
            oldEntry.getStartPC() < newEntry.getEndPC()) {
          splitEntries(newEntry, oldEntry);
          continue;
        }
        // Mirror case: the old range starts first and the new one ends later, as with old [0,10)
        // and new [5,20).
        if (oldEntry.getStartPC() < newEntry.getStartPC() &&
            oldEntry.getEndPC() < newEntry.getEndPC() &&
            newEntry.getStartPC() < oldEntry.getEndPC()) {
          splitEntries(newEntry, oldEntry);
          continue;
        }
      }
    }
    return add2(newEntry);
  }

  private boolean add2(Entry newEntry) {
    int relType;
    Entry oldEntry;
    for (Iterator iter = this.iterator(); iter.hasNext();) {
      oldEntry = (Entry) iter.next();
      relType = areRelated(newEntry.getCatchType(),
                            oldEntry.getCatchType());

      // New range lies within the old one, as with [5,8) inside [0,10), and the old catch type is
      // not more specific.
      if (newEntry.getStartPC() >= oldEntry.getStartPC() &&
          newEntry.getEndPC() <= oldEntry.getEndPC() &&
          relType != OLD_ENTRY_IS_MORE_SPECIFIC) {
        super.add(indexOf(oldEntry) - 1, newEntry);
        return true;
      } else if (newEntry.getStartPC() <= oldEntry.getStartPC() &&
                 newEntry.getEndPC() >= oldEntry.getEndPC() &&
                 relType == NEW_ENTRY_IS_MORE_SPECIFIC) {
        super.add(indexOf(oldEntry) - 1, newEntry);
        return true;
      }
    }
    // No placement rule matched, so the base add appends the entry.
    return super.add(newEntry);
  }

  private void splitEntries(Entry e1, Entry e2) {
    System.out.println("splitEntries newEntry:" + e1);
    System.out.println("splitEntries oldEntry:" + e2);
    // Always throws after printing, so any partial overlap found in add1 aborts the add.
    throw new RuntimeException("ReorganizableExceptionTable areRelated==true");
  }

  private static final int ENTRIES_ARE_EQUIVALENT = 0;

  private static final int NEW_ENTRY_IS_MORE_SPECIFIC = 1;

  private static final int OLD_ENTRY_IS_MORE_SPECIFIC = 2;

  private int areRelated(String newCatchType, String oldCatchType) {
    // Treat java/lang/Throwable the same as a null (catch-all) type.
    if (newCatchType != null && newCatchType.equals("java/lang/Throwable"))
      newCatchType = null;
    if (oldCatchType != null && oldCatchType.equals("java/lang/Throwable"))
      oldCatchType = null;

    if (newCatchType == null) {
      if (oldCatchType == null)
        return ENTRIES_ARE_EQUIVALENT;
      else
        return OLD_ENTRY_IS_MORE_SPECIFIC;
    } else if (oldCatchType == null) {
      return NEW_ENTRY_IS_MORE_SPECIFIC;
    }

    // Internal names use '/', so they are converted to dotted names for Class.forName. A class
    // that cannot be loaded ends in a RuntimeException.
    try {
      Class catchTypeClass1 = Class.forName(newCatchType.replace('/', '.'));
      Class catchTypeClass2 = Class.forName(oldCatchType.replace('/', '.'));

      // If the new type is assignable from the old one, the new type is the superclass, so the old
      // entry is more specific. For example, new Exception and old IOException give
      // OLD_ENTRY_IS_MORE_SPECIFIC.
      if (catchTypeClass1.equals(catchTypeClass2))
        return ENTRIES_ARE_EQUIVALENT;
      else if (catchTypeClass1.isAssignableFrom(catchTypeClass2))
        return OLD_ENTRY_IS_MORE_SPECIFIC;
      else if (catchTypeClass2.isAssignableFrom(catchTypeClass1))
        return NEW_ENTRY_IS_MORE_SPECIFIC;
      else
        return ENTRIES_ARE_EQUIVALENT;
    } catch (ClassNotFoundException cnfe) {
      cnfe.printStackTrace();
      throw new RuntimeException(cnfe.toString());
    }
  }
}
