package ValvoRia;

public interface Vertex extends Role {
  // Required
  public void setContents(Object v);
  public Object getContents();

  public void setGraph(Graph g);
  public Graph getGraph();

  // Access functions to get the incidency structure
  public EdgeIterator getIncidentEdges();
  public VertexIterator getAdjacentVertices();

  // Add edges to the vertex and their adjacents vertices
  public boolean addIncidentEdge(Edge e);
  public boolean addAdjacentVertex(Vertex v);

  // Remove edges from the vertex and their adjacents vertices
  public boolean removeIncidentEdge(Edge e);
  public void    removeAllIncidentEdges();
  public boolean removeAdjacentVertex(Vertex v);
  public void    removeAllAdjacentVertices();

  // Return the number of edges and adjacent vertices
  public int numIncidentEdges();
  public int numAdjacentVertices();
  public int getDegree();

  // True if equals v
  public boolean equals(Object v);
  /**
   * An overload beside equals(Object); hash tables, such as the node map in Util, call only
   * equals(Object), so implementations keep the two in agreement.
   */
  public boolean equals(Vertex v);

  // Terminate the line
  public String getTrailer();
}
