package ValvoRia;

import Dortarex.Instructions.Java.ATHROW;
import Dortarex.Instructions.Java.RET;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Role that gives a graph directed adjacency. Each vertex gets a DirectedVertex with successor,
 * predecessor, incoming and outgoing lists. Each edge gets a DirectedEdge whose X is the source
 * and Y the target.
 */
public
class
DirectedGraph
    extends GraphRoleImpl
{
    public static GraphProperties graphProperties = new GraphProperties();

    static {
        graphProperties.graphType = DirectedGraph.class.getName();
        graphProperties.vertexType = DirectedVertex.class.getName();
        graphProperties.edgeType = DirectedEdge.class.getName();
        GraphFactory.addClass(graphProperties.graphType, DirectedGraph.class);
    }

    public static DirectedGraph getDirectedGraph(Graph graph) {
        return (DirectedGraph) graph.getRole(graphProperties.graphType);
    }

    public static DirectedVertex getDirectedVertex(Vertex vertex) {
        return (DirectedVertex) vertex.getRole(graphProperties.vertexType);
    }

    public static DirectedEdge getDirectedEdge(Edge edge) {
        return (DirectedEdge) edge.getRole(graphProperties.edgeType);
    }

    public DirectedGraph(Graph graph) {
        super(graph);
        // Vertices get their roles before any edge, because addEdgeHere looks up the
        // DirectedVertex roles of both endpoints.
        VertexIterator vIter = graph.getVertices();
        while (vIter.hasNext()) {
            addVertexHere(vIter.nextVertex());
        }
        EdgeIterator eIter = graph.getEdges();
        while (eIter.hasNext()) {
            addEdgeHere(eIter.nextEdge());
        }
    }

    /**
     * Returns a <CODE>VertexIterator</CODE> which iterates over the predecessors
     * of the given <CODE>Vertex</CODE>.
     * @param vertex The <CODE>Vertex</CODE>.
     * @return A <CODE>VertexIterator</CODE> which iterates over all vertices with
     *                        edges pointing to the given <CODE>Vertex</CODE>.
     */
    public VertexIterator getPrevVertices(Vertex vertex) {
        return getDirectedVertex(vertex).getPredecessors();
    }

    /**
     * Returns a <CODE>VertexIterator</CODE> which iterates over the successors
     * of the given <CODE>Vertex</CODE>.
     * @param vertex The <CODE>Vertex</CODE>.
     * @return A <CODE>VertexIterator</CODE> which iterates over all vertices with
     * edges pointing out from the given <CODE>Vertex</CODE>.
     */
    public VertexIterator getNextVertices(Vertex vertex) {
        // Re-resolved by contents, so a vertex from another graph with equal contents works;
        // getPrevVertices uses the vertex as given.
        return getDirectedVertex(getVertex(vertex.getContents())).getSuccessors();
    }

    /**
     * Returns a <CODE>VertexIterator</CODE> which iterates over the leaf nodes of
     * the <CODE>Graph</CODE>.
     * @return A <CODE>VertexIterator</CODE> which iterates over the leaf nodes of
     * the <CODE>Graph</CODE>.
     */
    public VertexIterator getLeaves() {
        return new VertexIterator(getLeavesList());
    }

    /**
     * Returns the number of leaves of the given <CODE>Graph</CODE>.
     * @return The number of leaves of the given <CODE>Graph</CODE>.
     */
    public int numLeaves() {
        return getLeavesList().size();
    }

    public List getLeavesList() {
        // A leaf is any vertex without successors. The list holds DirectedVertex roles and is
        // rebuilt on every call, so getLeaves and numLeaves each scan all vertices.
        List ret = new ArrayList();
        VertexIterator vIter = getVertices();
        DirectedVertex dirV;
        while (vIter.hasNext()) {
            dirV = getDirectedVertex(vIter.nextVertex());
            if (dirV.numSuccessors() == 0) {
                ret.add(dirV);
            }
        }
        return ret;
    }

    /**
     * Returns true if the given <CODE>Vertex</CODE> is a leaf (has no outgoing edges).
     * @param vertex The <CODE>Vertex</CODE> to be checked.
     * @return True if the given <CODE>Vertex</CODE> is a leaf.
     */
    public boolean isLeaf(Vertex vertex) {
        return getDirectedVertex(vertex).numSuccessors() == 0;
    }

    /** 
     * Returns the first leaf of this <CODE>DirectedGraph</CODE>.
     * @return The first leaf of this <CODE>DirectedGraph</CODE>.
     */
    public Vertex getTail() {
        // Assumes a leaf exists; when every vertex has a successor the iterator is empty.
        return getLeaves().nextVertex();
    }

    /** 
     * Creates a new <CODE>DirectedGraph</CODE> which has the same vertices
     * and contents as the given <CODE>DirectedGraph</CODE>, but has each
     * edge reversed.
     * @return A new <CODE>DirectedGraph</CODE> which has the same vertices
     *         and contents as the given <CODE>DirectedGraph</CODE>, but has each
     *         edge reversed.
     */
    public
    DirectedGraph
    transpose()
    {
        Graph           graph;
        DirectedGraph   dirGraph;
        EdgeIterator    eIter;
        VertexIterator  vIter;
        DirectedEdge    dirEdge;
        Vertex          target, source;
            
        graph = GraphFactory.createGraph();
        eIter = this.getEdges();
        while (eIter.hasNext()) {
            dirEdge = getDirectedEdge(eIter.nextEdge());
            // get vertices of new graph for old source and target vertices
            target = dirEdge.getTarget();
            source = dirEdge.getSource();
            // Each edge is added reversed, target to source, and keeps the old edge's contents.
            graph.addEdge(target.getContents(), source.getContents()).setContents(dirEdge.getContents());
        }
        // Reversal leaves the old leaves without predecessors, so they become the roots; several
        // may be set.
        vIter = this.getLeaves();
        while (vIter.hasNext()) {
            graph.setRoot(vIter.nextVertex().getContents());
        }
        // The role is added last so its constructor finds every vertex and edge already in place.
        dirGraph = (DirectedGraph) graph.addRole(DirectedGraph.graphProperties.graphType);

        return dirGraph;
    }

    /**
     * Replaces the given <CODE>Vertex</CODE> with a <CODE>DirectedGraph</CODE>
     * by fixing references incoming and outgoing from the old <CODE>Vertex</CODE>,
     * then adding the new <CODE>DirectedGraph</CODE>.
     */
    public void supplant(Object o, DirectedGraph dg) {
        // Incoming edges are rewired to dg's roots, so dg needs at least one.
        if (!dg.hasRoot()) {
            throw new IllegalArgumentException("Graph with no root is being inserted");
        }
        // Copies are made while o is still present so its edges can be read. removeVertex then
        // drops o with its original edges, and insertGraph adds dg's own vertices and edges.
        EdgeIterator eIter;
        VertexIterator vIter;
        Vertex v = getVertex(o);
        Edge in, out;
        eIter = getDirectedVertex(getVertex(o)).getIncomingEdges();
        while (eIter.hasNext()) {
            in = eIter.nextEdge();

            // connect each incoming edge to every root of the inserted graph
            vIter = dg.getRoots();
            while (vIter.hasNext()) {
                // Each incoming edge is copied once per root and keeps its contents; with two
                // roots one edge becomes two.
                addEdge(in.getOppositeVertex(v).getContents(), vIter.nextVertex().getContents()).setContents(in.getContents());
            }
        }
        eIter = getDirectedVertex(getVertex(o)).getOutgoingEdges();
        while (eIter.hasNext()) {
            out = eIter.nextEdge();
            vIter = dg.getLeaves();
            while (vIter.hasNext()) {
                Vertex leaf = vIter.nextVertex();
                // Leaves holding RET or ATHROW contents get no edge to o's successors; every other
                // leaf gets one per outgoing edge.
                if (!(leaf.getContents() instanceof RET) && !(leaf.getContents() instanceof ATHROW)) {
                    addEdge(leaf.getContents(), out.getOppositeVertex(v).getContents()).setContents(out.getContents());
                }
            }
        }
        // remove the replaced vertex
        removeVertex(o);
        // place the new portion
        insertGraph(dg);
    }

    /**
     * Creates a <CODE>DirectedEdge</CODE> from the given edge by adding
     * the source and target vertices to each other's predecessor and successor
     * lists, then adding the edge to their incoming and outgoing edge lists.
     * @param edge The given <CODE>Edge</CODE> to be used.
     * @return The created <CODE>DirectedEdge</CODE>.
     */
    private
    DirectedEdge
    makeEdge(
        Edge  edge
        )
    {
        DirectedEdge    dEdge;
        DirectedVertex  source, target;

        dEdge = (DirectedEdge) edge.addRole(graphProperties.edgeType);

        source = getDirectedVertex(edge.getX());
        target = getDirectedVertex(edge.getY());

        target.addPredecessor(source);
        source.addSuccessor(target);
        target.addIncomingEdge(edge);
        source.addOutgoingEdge(edge);

        return dEdge;
    }

    //overrides

    /**
     * Adds the given <CODE>Vertex</CODE> to this <CODE>DirectedGraph</CODE> by
     * giving it the <CODE>DirectedVertex</CODE> role.
     * @param vertex The <CODE>Vertex</CODE> to be added.
     * @return The new <CODE>DirectedVertex</CODE> created.
     */
    protected
    Vertex
    addVertexHere(
        Vertex  vertex
        )
    {
        // Returns the DirectedVertex role, not the plain vertex.
        Vertex v = (Vertex) vertex.addRole(graphProperties.vertexType);

        return v;
    }

    /**
     * Creates a <CODE>DirectedEdge</CODE> from the given edge by adding
     * the source and target vertex predecessor and successors, then adding
     * them to the list of directed edges.
     * @param edge The given <CODE>Edge</CODE> to be used.
     * @return The created <CODE>DirectedEdge</CODE>.
     */
    protected
    Edge
    addEdgeHere(
        Edge  edge
        )
    {
        DirectedEdge    dEdge;
        DirectedVertex  source, target;

        dEdge = (DirectedEdge) edge.addRole(graphProperties.edgeType);

        // Both endpoints must already carry DirectedVertex roles. All four lists change together,
        // and removeEdgeHere undoes all four.
        source = getDirectedVertex(dEdge.getSource());
        target = getDirectedVertex(dEdge.getTarget());

        target.addPredecessor(source);
        source.addSuccessor(target);
        target.addIncomingEdge(edge);
        source.addOutgoingEdge(edge);

        return dEdge;
    }

    /**
     * Removes given <CODE>Vertex</CODE> from the <CODE>DirectedGraph</CODE> by
     * removing the <CODE>DirectedEdge</CODE> connected to the given <CODE>Vertex</CODE>
     * first, then from the list of <CODE>Vertices</CODE> in this <CODE>DirectedGraph</CODE>.
     * @param vertex The <CODE>Vertex</CODE> to be removed.
     */
    protected
    void
    removeVertexHere(
        Vertex  vertex
        )
    {
        List         l;
        Iterator     iter;

        // since many of the connected edges
        // will be removed, make a new list to avoid concurrency exceptions
        l = new ArrayList();
        iter = getDirectedVertex(vertex).getIncomingEdges();
        while (iter.hasNext()) {
            l.add(iter.next());
        }
        iter = getDirectedVertex(vertex).getOutgoingEdges();
        while (iter.hasNext()) {
            l.add(iter.next());
        }
        iter = l.iterator();
        while (iter.hasNext()) {
            removeEdgeHere((Edge) iter.next());
        }
        // The vertex role is dropped last, because removeEdgeHere still reads it through
        // getDirectedVertex.
        super.removeVertexHere(vertex);
        vertex.removeRole(graphProperties.vertexType);
    }

    /**
     * Removes the given <CODE>Edge</CODE> from the <CODE>DirectedGraph</CODE>.
     * @param edge The <CODE>Edge</CODE> to be removed.
     */
    protected
    void
    removeEdgeHere(
        Edge  edge
        )
    {
        DirectedEdge    dirEdge;
        DirectedVertex  source, target;

        // The edge role is needed here to find the endpoints, so it is removed only after the
        // inherited removal.
        dirEdge = getDirectedEdge(edge);
        // A self-loop is reported removed once per incidence; the second report finds no role.
        if (dirEdge == null)
            return;
        source = getDirectedVertex(dirEdge.getSource());
        target = getDirectedVertex(dirEdge.getTarget());
        source.removeSuccessor(target);
        target.removePredecessor(source);
        source.removeOutgoingEdge(dirEdge);
        target.removeIncomingEdge(dirEdge);
        super.removeEdgeHere(edge);
        edge.removeRole(graphProperties.edgeType);
    }
    
} // end of class DirectedGraph
