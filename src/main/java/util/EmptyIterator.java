/*
 * Iterates nothing: hasNext is false, next throws NoSuchElementException, and remove throws
 * IllegalStateException because nothing was returned.
 */
package util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator with nothing in it.
 */
public class EmptyIterator implements Iterator {

	public boolean hasNext() {
		return false;
	}

	public Object next() {
		throw new NoSuchElementException();
	}

	public void remove() {
		throw new IllegalStateException();
	}
}
