/*
 * An Object array that grows when set writes past its end, fills new slots with a default entry
 * and counts writes in modCount. get returns null for out-of-range indexes, but swap indexes the
 * array directly. The inner list and iterator views skip null slots and capture modCount when
 * created, so a set made later makes the iterator throw ConcurrentModificationException.
 */
package util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Array that grows on demand when an element is set past its end.
 * New slots are filled with the default entry.
 **/

public class GrowingArray implements Cloneable {
	private Object[] elts;
	private Object defaultEntry;
	private transient int modCount=0; // counts modifications made through set()

	public GrowingArray(int initialCapacity) {
		this(initialCapacity, null);
	}

	public GrowingArray(int initialCapacity, Object defaultEntry) {
		elts = new Object[initialCapacity];
		this.defaultEntry = defaultEntry;
		Arrays.fill(elts, defaultEntry);
	}

	public GrowingArray() {
		this(0, null);
	}

	/**
	 * Grows only when needed, to 2*size - old.length/2 slots; 4 slots and size 5 give 10 - 2 = 8.
	 * The new tail gets defaultEntry only when it is non-null, because a fresh array already holds
	 * nulls.
	 */
	private void grow(int size) {
		if (elts.length < size) {
			Object[] old=elts;
			elts = new Object[2*size - old.length/2];
			System.arraycopy(old, 0, elts, 0, old.length);
			if (defaultEntry != null)
				Arrays.fill(elts, old.length, elts.length, defaultEntry);
		}
	}

	/**
	 * This is the capacity, so it counts default and null slots as well as elements that were set.
	 */
	public final int size() {
		return elts.length;
	}

	public final void set(int ix, Object elt) {
		// Negative indexes are ignored silently, and any non-negative index grows the array to
		// hold it.
		if (ix < 0) return;
		grow(ix+1);
		elts[ix] = elt;
		modCount++;
	}

	/**
	 * Neither grows nor bumps modCount, so both indexes must already be below size(), and open
	 * iterators do not notice the swap.
	 */
	public final void swap(int x, int y) {
		Object temp = elts[x];
		elts[x] = elts[y];
		elts[y] = temp;
	}

	public String toString() {
		return asList().toString();
	}

	public Object clone() { // copies the element array, not the elements
		GrowingArray arr=null;
		try {
			arr = (GrowingArray) super.clone();
			// Without this step the clone and the original would share one array after
			// super.clone.
			arr.elts = elts.clone();
			arr.modCount = modCount;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(); // won't happen
		}
		return arr;
	}

	/**
	 * Fixed-size list backed by the current elts, null slots included; after grow replaces the
	 * array, the list keeps showing the old one.
	 */
	public List asList() {
		return Arrays.asList(elts);
	}
	/**
	 * returns a new list holding the non-null elements of the GrowingArray,
	 *  in index order.
	 **/

	public List asCondensedList() {
		List ret = new ArrayList();
		for (Iterator iter=asList().iterator(); iter.hasNext(); ) {
			Object o=iter.next();
			if (o == null) continue;
			ret.add(o);
		}

		return ret;
	}

	public final Object get(int ix) {
		if (elts.length > ix && ix >= 0)
			return elts[ix];
		return null;
	}

	/**
	 * Null slots are never compared, so contains(null) is false.
	 */
	public boolean contains(Object o) {
		for (int i=0; i<size(); i++) {
			if (elts[i] != null && elts[i].equals(o))
				return true;
		}
		return false;
	}

	/**
	 * Read-only List over the non-null slots only, so positions count non-null elements and every
	 * mutator throws UnsupportedOperationException.
	 */
	private class GrowingArrayList implements List {
		private int lastmod=modCount;
		private int cursize=-1;

		public void add(int index, Object element) {
			throw new UnsupportedOperationException();
		}

		public boolean add(Object o) {
			throw new UnsupportedOperationException();
		}

		public boolean addAll(Collection c) {
			throw new UnsupportedOperationException();
		}

		public boolean addAll(int index, Collection c) {
			throw new UnsupportedOperationException();
		}

		public void clear() {
			throw new UnsupportedOperationException();
		}

		public boolean contains(Object o) {
			return o!=null && GrowingArray.this.contains(o);
		}

		public boolean containsAll(Collection c) {
			Iterator i = c.iterator();
			while (i.hasNext())
				if (!contains(i.next()))
					return false;
			return true;
		}

		public boolean equals (Object o) {
			if (!(o instanceof GrowingArrayList))
				return false;
			Iterator i1 = iterator();
			Iterator i2 = ((GrowingArrayList)o).iterator();
			try {
				while (i1.hasNext()) {
					if(!i1.next().equals(i2.next()))
						return false;
				}
			} catch (NoSuchElementException e) { // i2 has too few elements
				return false;
			}
			if(i2.hasNext()) // i1 has too few elements
				return false;
			return true;
		}

		/**
		 * Steps the iterator index+1 times, so the cost is linear, and running out of elements
		 * becomes IndexOutOfBoundsException.
		 */
		public Object get(int index) {
			int ix=-1;
			Iterator i = iterator();
			try {
				while(++ix < index) {i.next();}
				return i.next();
			} catch (NoSuchElementException e) {
				throw new IndexOutOfBoundsException();
			}
		}

		public int hashcode() {
			int hash=1;
			Iterator i = iterator();
			while (i.hasNext()) {
				Object o = i.next();
				hash = 31*hash + (o==null ? 0 : o.hashCode());
			}
			return hash;
		}

		public int indexOf(Object o) {
			int ix=-1;
			Iterator i = iterator();
			while (i.hasNext()) {
				if (i.next().equals(o))
					return ix;
				ix++;
			}
			return -1;
		}

		public boolean isEmpty() {
			return !iterator().hasNext();
		}

		public Iterator iterator() {
			return new GrowingArrayListIterator();
		}

		public int lastIndexOf(Object o) {
			int ix=-1;
			int lastIx = ix;
			Iterator i = iterator();
			while (i.hasNext()) {
				if (i.next().equals(o))
					lastIx = ix;
				ix++;
			}
			return lastIx;
		}

		public ListIterator listIterator() {
			throw new UnsupportedOperationException();
		}

		public ListIterator listIterator(int index) {
			throw new UnsupportedOperationException();
		}

		public Object remove(int index) {
			throw new UnsupportedOperationException();
		}

		public boolean remove(Object o) {
			throw new UnsupportedOperationException();
		}

		public boolean removeAll(Collection c) {
			throw new UnsupportedOperationException();
		}

		public boolean retainAll(Collection c) {
			throw new UnsupportedOperationException();
		}

		public Object set(int index, Object element) {
			throw new UnsupportedOperationException();
		}

		public int size() {
			// The non-null count is cached together with the modCount it was computed at, and
			// recomputed after any set.
			if (lastmod == modCount && cursize >= 0) return cursize;
			return calcSize();
		}

		public List subList(int fromIndex, int toIndex) {
			if (fromIndex < 0 || toIndex > size() || fromIndex > toIndex)
				throw new IndexOutOfBoundsException();
			// Skips the first fromIndex elements and then copies the rest, so the result is a new
			// ArrayList, not a view.
			List l = new ArrayList(toIndex-fromIndex);
			int ix = -1;
			Iterator i = iterator();
			while (i.hasNext()) {
				if (++ix >= fromIndex)
					break;
				i.next();
			}
			while (i.hasNext()) {
				if (ix++ >= toIndex)
					break;
				l.add(i.next());
			}

			return l;
		}

		public Object[] toArray() {
			return toArray(new Object[size()]);
		}

		public Object[] toArray(Object[] a) {
			// A short array is replaced by a new one of the same component type; a longer one
			// keeps its trailing slots as they were.
			if (a.length < size())
				a = (Object[])Array.newInstance(a.getClass().getComponentType(),
						size());
			int ix = 0;
			for(Iterator i = iterator(); i.hasNext(); )
				a[ix++] = i.next();
			return a;
		}

		private int calcSize() {
			lastmod = modCount;
			cursize = 0;
			for (Iterator i = iterator(); i.hasNext(); )
				cursize++;
			return cursize;
		}
	}

	private class GrowingArrayListIterator implements Iterator {
		private int myMod = modCount;
		/**
		 * ix is the slot of the last element returned and starts before slot 0.
		 */
		private int ix=-1;

		public boolean hasNext() {
			checkmod();
			try {
				// Moves ix forward past null slots; running off the end of elts is caught and
				// means no further element. next depends on this move to land on the element it
				// returns.
				while(elts[++ix] == null) {}
				return true;
			} catch (ArrayIndexOutOfBoundsException e) {
				return false;
			}
		}

		public Object next() {
			if(!hasNext()) throw new NoSuchElementException();
			return elts[ix];
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}

		private void checkmod() {
			if (myMod != modCount)
				throw new ConcurrentModificationException();
		}
	}

}
