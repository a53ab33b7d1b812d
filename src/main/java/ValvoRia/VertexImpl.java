package ValvoRia;

import Dortarex.Instructions.InstructionGraph;

import java.util.ArrayList;
import java.util.List;

/**
 * VertexImpl - Implementation of Vertex interface.  Represents a vertex in 
 * a graph.
 *
 * @see VertexIterator
 * @see GraphImpl
 * @see GraphFactory
 *
 * 
 */
public class VertexImpl extends CoreImpl implements Vertex {

  // Our graph
  protected Graph graph;

  // Contents
  protected Object contents;

  // List of adjacent vertices
  protected List adjacentVertices;

 // List of incidentEdges 
  protected List incidentEdges;

  Class getRoledObjectType() {
    return Vertex.class;
  }

  // Constructor
  protected VertexImpl(Object contents) {
    this.contents = contents;
    // Both lists start at capacity 1 and grow as needed.
    adjacentVertices = new ArrayList(1);
    incidentEdges = new ArrayList(1);
  }

   public List getDependencies(String roleName){
    return VertexFactory.getDependencies(roleName);
  }

  protected Class getClass(String roleName) {
    return VertexFactory.getClass(roleName);
  }

  /**
   * Calls the no-argument Object.getClass(), not the String overload above, and gives null for an
   * unregistered runtime class.
   */
  public Object getParam() {
    return VertexFactory.getParam(getClass());
  }

  /**
   * The clone shares the unwrapped contents; its graph, incident edges and adjacent vertices start
   * empty.
   */
  public Object clone() {
    return VertexFactory.createVertex(getContents());
  }

  /**
   * Set contents object of vertex.
   * @param contents contents
   */
  public void setContents(Object contents) {
    this.contents = contents;
  }

  /**
   * Get contents object of vertex.
   */
  public Object getContents() {
    // Contents that are themselves a Vertex are unwrapped by delegating to that vertex's
    // getContents.
    if(contents instanceof Vertex)
      return ((Vertex)contents).getContents();
    else
      return contents;
  }

  /**
   * Set graph object of vertex.
   * @param graph Graph
   */
  public void setGraph(Graph graph) {
    this.graph = graph;
  }

  /**
   * Get graph object of vertex.
   */
  public Graph getGraph() {
    return graph;
  }

  /**
   * Get reference to edge iterator for Vertex.
   */
  public EdgeIterator getIncidentEdges() {
    return new EdgeIterator(incidentEdges);
  }

  /**
   * Get reference to vertex iterator for Vertex.
   */
  public VertexIterator getAdjacentVertices() {
    return new VertexIterator(adjacentVertices);
  }

  /**
   * Add an incident edge to vertex.
   */
  public boolean addIncidentEdge(Edge edge) {
    // Duplicates are not checked, so the same edge added twice counts twice in the degree.
    return incidentEdges.add(edge);
  }

  /**
   * Add an adjacent vertex to vertex.
   */
  public boolean addAdjacentVertex(Vertex vertex) {
    return adjacentVertices.add(vertex);
  }

  /**
   * Remove an incident edge from vertex.
   */
  public boolean removeIncidentEdge(Edge edge) {
    // Removes only the first element equal to edge.
    return incidentEdges.remove(edge);
  }

  /**
   * Remove all incident edges from vertex.
   */
  public void removeAllIncidentEdges() {
    incidentEdges.clear();
  }

  /**
   * Remove an adjacent vertex from vertex.
   */
  public boolean removeAdjacentVertex(Vertex vertex) {
    // Removes only the first element equal to vertex, and vertices compare by contents.
    return adjacentVertices.remove(vertex);
  }

  /**
   * Remove all adjacent vertices from vertex.
   */
  public void removeAllAdjacentVertices() {
    adjacentVertices.clear();
  }

  /**
   * Get number of inicident edges for vertex.
   */
  public int numIncidentEdges() {
    return incidentEdges.size();
  }

  /**
   * Get number of adjacent vertices for vertex.
   */
  public int numAdjacentVertices() {
    return adjacentVertices.size();
  }

  /**
   * Drops vertex from the adjacency list only; incident edges stay, and observers are told even if
   * vertex was not adjacent.
   */
  public void removeVertex(Vertex vertex) {
    removeAdjacentVertex(vertex);

    // setChanged must come before notifyObservers, which otherwise delivers nothing.
    if(countObservers() > 0) {
      setChanged();
      notifyObservers(new VertexRemoved(vertex));
    }
  }

  /**
   * Remove an edge which is incident to this vertex.
   * This method should be called whenever removing an edge from a graph.
   */
  public void removeEdge(Edge edge) {
    removeIncidentEdge(edge);

    if(countObservers() > 0) {
      setChanged();
      notifyObservers(new EdgeRemoved(edge));
    }
  }

  /**
   * Get the degree or number of edges incident to this vertex.
   */
  public int getDegree() {
    // Same value as numIncidentEdges; adjacent vertices are not counted.
    return incidentEdges.size();
  }

  /**
   * Test this vertex for equality with another object.
   */
  public boolean equals(Object object) {
    // Any Vertex, including a role wrapper, compares by contents; other objects never match.
    if((object != null) && (object instanceof Vertex))
      return equals((Vertex)object);
    else
      return false;
  }

  /**
   * Test this vertex for equality with another vertex.
   * This is done by testing to see if they have the same contents.
   */
  public boolean equals(Vertex v) {
    // Throws NullPointerException when this vertex has null contents.
    return getContents().equals(v.getContents());
  }

  /**
   * Hash code of this vertex, taken from its contents.
   */
  public int hashCode() {
    // Hashes the same unwrapped contents as equals. Changing contents changes the hash, so don't
    // change it while the vertex sits in a hash set or map.
    return getContents().hashCode();
  }

  /**
   * Only debug mode adds detail; otherwise the trailer is empty.
   */
  public String getTrailer() {
    String trailer = "";
    if (Util.isDebug())
      trailer += 
        " roles:"+printRoles()+
        "  AV:"+Util.printContents(getAdjacentVertices())+
        "  IE:"+incidentEdges.size();
    return trailer; 
  }

  /**
   * Return a string representation of this vertex.
   */
  public String toString() {
    // The identity hash tells apart distinct contents objects that print alike.
    String ret = 
      (getContents()+getTrailer()+" "+System.identityHashCode(getContents()));
    if (Util.compose()) ret += composeRoleTrailers();
    // Each attached instruction or interval role appends its own trailer; the interval trailer
    // gets no leading space.
    if (hasRole("Dortarex.Instructions.BranchInstructionVertex"))
      ret += " "+
        getRole("Dortarex.Instructions.BranchInstructionVertex").
        getTrailer();
    if (hasRole("Dortarex.Instructions.MultiBranchInstructionVertex"))
      ret += " "+
        getRole("Dortarex.Instructions.MultiBranchInstructionVertex").getTrailer();
    if (hasRole(InstructionGraph.graphProperties.vertexType))
      ret += " "+
        getRole(InstructionGraph.graphProperties.vertexType).getTrailer();
    if (hasRole(IntervalGraph.graphProperties.vertexType))
      ret +=  
        getRole(IntervalGraph.graphProperties.vertexType).getTrailer();
    return ret;
  }
}
