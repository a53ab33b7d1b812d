/*
 * Wraps a core graph as a role and passes most Graph calls straight to it, casting the result of
 * getCore() to Graph. The role declares no fields of its own, so vertices, edges, roots, name and
 * admission policies all live in the core, and changes made through the role show up there. Only
 * getParam answers from this object's own class; equals and toString also go to the core.
 */
package ValvoRia;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Provides <code>Graph</code> specific methods -- a specialization of
 * <code>RoleImpl</code> that delegates to the core graph.
 *
 */
public abstract class GraphRoleImpl extends RoleImpl implements Graph {

    /**
     * The check runs after the superclass constructor has already been given the graph; any
     * argument that is not a CoreImpl, such as another role, is refused with a RuntimeException.
     */
    public GraphRoleImpl( Graph graph ) {
        super(graph);
        if ( !( graph instanceof CoreImpl ) ) {
            throw new RuntimeException("GraphRoleImpl param not core");
        }

    }

    /**
     * The core makes the copy, so the caller gets whatever the core's clone returns rather than a
     * new instance of this role class.
     */
    public Object clone() {
        return ( (Graph) getCore() ).clone();
    }

    public void insertGraph( Graph graph ) {
        ( (Graph) getCore() ).insertGraph(graph);
    }

    /**
     * Returns the parameter registered with the GraphFactory for this class.
     * @return Parameter object.
     */
    public Object getParam() {
        // getClass() here is the concrete role subclass, so the parameter found is the one
        // registered for that role, not for the core graph's class.
        return GraphFactory.getParam(getClass());
    }

    public Vertex getVertex( Object o ) {
        return ( (Graph) getCore() ).getVertex(o);
    }

    /**
     * With a GraphImpl core, contents already present give null, and a Vertex argument throws
     * IllegalArgumentException.
     */
    public Vertex addVertex( Object v ) {
        return ( (Graph) getCore() ).addVertex(v);
    }

    public void addVertices( Iterator objects ) {
        ( (Graph) getCore() ).addVertices(objects);
    }

    /**
     * With a GraphImpl core, missing end vertices are added first and stay added even when an
     * admission policy refuses the pair and null comes back.
     */
    public Edge addEdge( Object x, Object y ) {
        return ( (Graph) getCore() ).addEdge(x, y);
    }

    public boolean hasEdge( Object v, Object w ) {
        return ( (Graph) getCore() ).hasEdge(v, w);
    }

    public Edge getEdge( Vertex start, Vertex end ) {
        return ( (Graph) getCore() ).getEdge(start, end);
    }

    /**
     * With a GraphImpl core the lookup is directed, so an edge added as addEdge(a, b) is found by
     * getEdge(a, b) but not by getEdge(b, a).
     */
    public Edge getEdge( Object x, Object y ) {
        return ( (Graph) getCore() ).getEdge(x, y);
    }

    public EdgeIterator getEdges( Object x, Object y ) {
        return ( (Graph) getCore() ).getEdges(x, y);
    }

    public EdgeIterator getEdges( Vertex start, Vertex end ) {
        return ( (Graph) getCore() ).getEdges(start, end);
    }

    public int numEdges( Object x, Object y ) {
        return ( (Graph) getCore() ).numEdges(x, y);
    }

    public int numEdges( Vertex x, Vertex y ) {
        return ( (Graph) getCore() ).numEdges(x, y);
    }

    /**
     * Unlike getEdge, a GraphImpl core matches either direction here, returning the first incident
     * edge of x whose other end is y.
     */
    public Edge getGenericEdge( Vertex x, Vertex y ) {
        return ( (Graph) getCore() ).getGenericEdge(x, y);
    }

    public Edge getGenericEdge( Object x, Object y ) {
        return ( (Graph) getCore() ).getGenericEdge(x, y);
    }

    public Edge removeEdge( Vertex x, Vertex y ) {
        return ( (Graph) getCore() ).removeEdge(x, y);
    }

    public Edge removeEdge( Object x, Object y ) {
        return ( (Graph) getCore() ).removeEdge(x, y);
    }

    public boolean removeEdge( Edge e ) {
        return ( (Graph) getCore() ).removeEdge(e);
    }

    /**
     * In GraphImpl the vertex's incident edges and any root entry go with it, and false means the
     * contents were not in the graph.
     */
    public boolean removeVertex( Object o ) {
        return ( (Graph) getCore() ).removeVertex(o);
    }

    public boolean removeVertex( Vertex v ) {
        return ( (Graph) getCore() ).removeVertex(v);
    }

    public void removeVertices( List r ) {
        ( (Graph) getCore() ).removeVertices(r);
    }

    public EdgeIterator getEdges() {
        return ( (Graph) getCore() ).getEdges();
    }

    public VertexIterator getVertices() {
        return ( (Graph) getCore() ).getVertices();
    }

    public Iterator getAllContents() {
        return ( (Graph) getCore() ).getAllContents();
    }

    public VertexIterator getPrevVertices( Vertex v ) {
        return ( (Graph) getCore() ).getPrevVertices(v);
    }

    public VertexIterator getNextVertices( Vertex v ) {
        return ( (Graph) getCore() ).getNextVertices(v);
    }


    public VertexIterator getRoots() {
        return ( (Graph) getCore() ).getRoots();
    }


    public int numRoots() {
        return ( (Graph) getCore() ).numRoots();
    }

    /**
     * @return Boolean, more common.
     */
    public boolean hasRoot() {
        return ( (Graph) getCore() ).hasRoot();
    }

    /**
     * Get the root at the given index.
     * @return Vertex.
     */
    public Vertex getRoot( int i ) {
        // In GraphImpl an index at or past numRoots() gives null.
        return ( (Graph) getCore() ).getRoot(i);
    }

    public Vertex getRoot() {
        return ( (Graph) getCore() ).getRoot();
    }

    /**
     * A GraphImpl core treats a null vertex as a root only when there are no roots at all.
     */
    public boolean isRoot( Vertex v ) {
        return ( (Graph) getCore() ).isRoot(v);
    }

    public boolean isRoot( Object o ) {
        return ( (Graph) getCore() ).isRoot(o);
    }

    public void removeAllRoots() {
        ( (Graph) getCore() ).removeAllRoots();
    }

    public boolean removeRoot( Object o ) {
        return ( (Graph) getCore() ).removeRoot(o);
    }

    public boolean removeRoot( Vertex v ) {
        return ( (Graph) getCore() ).removeRoot(v);
    }


    // Queries

    public int numEdges() {
        return ( (Graph) getCore() ).numEdges();
    }

    public int numVertices() {
        return ( (Graph) getCore() ).numVertices();
    }

    public boolean isEmpty() {
        return ( (Graph) getCore() ).isEmpty();
    }

    public boolean areAdjacent( Vertex v, Vertex w ) {
        return ( (Graph) getCore() ).areAdjacent(v, w);
    }

    public boolean areAdjacent( Object v, Object w ) {
        return ( (Graph) getCore() ).areAdjacent(v, w);
    }

    public int[][] getAdjacencyMartix() {
        return ( (Graph) getCore() ).getAdjacencyMartix();
    }

    public boolean inGraph( Object o ) {
        return ( (Graph) getCore() ).inGraph(o);
    }

    public boolean inGraph( Vertex v ) {
        return ( (Graph) getCore() ).inGraph(v);
    }

    public boolean inGraph( Edge e ) {
        return ( (Graph) getCore() ).inGraph(e);
    }


    // Updates

    public void setRoot( Object o ) {
        ( (Graph) getCore() ).setRoot(o);
    }

    /**
     * With a GraphImpl core nothing happens unless both contents are present; the vertices then
     * exchange contents and map keys, while the vertex objects, and so their edges, stay in place.
     */
    public void swap( Object o, Object q ) {
        ( (Graph) getCore() ).swap(o, q);
    }

    /**
     * With a GraphImpl core, b takes over a's vertex only when a is present and b is not;
     * otherwise the call does nothing.
     */
    public void replace( Object o, Object q ) {
        ( (Graph) getCore() ).replace(o, q);
    }

    public void setName( String n ) {
        ( (Graph) getCore() ).setName(n);
    }

    public String getName() {
        return ( (Graph) getCore() ).getName();
    }

    // I/O

    public String printVertices() {
        return ( (Graph) getCore() ).printVertices();
    }

    public String printEdges() {
        return ( (Graph) getCore() ).printEdges();
    }

    public String printRoots() {
        return ( (Graph) getCore() ).printRoots();
    }

    // Enforce general policies

    public void addPolicy( GraphAdmissionPolicy ap ) {
        ( (Graph) getCore() ).addPolicy(ap);
    }

    // Utilities

    public Graph complement() {
        return ( (Graph) getCore() ).complement();
    }

    public void fullyConnect( Collection a, Collection b ) {
        ( (Graph) getCore() ).fullyConnect(a, b);
    }

    public boolean equals( Graph g ) {
        return getCore().equals(g);
    }

    // For debugging
    public String toString() {
        return getCore().toString();
    }

}
