package ValvoRia;

import java.util.ArrayList;
import java.util.List;

/**
 * Role that numbers a traversed graph's vertices depth first and keeps the spanning tree plus the
 * discovery and finishing orders. Discovery and finish numbers come from one shared counter in
 * DFSTVisitor. So the pair of numbers for a vertex encloses the pairs of all its descendants, and
 * the edge tests below rely on that nesting.
 */
public class DFST extends GraphRoleImpl {
    private Tree tree;
    private Graph traverseGraph;
    private List discovery;
    private List finishing;

    /**
     * <CODE>graphType</CODE> is the type name which defines a <CODE>DFST</CODE>
     * object to the framework.  <CODE>vertexType</CODE> is the type name which
     * defines a <CODE>DFSTVertex</CODE> object to the framework.  This code must
     * be run for any program which wishes to use DFST objects.
     */
    public static GraphProperties graphProperties = new GraphProperties();

    static {
        // Role lookups by name (getDFST, getDFSTVertex and the visitor's addRole) use these
        // strings, so they must match the class names registered with the factories.
        graphProperties.graphType = DFST.class.getName();
        graphProperties.vertexType = DFSTVertex.class.getName();
        GraphFactory.addClass(graphProperties.graphType, DFST.class);
    }
    private static int count;
    static {
        count = 0;
    }

    /**
     * Returns the <CODE>DFST</CODE> for the given <CODE>Graph</CODE>, if it is
     * coerced to be a <CODE>DFST</CODE> when it is created.
     * @param graph The <CODE>Graph</CODE> to be checked.
     * @return The <CODE>DFST</CODE> for the given <CODE>Graph</CODE>.
     */
    public static DFST getDFST(Graph graph) {
        return (DFST) graph.getRole(graphProperties.graphType);
    }

    /**
     * Returns the <CODE>DFSTVertex</CODE> of the given <CODE>Vertex</CODE>.
     * @param vertex The <CODE>Vertex</CODE> to be checked.
     * @return The <CODE>DFSTVertex</CODE> of the given <CODE>Vertex</CODE>.
     */
    public static DFSTVertex getDFSTVertex(Vertex vertex) {
        return (DFSTVertex) vertex.getRole(graphProperties.vertexType);
    }

    /**
     * Returns a new <CODE>DFST</CODE> object with the given <CODE>Graph</CODE> as
     * a tree.
     * @param graph The <CODE>Graph</CODE> which is to be coerced into a
     *                        <CODE>DFST</CODE>.
     * @param traverseGraph The <CODE>Graph</CODE> which is to be traversed in a depth first traversal.
     */
    public DFST(Graph graph, Graph traverseGraph) {
        super(graph);
        this.traverseGraph = traverseGraph;
        // All three structures start empty because the visitor only appends; reusing earlier lists
        // would mix two traversals.
        tree = TreeFactory.createTree();
        discovery = new ArrayList();
        finishing = new ArrayList();
        // The visitor attaches DFSTVertex roles to the vertices of traverseGraph, not of graph.
        DepthFirstTraversal dft = new DepthFirstTraversal(traverseGraph);
        dft.traverseAll(new DFSTVisitor(tree, discovery, finishing));
    }


    /**
     * Returns a new <CODE>DFST</CODE> object with the given <CODE>Graph</CODE> as
     * a tree.
     * @param graph The <CODE>Graph</CODE> which is to be coerced into a
     *                        <CODE>DFST</CODE>.
     */
    public DFST(Graph graph) {
        this(graph, graph);
    }

    /**
     * Returns a new <CODE>DFST</CODE> of the given <CODE>Tree</CODE>: the tree's vertices and
     * edges are copied into this role's own graph, which is traversed from the tree's root.
     * @param t The <CODE>Tree</CODE> to be spanned.
     */
    public DFST(Tree t) {
        this();
        traverseGraph = (Graph) getCore();
        traverseGraph.addVertices(Util.getContents(t.getVertices()));
        for (EdgeIterator eIter = t.getEdges(); eIter.hasNext();) {
            Edge edge = eIter.nextEdge();
            traverseGraph.addEdge(edge.getX().getContents(), edge.getY().getContents());
        }
        if (t.hasRoot())
            traverseGraph.setRoot(t.getRoot().getContents());
        updateOtherHere();
    }

    /**
     * Nothing is traversed here: tree and both lists stay null, and with traverseGraph null
     * updateOtherHere leaves them so.
     */
    public DFST() {
       super(GraphFactory.createGraph());
    }

    /**
     * Returns a <CODE>Tree</CODE> describing the structure of the particular
     * <CODE>DFST</CODE> described by the object.
     * @return A <CODE>Tree</CODE> describing the structure of the particular
     *         <CODE>DFST</CODE> described by the object.
     */
    public Tree getTree() {
        // Hands out a clone rather than the tree held here.
        return (Tree) tree.clone();
    }

    /**
     * Returns the depth first number for a given node.
     * @param vertex The <CODE>Vertex</CODE> for which the number is to be given.
     * @return The depth first number for the given node.
     */
    public int numberOf(Vertex vertex) {
        DFSTVertex dfstV = getDFSTVertex(vertex);
        return dfstV.getDFNumb();
    }

    /**
     * Looks the vertex up by contents, so o must be the contents of a vertex in this graph.
     */
    public int numberOf(Object o) {
        DFSTVertex dfstV = getDFSTVertex(getVertex(o));
        return dfstV.getDFNumb();
    }

    /**
     * Returns true if the edge from the given <CODE>Vertex</CODE> to the other is
     * a back edge.
     * @param v1 First <CODE>Vertex</CODE> on the edge.
     * @param v2 Second <CODE>Vertex</CODE> on the edge.
     * @return True if the edge is a back edge.
     */
    public boolean isBackEdge(Vertex v1, Vertex v2) {
        // Vertices are re-resolved through their contents, so vertices of another graph with equal
        // contents may be passed.
        DFSTVertex dfstV1 = getDFSTVertex(getVertex(v1.getContents()));
        DFSTVertex dfstV2 = getDFSTVertex(getVertex(v2.getContents()));
        // Ancestor test: v2 was discovered no later than v1, and v1 falls within v2's span.
        // Halving turns the interleaved numbers back into discovery rank. Example: v2 with dfn 0
        // and finish 5 has progeny 2. A v1 with dfn 3 gives 1 <= 0 + 2, true, while dfn 6 gives 3
        // <= 2, false. Equal numbers pass, so a self-loop counts as a back edge.
        return (dfstV2.getDFNumb() <= dfstV1.getDFNumb()) && ((dfstV1.getDFNumb() / 2) <= ((dfstV2.getDFNumb() / 2) + dfstV2.getProgeny()));
    }

    /**
     * Returns true if the given <CODE>DirectedEdge</CODE> is a back edge.
     * @param edge The <CODE>DirectedEdge</CODE> to be checked.
     * @return True if the edge is a back edge.
     */
    public boolean isBackEdge(Edge edge) {
        DirectedEdge dEdge = DirectedGraph.getDirectedEdge(edge);
        return isBackEdge(dEdge.getSource(), dEdge.getTarget());
    }

    /**
     * Returns true if the edge from the given <CODE>Vertex</CODE> to the other is
     * a cross edge.
     * @param v1 First <CODE>Vertex</CODE> on the edge.
     * @param v2 Second <CODE>Vertex</CODE> on the edge.
     * @return True if the edge from v1 to v2 in the tree is a cross edge.
     */
    public boolean isCrossEdge(Vertex v1, Vertex v2) {
        // Unlike isBackEdge, the vertices are used as given, so they must carry DFSTVertex roles
        // themselves.
        DFSTVertex dfstV1 = getDFSTVertex(v1);
        DFSTVertex dfstV2 = getDFSTVertex(v2);

        // The target was discovered earlier but is not an ancestor.
        return (dfstV2.getDFNumb() < dfstV1.getDFNumb()) && (!isBackEdge(v1, v2));
    }

    /**
     * Returns true if the given <CODE>DirectedEdge</CODE> is a cross edge.
     * @param edge The <CODE>DirectedEdge</CODE> to be checked.
     * @return True if the edge is a cross edge.
     */
    public boolean isCrossEdge(Edge edge) {
        DirectedEdge dEdge = DirectedGraph.getDirectedEdge(edge);
        return isCrossEdge(dEdge.getSource(), dEdge.getTarget());
    }

    /**
     * Returns true if the edge from the given <CODE>Vertex</CODE> to the other is
     * a forward edge.
     * @param v1 First <CODE>Vertex</CODE> on the edge.
     * @param v2 Second <CODE>Vertex</CODE> on the edge.
     * @return True if the edge from v1 to v2 in the tree is a forward edge.
     */
    public boolean isForwardEdge(Vertex v1, Vertex v2) {
        // Anything neither back nor cross lands here, including tree edges and any edge to a later
        // discovered vertex.
        return (!isBackEdge(v1, v2)) && (!isCrossEdge(v1, v2));
    }

    /**
     * Returns true if the given <CODE>DirectedEdge</CODE> is a forward edge.
     * @param edge The <CODE>DirectedEdge</CODE> to be checked.
     * @return True if the edge is a forward edge.
     */
    public boolean isForwardEdge(Edge edge) {
        DirectedEdge dEdge = DirectedGraph.getDirectedEdge(edge);
        return isForwardEdge(dEdge.getSource(), dEdge.getTarget());
    }

    /**
     * Returns true if the first <CODE>Vertex</CODE>, v1, is in the subtree of the
     * second, v2.
     * @param v1 First <CODE>Vertex</CODE> on the edge.
     * @param v2 Second <CODE>Vertex</CODE> on the edge.
     * @return True if the first <CODE>Vertex</CODE>, v1, is in the subtree of the
     * second, v2.
     */
    public boolean inSubTree(Vertex v1, Vertex v2) {
        return isBackEdge(v2, v1);
    }

    /**
     * Returns a <CODE>VertexIterator</CODE> which iterates over the vertices of
     * the given <CODE>Graph</CODE> in depth first (discovery) order.
     * @return A <CODE>VertexIterator</CODE> which iterates over the vertices of
     *         the given <CODE>Graph</CODE> in depth first order.
     */
    public VertexIterator forwardDiscovery() {
        // Both lists hold DFSTVertex roles in the order the visitor met them.
        return new VertexIterator(discovery);
    }

    /**
     * Returns a <CODE>VertexIterator</CODE> which iterates over the vertices of
     * the given <CODE>Graph</CODE> in reverse discovery order.
     * @return A <CODE>VertexIterator</CODE> which iterates over the vertices of
     *         the given <CODE>Graph</CODE> in reverse discovery order.
     */
    public VertexIterator backwardDiscovery() {
        return new ReverseVertexIterator(discovery);
    }

    /**
     * Returns a <CODE>VertexIterator</CODE> which iterates over the vertices of
     * the given <CODE>Graph</CODE> in finishing (post) order.
     * @return A <CODE>VertexIterator</CODE> which iterates over the vertices of
     *         the given <CODE>Graph</CODE> in finishing order.
     */
    public VertexIterator forwardFinishing() {
        return new VertexIterator(finishing);
    }

    public VertexIterator backwardFinishing() {
        return new ReverseVertexIterator(finishing);
    }

    /**
     * Returns a <CODE>VertexIterator</CODE> which iterates over the vertices of
     * the given <CODE>Graph</CODE> in topological order.  This is the same as
     * reverse post order.
     * @return A <CODE>VertexIterator</CODE> which iterates over the vertices of
     *         the given <CODE>Graph</CODE> in topological order.
     */
    public VertexIterator topOrder() {
        // Only when there are no back edges is this a topological order.
        return backwardFinishing();
    }

    /**
     * Returns the nth <CODE>Vertex</CODE> of the given <CODE>Graph</CODE> in
     * topological order, if there are more than n vertices.
     * @return The nth <CODE>Vertex</CODE> of the given <CODE>Graph</CODE> in
     *         topological order, if there are more than n vertices.
     */
    public Vertex topOrder(int i) {
        // Counts from the end: with 5 vertices, i = 0 gives index 4, the last to finish. An i
        // outside 0..size-1 makes ArrayList.get throw IndexOutOfBoundsException.
        return (Vertex) finishing.get(finishing.size() - 1 - i);
    }

    /**
     * Returns a <CODE>VertexIterator</CODE> which iterates over the vertices of
     * the given <CODE>Graph</CODE> in reverse topological order.  This is the
     * same as post order.
     * @return A <CODE>VertexIterator</CODE> which iterates over the vertices of
     *         the given <CODE>Graph</CODE> in reverse topological order.
     */
    public VertexIterator reverseTopOrder() {
        return forwardFinishing();
    }

    /**
     * Returns the nth <CODE>Vertex</CODE> of the given <CODE>Graph</CODE> in
     * reverse topological order, if there are more than n vertices.
     * @return The nth <CODE>Vertex</CODE> of the given <CODE>Graph</CODE> in
     *         reverse topological order, if there are more than n vertices.
     */
    public Vertex reverseTopOrder(int i) {
        return (Vertex) finishing.get(i);
    }

    public Vertex getDiscoveryVertex(int i) {
        return (Vertex) discovery.get(i);
    }

    public Vertex getFinishingVertex(int i) {
        return (Vertex) finishing.get(i);
    }

    protected void removeVertexHere(Vertex vertex) {
        vertex.removeRole(graphProperties.vertexType);
    }

    public void updateOtherHere() {
        if (traverseGraph != null) {
            // Pending changes of the traversed graph are applied first, so the traversal sees its
            // current shape. When it is this graph itself, no separate update is made.
            if (traverseGraph != this) {
                if (traverseGraph.isOn() && traverseGraph.changesPending()) {
                    traverseGraph.updateHere();
                }
            }
            tree = TreeFactory.createTree();
            discovery = new ArrayList();
            finishing = new ArrayList();
            // Old roles are removed first, so every vertex gets a freshly numbered role from the
            // visitor.
            VertexIterator vIter = getVertices();
            while (vIter.hasNext()) {
                vIter.nextVertex().removeRole(graphProperties.vertexType);
            }
            DepthFirstTraversal dft = new DepthFirstTraversal(traverseGraph);
            dft.traverseAll(new DFSTVisitor(tree, discovery, finishing));

        }
    }
} // end of class DFST
