/*
 * Declares one-step moves to a vertex's predecessors and successors; TreeImpl answers them with
 * the parent and the children.
 */
package ValvoRia;

public interface Traversable {
    public VertexIterator getPrevVertices(Vertex v);
    public VertexIterator getNextVertices(Vertex v);
}
