/*
 * Base for vertex roles: a role wraps a core vertex and forwards contents, graph, edge and
 * adjacency operations to it, so every role of one vertex sees the same state. Equality and
 * hashing also go to the core, so a role and its core act as one vertex in collections.
 */
package ValvoRia;

public abstract class VertexRoleImpl extends RoleImpl implements Vertex {

  // should use private constructor?
  protected VertexRoleImpl(Vertex vertex) {
    super(vertex); 
  }

  /**
   * Looks up the role name registered in VertexFactory for this role's runtime class; returns null
   * if that class is unregistered.
   */
  public Object getParam() {
    return VertexFactory.getParam(getClass());
  }
 
  public void setContents(Object contents) {
    ((Vertex)getCore()).setContents(contents);
    // any bookeeping?
  }
 
  public Object getContents() { return ((Vertex)getCore()).getContents();}   
 
  /**
   * Does nothing; getGraph reads the graph from the core, so only the core's setting counts.
   */
  public void setGraph(Graph g) {
    ;  // no. with derivation
  }

  public Graph getGraph() {
    return ((Vertex)getCore()).getGraph();
  }    
  
  public EdgeIterator getIncidentEdges() {
    return ((Vertex)getCore()).getIncidentEdges();
  }

  public VertexIterator getAdjacentVertices() {
    return ((Vertex)getCore()).getAdjacentVertices();
  }
  
  public boolean addIncidentEdge(Edge edge) {
    return ((Vertex)getCore()).addIncidentEdge(edge);
  }

  public boolean removeIncidentEdge(Edge edge) {
    return ((Vertex)getCore()).removeIncidentEdge(edge);
  }
  
  public void removeAllIncidentEdges() {
    ((Vertex)getCore()).removeAllIncidentEdges();;
  }

  public int numIncidentEdges() {
    return ((Vertex)getCore()).numIncidentEdges();
  }

  public boolean addAdjacentVertex(Vertex v) {
    return ((Vertex)getCore()).addAdjacentVertex(v);
  }

  public boolean removeAdjacentVertex(Vertex v) {
    return ((Vertex)getCore()).removeAdjacentVertex(v);
  }
  
  public void removeAllAdjacentVertices() {
    ((Vertex)getCore()).removeAllAdjacentVertices();;
  }
  
  public int numAdjacentVertices() {
    return ((Vertex)getCore()).numAdjacentVertices();
  }

  public int getDegree() {
    return ((Vertex)getCore()).getDegree();
  }

  /**
   * Delegates to the core, so a role equals whatever its core equals rather than comparing role
   * classes.
   */
  public boolean equals(Object o) {
    //return object equality not class equality
    // how to compare between roles?
    return getCore().equals(o);
  }
  public boolean equals(Vertex v) {
    return getCore().equals(v);
  }
  /**
   * Hashes the core to match equals, keeping equal objects at equal hash codes.
   */
  public int hashCode() {
    return getCore().hashCode();
  }

  /**
   * After the inherited removal, cleanup runs on this role; the line before it prints the class to
   * standard output.
   */
  protected void removeVertexHere(Vertex vertex) {
    System.out.println("VRI RVH:"+getClass());
    super.removeVertexHere(vertex);
    cleanup();
  }

  /**
   * With Util.compose set, the core's string is used, which adds the composed role trailers;
   * otherwise the result holds only the contents and this role's trailer.
   */
  public String toString() {
    if(Util.compose())
      return getCore().toString();
    else
   return getContents()+" "+getTrailer();
  }
}
