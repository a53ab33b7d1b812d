/*
 * Walks a collection's snapshot like VertexIterator, with nextEdge casting each element to Edge.
 */
package ValvoRia;

import java.util.Collection;

/**
 * Iterates over edges, with the same copy and remove rules as VertexIterator.
 */
public class EdgeIterator extends VertexIterator {

	public EdgeIterator(Collection c) {
		super(c);
	}

	public Edge nextEdge() {
		return (Edge) next();
	}
}
