/*
 * Hands out elements from a snapshot or from a given iterator, remembering the last one so that
 * remove can act on it.
 */
package ValvoRia;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Iterates over vertices. Built from a collection it walks a copy, so the collection may change
 * while it runs; remove() takes the last vertex out of the collection itself.
 */
public class VertexIterator implements Iterator {
	private Collection collection;
	private Iterator iter;
	private Object last;

	public VertexIterator(Collection c) {
		collection = c;
		iter = new ArrayList(c).iterator();
	}

	public VertexIterator(Iterator it) {
		iter = it;
	}

	public boolean hasNext() {
		return iter.hasNext();
	}

	public Object next() {
		return last = iter.next();
	}

	public Vertex nextVertex() {
		return (Vertex) next();
	}

	/**
	 * With no collection, removal goes to the wrapped iterator; otherwise the snapshot keeps the
	 * element and only the source collection loses it.
	 */
	public void remove() {
		if (collection == null)
			iter.remove();
		else
			collection.remove(last);
	}
}
