/*
 * Adapts ReverseIterator as a VertexIterator, walking a List from the given index backwards.
 */
package ValvoRia;

import java.util.List;

 public class ReverseVertexIterator extends VertexIterator {

	public ReverseVertexIterator(List li, int fromElement) {
		super(new ReverseIterator(li, fromElement));
	}
	
	public ReverseVertexIterator(List li) {
		super(new ReverseIterator(li));
	}
}
