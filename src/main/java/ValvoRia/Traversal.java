/*
 * Base class for traversals over a graph or a tree. Each constructor sets only one of the two
 * fields and leaves the other null.
 */
package ValvoRia;

public abstract class Traversal {

    protected Graph graph;
    protected Tree tree;

    public Traversal(Graph g) {
	graph = g;
    }

    public Traversal(Tree t) {
	tree = t;
    }

    public abstract void traverse(Vertex v, GraphVisitor vis);
    public abstract void traverseAll(GraphVisitor vis);
}
