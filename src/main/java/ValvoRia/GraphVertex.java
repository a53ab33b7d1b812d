package ValvoRia;

public class GraphVertex extends VertexRoleImpl {

    static {
        // Registers this class with VertexFactory when it loads. The name must match the string
        // used in getGraphVertex.
        VertexFactory.addClass("ValvoRia.GraphVertex", GraphVertex.class);
    }

    /**
     * Get the Vertex role specific to this class.
     * @param vertex Core Vertex with role.
     * @return A <code>GraphVertex</code>.
     */
    public static GraphVertex getGraphVertex( Vertex vertex ) {
        return (GraphVertex) vertex.getRole("ValvoRia.GraphVertex");
    }

    Graph graph;

    /**
     * Creates a new graph holding the contents of this vertex as its root.
     * @param vertex Vertex not yet decorated. New graph included.
     */
    public GraphVertex( Vertex vertex ) {
        super(vertex);
        graph = GraphFactory.createGraph();
        Vertex base = graph.addVertex(vertex.getContents());
        // The new graph holds this vertex's contents as its only vertex and its root.
        graph.setRoot(base.getContents());
    }

    /**
     * Copy constructor, utility to support vertices sharing same base graph.
     * @param vertex   Base vertex (will get role).
     * @param original Original vertex with role, base graph included.
     */
    public GraphVertex( Vertex vertex, Vertex original ) {
        super(vertex);
        GraphVertex proto = GraphVertex.getGraphVertex(original);
        // Shares the prototype's graph. Contents already in it are not added again, since
        // addVertex then returns null.
        graph = proto.getGraph();
        graph.addVertex(vertex.getContents());
    }

    public Graph getGraph() {
        return graph;
    }
}
