package ValvoRia;

/**
 * A tree of vertices, each holding a contents object, with at most one root.
 *<p>
 * Trees allow <code>TreeAdmissionPolicy</code>s to be set upon them, which
 * decide whether a new edge may be added to the tree.
 *<p>
 * See <code>AdmissionPolicy</code>.
 * See <code>TreeAdmissionPolicy</code>.
 */
public interface Tree 
    extends
    Cloneable,
    Role, 
    Traversable {

    /**
     * As an interface field this is implicitly static and final, so it is always null. It is not
     * the root of any particular tree.
     */
    Object root=null;

    /**
     * In TreeImpl this is insertion order, so every parent edge comes before its child edges.
     */
    EdgeIterator getEdges(); // get edges from root down
    Edge getEdge(Object sourceContent, Object sinkContent);
    Edge getEdge(Vertex source, Vertex sink);
    boolean hasEdge(Object source, Object sink);
    VertexIterator getVertices(); // get verts from root down
    int numEdges();
    int numVertices();
    /**
     * Overloads rather than overrides Object.equals, so which method runs depends on the
     * argument's static type.
     */
    boolean equals(Tree t);
    boolean inTree(Object contents);
    boolean inTree(Vertex v);
    boolean inTree(Edge e);
    /**
     * Get the root of the tree.
     */
    Vertex getRoot();
    boolean hasRoot();
    boolean isRoot(Vertex v);
    boolean isInternal(Vertex v);
    boolean isExternal(Vertex v);
    boolean isEmpty();

    /**
     * Swap these two vertices in the tree.<br>
     * Both vertices must be in the tree.
     */
    void swap(Object source, Object sink);
    /**
     * Exchanges contents only. The shape of the tree is unchanged.
     */
    void swap(Vertex source, Vertex sink);
    /**
     * Replace the object in the tree at the given vertex with the given object.
     * The object must not already exist in the tree.
     */
    void replace(Object obj, Object with);
    VertexIterator getLeaves();
    Tree getSubTree(Object subTreeRootVertex);
    boolean areAdjacent(Vertex v1, Vertex v2);
    void setName(String name);
    String getName();
    String printVertices();
    String printEdges();
    String printRoot();

    /**
     * Adds an edge from the vertex holding source to a new vertex holding
     *sink; a null source makes sink the root.  An
     *edge will not be added if the source vertex does not exist in the tree,
     *or if the sink vertex does exist already, or if the addition of this
     *edge violates any of the current TreeAdmissionPolicies.
     */
    Edge addEdge(Object source, Object sink);
    /**
     * Removes a vertex and all its descendants from the tree, if it
     * exists.
     */
    void removeVertex(Object contents);
    /**
     * The vertex must belong to this tree.
     */
    void removeVertex(Vertex v);
    /**
     *Gets the Vertex that has contents "contents".
     */
    Vertex getVertex(Object contents);
    /**
     *Adds a TreeAdmissionPolicy to the rules defining which edges may be
     *added to the tree.
     *AddEdge will not add edges that violate any of the TreeAdmissionPolicies.
     */
    void addPolicy(TreeAdmissionPolicy res);
    /**
     * Copies the shape and the contents references only.
     */
    Object clone();
}
