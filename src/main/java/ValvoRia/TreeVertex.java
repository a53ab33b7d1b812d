package ValvoRia;

/**
 * TreeVertex interface for Trees.
 * Supports the methods necessary for a tree vertex.
 *<br>
 * see <code>Vertex</code>.
 * see <code>Tree</code>.
 */ 
public interface TreeVertex extends Vertex {

    void setParent(Vertex parent);
    Vertex getParent();
    void addChild(Vertex child);
    void removeChild(Vertex child);
    VertexIterator getChildren();
    int numChildren();
    /**
     * Children are indexed from the first child added.
     */
    Vertex getChild(int n);
    Vertex getFirstChild();
    Vertex getLastChild();
    boolean isParent(Vertex v);
    boolean isChild(Vertex v);
    String printParent();
}
