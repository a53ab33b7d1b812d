/*
 * Presents the result of transposing the attached directed graph as a graph role of its own.
 * updateOtherHere stores that result in inner, and the constructor calls it so that inner is set
 * before any other method runs. Every query and each addRole overload is forwarded to inner, not
 * to the attached graph. inner changes only when updateOtherHere runs again.
 */
package ValvoRia;

public class TransposeGraph extends GraphRoleImpl {
    public static GraphProperties graphProperties = new GraphProperties();
    static {
        graphProperties.graphType = "ValvoRia.TransposeGraph";
        GraphFactory.addClass(graphProperties.graphType, TransposeGraph.class);
    }

    public static TransposeGraph getTransposeGraph(Graph g) {
        return (TransposeGraph) g.getRole(graphProperties.graphType);
    }

    /**
     * Roles added through addRole are attached to this object, not to the attached graph.
     */
    DirectedGraph inner;

    public TransposeGraph(Graph g) {
        super(g);
        updateOtherHere();
    }

    protected void updateOtherHere() {
        // Replaces inner with a new transpose, so roles reached through the old inner are not
        // carried onto the new one by this code.
        inner = DirectedGraph.getDirectedGraph(this).transpose();
    }

    public DirectedGraph getGraph() {
        return inner;
    }

    public Role addRole(String roleType) {
        return inner.addRole(roleType);
    }

    public Role addRole(String roleType, Role roleParam) {
        return inner.addRole(roleType, roleParam);
    }

    public Role addRole(String roleType, String roleClass) {
        return inner.addRole(roleType, roleClass);
    }

    public Role addRole(String roleType, String roleClass, Role roleParam) {
        return inner.addRole(roleType, roleClass, roleParam);
    }

    public Vertex getVertex(Object content) {
        return inner.getVertex(content);
    }

    public VertexIterator getVertices() {
        return inner.getVertices();
    }

    public EdgeIterator getEdges() {
        return inner.getEdges();
    }

    public VertexIterator getRoots() {
        return inner.getRoots();
    }

    public Vertex getRoot() {
        return inner.getRoot();
    }

    public boolean hasRoot() {
        return inner.hasRoot();
    }

    /**
     * Predecessors and successors are answered from inner, so they follow its edges rather than
     * those of the attached graph.
     */
    public VertexIterator getPrevVertices(Vertex v) {
        return inner.getPrevVertices(v);
    }

    public VertexIterator getNextVertices(Vertex v) {
        return inner.getNextVertices(v);
    }
}
