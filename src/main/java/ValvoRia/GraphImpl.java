package ValvoRia;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The implementation class for Graph. Lists hold the vertices, the edges,
 * the roots and the admission policies of the graph. A HashMap supports
 * reverse mapping from <code>Object</code> to <code>Vertex</code>.
 * Functionality is otherwise accomplished by rather brute force methods.
 * Part of the problem is keeping the different data structures consistent
 * with one another.
 */
public class GraphImpl extends CoreImpl implements Graph {

    // Implementation of Graph

    /**
     * Graph name. Not an index, just a string used in output of graph.
     */
    protected String name;

    /**
     * Collection of vertices in the graph.
     */
    protected List vertices;

    /**
     * Collection of edges in the graph.
     */
    protected List edges;

    /**
     * Collection of roots in the graph.
     */
    protected List roots;                // List<Vertex>

    /**
     * Maps vertex contents to their Vertex; keys are contents, never Vertex objects. Must stay in
     * step with vertices, since inGraph and getVertex read only this map.
     */
    protected HashMap objVertexMap;    // Map<Object, Vertex>;

    /**
     * Every policy must admit a pair for addEdge to add an edge; with no policies every pair is
     * admitted.
     */
    protected List admissionPolicies;


    // Specialization of abstract methods in CoreImpl

    Class getRoledObjectType() {
        return Graph.class;
    }

    // Creation

    protected GraphImpl( String name ) {
        this.name = name;
        vertices = new ArrayList(1);
        edges = new ArrayList(1);
        roots = new ArrayList(1);
        objVertexMap = new HashMap(1);    // Map<Object, Vertex>;
        admissionPolicies = new ArrayList(1);
    }

    protected GraphImpl() {
        this("Sine Nomine");
    }

    // /////////////////////////////////////////////////////////

    public List getDependencies( String roleName ) {
        return GraphFactory.getDependencies(roleName);
    }

    protected Class getClass( String roleName ) {
        return GraphFactory.getClass(roleName);
    }

    public Object getParam() {
        return GraphFactory.getParam(getClass());
    }

    // ////////////////////////////////////////////////////////////////

    public Object clone() {
        // Create a new graph
        Graph graph = GraphFactory.createGraph();
        // Add all the contents
        VertexIterator iter = getVertices();
        while ( iter.hasNext() ) {
            Vertex v = iter.nextVertex();
            Object obj = v.getContents();
            graph.addVertex(obj);
        }
        // Set the roots and add all edges
        // Fetch items from the original graph, so stay consistent.
        iter = getRoots();
        while ( iter.hasNext() ) {
            Vertex r = iter.nextVertex();
            graph.setRoot(r.getContents());
        }
        EdgeIterator iter2 = getEdges();
        while ( iter2.hasNext() ) {
            Edge e = iter2.nextEdge();
            // Edges are rebuilt from endpoint contents, so the copy is keyed by contents rather
            // than by the original Vertex objects. Roots are set before any edge is added.
            Edge e2 = graph.addEdge(e.getX().getContents(), e.getY().getContents());
            e2.setContents(e.getContents());
        }
        return graph;
    }

    public void insertGraph( Graph graph ) {

        // Add all the edges
        // Fetch items from the original graph, so stay consistent.
        EdgeIterator iter = graph.getEdges();
        while ( iter.hasNext() ) {
            Edge e = iter.nextEdge();
            // Only edges are copied. Vertices of the other graph with no edges, and its roots, are
            // not added here.
            Edge e2 = addEdge(e.getX().getContents(), e.getY().getContents());
            if ( e2 != null ) {
                e2.setContents(e.getContents());
            }
        }
    }

    // ////////////////////////////////////////////////////////////////////////
    // Basics

    // ///////////
    // Updates
    // ///////////

    // add/setXxx(contents) use the contents as the "handle".
    // addXxxs(Iterator) "vectorizes" the add/setXxx method.


    /**
     * @param obj - The "physical rep" of the vertex.
     * @return If successful, <code>Vertex</code>. Otherwise <code>null</code>,
     *         including an attempt to add a pre-existing vertex.
     */
    public Vertex addVertex( Object obj ) {
        // Rejecting Vertex arguments keeps the map keyed by contents only, so a wrapper cannot be
        // wrapped again.
        if ( obj instanceof Vertex ) {
            throw new IllegalArgumentException("Type Vertex being added to graph");
        }
        // Duplicate contents (by equals/hashCode) add nothing, record no change and return null.
        if ( !inGraph(obj) ) {
            Vertex vertex = makeVertex(obj);
            // The list and the map are updated together; numVertices counts the list, lookups use
            // the map.
            vertices.add(vertex);
            objVertexMap.put(obj, vertex);
            addChange(new VertexAdded(vertex));
            return vertex;
        } else {
            return null;
        }
    }

    public void addVertices( Iterator objects ) {
        while ( objects.hasNext() ) {
            addVertex(objects.next());
        }
    }

    /**
     * Add an edge from x to y. Makes (the appropriate) vertices as well.
     * Allows degenerate edges and allows multiple edges between two vertices.
     * @param x Contents for x vertex.
     * @param y Contents for y vertex.
     * @return Edge that was added. Returns null if nothing added.
     */
    public Edge addEdge( Object x, Object y ) {
        if ( ( x instanceof Vertex ) || ( y instanceof Vertex ) ) {
            throw new IllegalArgumentException("Type Vertex being added to graph");
        }
        Edge e = null;
        // Missing endpoints are added before admit is asked. A rejected edge still leaves its new
        // vertices in the graph, and policies always see both endpoints as present.
        if ( !inGraph(x) ) {
            addVertex(x);
        }
        if ( !inGraph(y) ) {
            addVertex(y);
        }
        if ( admit(x, y) ) {
            Vertex xVertex = getVertex(x);
            Vertex yVertex = getVertex(y);
            e = makeEdge(xVertex, yVertex);
            edges.add(e);
            // Adjacency and incidence are recorded on both ends. For a degenerate edge (x equals
            // y) each call reaches the same vertex twice.
            xVertex.addAdjacentVertex(yVertex);
            yVertex.addAdjacentVertex(xVertex);
            xVertex.addIncidentEdge(e);
            yVertex.addIncidentEdge(e);
            addChange(new EdgeAdded(e));
        }
        return e;
    }

    public void addPolicy( GraphAdmissionPolicy ap ) {
        admissionPolicies.add(ap);
    }

    public boolean admit( Object x, Object y ) {
        Iterator iter = admissionPolicies.iterator();
        while ( iter.hasNext() ) {
            GraphAdmissionPolicy ap = (GraphAdmissionPolicy) iter.next();
            if ( !ap.admit(this, x, y) ) {
                return false;
            }
        }
        return true;
    }

    public Edge removeEdge( Vertex xVertex, Vertex yVertex ) {
        // Only the first x-to-y edge found by getEdge is removed; other parallel edges stay.
        Edge edge = getEdge(xVertex, yVertex); // Find it.
        if ( edge == null ) {
            return null;
        }
        xVertex.removeAdjacentVertex(yVertex);
        yVertex.removeAdjacentVertex(xVertex);
        xVertex.removeIncidentEdge(edge);
        yVertex.removeIncidentEdge(edge);
        edges.remove(edge);
        addChange(new EdgeRemoved(edge));
        return edge;
    }

    public Edge removeEdge( Object x, Object y ) {
        Vertex xVertex = getVertex(x);
        Vertex yVertex = getVertex(y);
        return removeEdge(xVertex, yVertex);
    }

    /**
     * The EdgeRemoved change is recorded before the list is checked. The return value tells
     * whether the edge was actually held.
     */
    public boolean removeEdge( Edge edge ) {
        Vertex xVertex = edge.getX();
        Vertex yVertex = edge.getY();
        xVertex.removeAdjacentVertex(yVertex);
        yVertex.removeAdjacentVertex(xVertex);
        xVertex.removeIncidentEdge(edge);
        yVertex.removeIncidentEdge(edge);
        addChange(new EdgeRemoved(edge));
        return edges.remove(edge);
    }

    public void removeEdges( Iterator ei ) {
        while ( ei.hasNext() ) {
            Edge e = (Edge) ei.next();
            // The element is removed through the caller's iterator before removeEdge runs, so that
            // iterator must support remove.
            ei.remove();
            removeEdge(e);
        }
    }

    public boolean removeVertex( Object obj ) {
        boolean ret = false;        // Was anything removed?
        Vertex vertex = getVertex(obj);
        // The lookup happens before the membership test, and a VertexRemoved change is recorded
        // whether or not anything was removed. Incident edges go first so no edge keeps a removed
        // endpoint.
        if ( inGraph(obj) ) {
            removeEdges(vertex.getIncidentEdges());
            ret = vertices.remove(vertex);
            objVertexMap.remove(obj);
            roots.remove(vertex);
        }
        addChange(new VertexRemoved(vertex));
        return ret;
    }

    /**
     * Remove the vertex from the graph.
     * @param v Vertex referenced.
     * @return <code>true</code> if the vertex was removed.
     */

    public boolean removeVertex( Vertex v ) {
        return removeVertex(v.getContents());
    }

    /**
     * Given a list of (existing) vertices, remove them from the graph.
     * @param r List of Vertex.
     */
    public void removeVertices( List r ) {
        VertexIterator vli = new VertexIterator(r);
        while ( vli.hasNext() ) {
            removeVertex(vli.nextVertex());
        }
    }

    /**
     * Takes vertex contents, where removeVertices takes Vertex objects.
     */
    public void removeVertices2( List r ) {
        Iterator li = r.iterator();
        while ( li.hasNext() )
            removeVertex(li.next());
    }

    private Edge makeEdge( Vertex x, Vertex y ) {
        return EdgeFactory.makeEdge(x, y);
    }

    /**
     * @param start First (parameter) vertex (really Digraph).
     * @param end   Second vertex.
     * @return Three outcomes: 1) Vertex is not in Graph, 2) Vertex in graph
     *         but no edge, 3) Vertex-edge-vertex exists.
     */
    public Edge getEdge( Vertex start, Vertex end ) {
        // Direction sensitive: only edges with X equal to start and Y equal to end match. A null
        // vertex, meaning the contents are not in the graph, gives null.
        if ( start == null || end == null ) {
            return null;
        }
        EdgeIterator ei = start.getIncidentEdges();
        while ( ei.hasNext() ) {
            Edge edge = ei.nextEdge();
            if ( ( edge.getX().equals(start) ) && ( edge.getY().equals(end) ) ) {
                return edge;
            }
        }
        return null;
    }

    /**
     * Look for all the (multi) edges between these two vertices.
     * @param start Start vertex.
     * @param end   End vertex.
     * @return <code>List</code>, or <code>null</code> if a vertex is missing.
     */
    private List getEdgesList( Vertex start, Vertex end ) {
        if ( start == null || end == null ) {
            return null;
        }
        List ret = new ArrayList();
        EdgeIterator ei = start.getIncidentEdges();
        while ( ei.hasNext() ) {
            Edge edge = ei.nextEdge();
            if ( ( edge.getX().equals(start) ) && ( edge.getY().equals(end) ) ) {
                ret.add(edge);
            }
        }
        return ret;
    }

    /**
     * Same as above but composing an iteration.
     * @param start Start vertex.
     * @param end   End vertex.
     * @return <code>EdgeIterator</code>.
     */
    public EdgeIterator getEdges( Vertex start, Vertex end ) {
        return new EdgeIterator(getEdgesList(start, end));
    }

    public EdgeIterator getEdges( Object x, Object y ) {
        return getEdges(getVertex(x), getVertex(y));
    }

    public int numEdges( Vertex x, Vertex y ) {
        // Both vertices must be in the graph; otherwise getEdgesList returns null and size()
        // cannot be called.
        return getEdgesList(x, y).size();
    }

    public int numEdges( Object x, Object y ) {
        return numEdges(getVertex(x), getVertex(y));
    }


    /**
     * Search for the pairwise y in either direction.
     * @param x Start.
     * @param y End (unordered).
     * @return One of the edges associating the two vertices. For example, if
     *         there are two (in either direction), the first one is the one
     *         returned.
     */
    public Edge getGenericEdge( Vertex x, Vertex y ) {
        if ( x == null || y == null ) {
            return null;
        }
        // Iterate over incident edges of x and test for 2nd vertex.
        EdgeIterator ei = x.getIncidentEdges();
        while ( ei.hasNext() ) {
            Edge edge = ei.nextEdge();
            // Ignores direction, so an edge stored as y-to-x also matches.
            if ( edge.getOppositeVertex(x).equals(y) ) {
                return edge;
            }
        }
        return null;

    }

    /**
     * Same, but parameters are objects.
     * @see getEdge(Vertex v, Vertex w)
     */
    public Edge getEdge( Object objX, Object objY ) {
        Vertex v = getVertex(objX);
        Vertex w = getVertex(objY);
        return getEdge(v, w);
    }

    /**
     * Same, but parameters are objects.
     * @see getGenericEdge(Vertex v, Vertex w)
     */
    public Edge getGenericEdge( Object objX, Object objY ) {
        Vertex v = getVertex(objX);
        Vertex w = getVertex(objY);
        return getGenericEdge(v, w);
    }

    /**
     * Test that there is an edge between the vertices, one way or the other.
     * @param v First vertex.
     * @param w Second vertex, parameters are symmetric.
     * @return Boolean.
     */
    public boolean hasEdge( Object v, Object w ) {
        // Two directed lookups make the test symmetric: hasEdge(a, b) equals hasEdge(b, a).
        return ( getEdge(v, w) != null || getEdge(w, v) != null );
    }


    /**
     * Utility allows decoration of vertex.
     * @param obj Object to wrap as vertex.
     * @return "Decorated" version.
     */
    private Vertex makeVertex( Object obj ) {
        Vertex v = VertexFactory.createVertex(obj);
        // Each vertex keeps a back reference to the graph that made it.
        v.setGraph(this);
        return v;
    }

    public Vertex getVertex( Object obj ) {
        return (Vertex) ( objVertexMap.get(obj) );
    }

    public void setRoot( Object obj ) {
        if ( ( obj instanceof Vertex ) ) {
            throw new IllegalArgumentException("Type Vertex being set as root");
        }
        if ( !inGraph(obj) ) {
            // Unknown contents become a vertex first. Roots is a List, so setting the same root
            // twice stores it twice.
            roots.add(addVertex(obj));
        } else {
            roots.add(getVertex(obj));
        }
    }

    // Query roots as vertex, as content and by "get"

    public boolean isRoot( Vertex v ) {
        // A null vertex means the contents are not in the graph. It counts as a root only when the
        // graph has no roots at all.
        if ( v == null ) {
            if ( roots.size() == 0 ) {
                return true;
            }
            return false;
        }
        return ( roots.contains(v) );
    }

    public boolean isRoot( Object o ) {
        return isRoot(getVertex(o));
    }

    public void removeAllRoots() {
        roots.clear();
    }

    public boolean removeRoot( Object o ) {
        // Removes one occurrence only; a root set twice stays a root after one call.
        return roots.remove(getVertex(o));
    }

    public boolean removeRoot( Vertex v ) {
        return roots.remove(v);
    }

    // ////////////////////////
    // Queries, basics
    // ////////////////////////

    public VertexIterator getVertices() {
        return new VertexIterator(vertices);
    }

    public int[][] getAdjacencyMartix() {
        int a[][] = null;
        return a; // TODO
    }


    /**
     * Useful for comparing graph contents.
     * @return Iterator of Vertex contents.
     */
    public Iterator getAllContents() {
        Iterator it = new Iterator() {
            final VertexIterator vIter = getVertices();

            public boolean hasNext() {
                return vIter.hasNext();
            }

            public Object next() {
                return vIter.nextVertex().getContents();
            }

            public void remove() {
                vIter.remove();
            }
        };
        return it;
    }

    public VertexIterator getPrevVertices( Vertex v ) {
        // Undirected: the "previous" vertices are the adjacent ones.
        return v.getAdjacentVertices();
    }

    public VertexIterator getNextVertices( Vertex v ) {
        // Undirected: the "next" vertices are the adjacent ones.
        return v.getAdjacentVertices();
    }


    public EdgeIterator getEdges() {
        return new EdgeIterator(edges);
    }

    public VertexIterator getRoots() {
        return new VertexIterator(roots);
    }

    public int numRoots() {
        return roots.size();
    }

    public Vertex getRoot( int i ) {
        // Only the upper bound is checked; a negative index throws IndexOutOfBoundsException from
        // List.get.
        if ( i >= roots.size() ) {
            return null;
        }
        return (Vertex) roots.get(i);
    }

    public Vertex getRoot() {
        Vertex temp = getRoot(0);
        if ( temp == null ) {
            return null;
        }
        // Looks the root up again by its contents, so this returns null once those contents are no
        // longer mapped, while getRoot(0) still returns the stored vertex.
        return getVertex(temp.getContents());
    }

    /**
     * @return Boolean, more common.
     */
    public boolean hasRoot() {
        return ( roots.size() > 0 );
    }


    // ////////////////////////////////////
    // Updates, plus a few queries
    // ////////////////////////////////////

    /**
     * Change the contents of two vertices.  Quick and dirty, probably not a
     * tool to remember.
     * @param a Object one.
     * @param b Object two.
     */
    public void swap( Object a, Object b ) {
        if ( inGraph(a) && inGraph(b) ) {
            Vertex aV = getVertex(a);
            Vertex bV = getVertex(b);
            // Vertex objects stay in place and only their contents move. After swap(a, b) the
            // vertex that held a holds b, and the map sends b to it and a to the other vertex.
            aV.setContents(b);
            bV.setContents(a);
            objVertexMap.remove(a); // Note: Put acts on key, so duplicates
            // become update and not addition.
            objVertexMap.remove(b);
            // Both old keys are removed before either put, so neither new mapping is overwritten
            // by a stale one.
            objVertexMap.put(a, bV);
            objVertexMap.put(b, aV);
            addChange(new ContentsSwapped(a, b));
        }
    }

    /**
     * Change the contents of one vertex, replacing the old value with this.
     * Use for updates. Note that hashcodes are used as keys and these may, in
     * some cases, not change sufficiently when the contents change. For
     * simplicity, recall that "integers" behave as registers rather than
     * values when swapped this way.
     *
     * @param a Contents to be found.
     * @param b Contents to replace old ones.
     */

    public void replace( Object a, Object b ) {
        // Requires b to be absent, so two vertices never share contents; otherwise nothing
        // changes.
        if ( inGraph(a) && !inGraph(b) ) {
            Vertex aV = getVertex(a);
            aV.setContents(b);
            objVertexMap.remove(a); // Note: Put acts on key, so duplicates
            // become update and not addition.
            objVertexMap.put(b, aV);
            // The change records the vertex and its old contents a.
            addChange(new VertexReplaced(aV, a));
        }
    }

    // ///////////////////
    // Queries
    // ///////////////////

    public int numEdges() {
        return edges.size();
    }

    public int numVertices() {
        return vertices.size();
    }

    public boolean areAdjacent( Vertex v, Vertex w ) {
        return ( getEdge(v, w) != null );
    }

    public boolean areAdjacent( Object v, Object w ) {
        return areAdjacent(getVertex(v), getVertex(w));
    }

    public boolean inGraph( Object obj ) {
        // HashMap lookup uses the contents' equals and hashCode. Contents whose hash changes while
        // in the graph can no longer be found.
        return ( objVertexMap.containsKey(obj) );
    }

    /**
     * True use equals method, must be in graph.
     * @param v An extant vertex.
     * @return <code>true</code> if found.
     */
    public boolean inGraph( Vertex v ) {
        return inGraph(v.getContents());
    }

    public boolean inGraph( Edge e ) {
        return edges.contains(e);
    }

    /**
     * Same graph?
     * @param g Another graph.
     * @return True if equal. Note that conflation here with equality of
     *         contents is probably wrong.
     */
    public boolean equals( Graph g ) {
        // TODO
        return false;
    }


    public boolean isEmpty() {
        return ( numVertices() == 0 );
    }

    // ///////////////////////////////////////

    // //////////////
    // Properties
    // //////////////

    public void setName( String name ) {
        this.name = name;
    }

    public String getName() {
        return name;
    }


    // ///////////////////////
    // Utility routines
    // ///////////////////////

    /**
     * Make the complement graph.
     * @return The new (rebuilt) graph. Roots???
     */
    public Graph complement() {
        Graph complement = GraphFactory.createGraph();
        // Add the same vertices (contents)
        VertexIterator vIter = getVertices();
        while ( vIter.hasNext() ) {
            Vertex v = vIter.nextVertex();
            complement.addVertex(v.getContents());
        }
        // Make the (O(n^2)) complement edge maker
        vIter = getVertices();
        while ( vIter.hasNext() ) {
            Vertex v1 = vIter.nextVertex();
            VertexIterator vJter = getVertices();
            while ( vJter.hasNext() ) {
                Vertex v2 = vJter.nextVertex();
                if ( !v1.equals(v2) && !hasEdge(v1.getContents(), v2.getContents())
                        && !complement.hasEdge(v1.getContents(), v2.getContents()) ) {
                    complement.addEdge(v1.getContents(), v2.getContents());
                }
            }
        }
        return complement;
    }

    /**
     * Add an edge from each element of a to each element of b.
     * @param a Collection of vertex contents.
     * @param b Collection of vertex contents.
     */
    public void fullyConnect( Collection a, Collection b ) {
        // Makes |a| x |b| addEdge calls, for example 2 x 3 = 6 edges if all are admitted. Contents
        // not yet present become vertices, and repeated elements give parallel edges.
        Iterator ai = a.iterator();
        while ( ai.hasNext() ) {
            Object x = ai.next();
            Iterator bi = b.iterator();
            while ( bi.hasNext() ) {
                addEdge(x, bi.next());
            }
        }
    }

    // ////////////////////
    // Printing
    // ////////////////////

    /**
     * Generate debugging output
     * @return A <code>String</code>.
     */
    public String toString() {
        String str = "GRAPH " + getName() + "  Root(s):" + printRoots() + "\n";
        str += "ROLES: " + printRoles() + "\n";
        str += printVertices() + "\n";
        str += printEdges();
        // Trailers
        if ( Util.compose() ) {
            return str + getTrailer() + composeRoleTrailers("\n");
        } else {
            return str + getTrailer();
        }
    }

    public String printVertices() {
        String str = "   VERTICES (" + numVertices() + ")";
        Iterator iter = getVertices();
        while ( iter.hasNext() ) {
            str += "\n\tVERTEX " + iter.next();
        }
        return str;
    }

    public String printEdges() {
        String str = "   EDGES (" + numEdges() + ")";
        Iterator iter = getEdges();
        while ( iter.hasNext() ) {
            str += "\n\tEDGE " + iter.next();
        }
        return str;
    }

    public String printRoots() {
        return Util.printContents(getRoots());
    }

    /**
     * Also updates roles on child vertices and edges.
     */
    public void update() {
        // The graph's own update runs first, then every vertex, then every edge.
        super.update();

        VertexIterator vIter = getVertices();
        while ( vIter.hasNext() ) {
            Vertex vertex = vIter.nextVertex();
            vertex.update();
        }

        EdgeIterator eIter = getEdges();
        while ( eIter.hasNext() ) {
            Edge edge = eIter.nextEdge();
            edge.update();
        }
    }

}
