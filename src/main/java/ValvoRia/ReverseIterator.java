/*
 * Walks a List backwards from a start index down to index zero.
 */
package ValvoRia;

import java.util.Iterator;
import java.util.List;

 public class ReverseIterator implements Iterator {
 	int start, curr;
 	List list;

	public ReverseIterator(List li, int fromElement) {
		list = li;
		start = fromElement;
		curr = fromElement;
	}
	
	public ReverseIterator(List li) {
		this(li, li.size() - 1);
	}
	 	 	
	public boolean hasNext() {
		return ((start >= curr) && (curr >= 0));
	}	

	public Object next() {
		return list.get(curr--);
	}
	
	// removes the element last returned by next()
	public void remove() {
		// next() already decremented curr, hence the plus one.
		list.remove(curr + 1);
	}
	
}
