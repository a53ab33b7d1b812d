/*
 * Stores key-value pairs in a fixed array of singly linked buckets, pushing each new key onto its
 * bucket's head; put and remove locate a bucket with indexFor.
 */
package Dortarex.Tests.TestClasses;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * A small chained hash table, the optimizer's sample input that HashtableTest runs beside
 * java.util.Hashtable. Buckets are walked from the last to the first, as Hashtable does.
 */
public class LocalHashtable {

  static class Entry {
    Object key;
    Object value;
    Entry next;

    Entry(Object key, Object value, Entry next) {
      this.key = key;
      this.value = value;
      this.next = next;
    }
  }

  /**
   * Eleven buckets, never resized, so chains only lengthen as keys are added.
   */
  private Entry table[] = new Entry[11];

  private int indexFor(Object key) {
    // Masking off the sign bit keeps the remainder non-negative: a hashCode of -1 becomes
    // 2147483647, which gives bucket 1. A null key throws here.
    return (key.hashCode() & 0x7FFFFFFF) % table.length;
  }

  public Object put(Object key, Object value) {
    int index = indexFor(key);
    for (Entry e = table[index]; e != null; e = e.next) {
      if (e.key.equals(key)) {
	Object old = e.value;
	e.value = value;
	return old;
      }
    }
    // Reached only when no entry has an equal key, so each key appears at most once.
    table[index] = new Entry(key, value, table[index]);
    return null;
  }

  public Object remove(Object key) {
    int index = indexFor(key);
    Entry prev = null;
    for (Entry e = table[index]; e != null; prev = e, e = e.next) {
      if (e.key.equals(key)) {
	// A match at the chain's head is unlinked through the table slot, since it has no predecessor.
	if (prev == null)
	  table[index] = e.next;
	else
	  prev.next = e.next;
	return e.value;
      }
    }
    return null;
  }

  public Enumeration elements() {
    return new Enumerator();
  }

  /**
   * Enumerates the values. Like Hashtable's, it is not fail-fast: it walks the buckets as they
   * are when it reaches them.
   */
  class Enumerator implements Enumeration {
    /**
     * Starts past the last bucket and pre-decrements, so buckets are visited from 10 down to 0;
     * entry holds the next value to return.
     */
    int index = table.length;
    Entry entry = null;

    public boolean hasMoreElements() {
      while (entry == null && index > 0)
	entry = table[--index];
      return entry != null;
    }

    public Object nextElement() {
      if (!hasMoreElements())
	throw new NoSuchElementException("LocalHashtable Enumerator");
      Entry e = entry;
      entry = e.next;
      return e.value;
    }
  }

  public String toString() {
    StringBuffer buf = new StringBuffer("{");
    for (int i = table.length - 1; i >= 0; i--) {
      for (Entry e = table[i]; e != null; e = e.next) {
	// Separators are added only once something follows the opening brace.
	if (buf.length() > 1)
	  buf.append(", ");
	buf.append(e.key).append("=").append(e.value);
      }
    }
    return buf.append("}").toString();
  }
}
