package ValvoRia;

import java.util.List;

/**
 * The concrete class implementing the Edge interface.
 */
public class EdgeImpl extends CoreImpl implements Edge {
  /**
   * One of the vertices associated with the edge.
   */
  private Vertex x;
  /**
   * The other vertex.
   */
  private Vertex y;
  /**
   * Contents associated with this edge.
   */
  private Object contents;

  /**
   * The Edge interface class is loaded on the first call and kept in the static edgeClass field,
   * so later calls skip the lookup.
   */
  Class getRoledObjectType() {
    return edgeClass == null ? (edgeClass = loadClass("ValvoRia.Edge")) : edgeClass;
  }
  
  /**
   * The constructor.
   * @param x The first vertex to associate with the edge.
   * @param y The other vertex.
   */
  protected EdgeImpl(Vertex x, Vertex y) {
    // Only the endpoints are recorded here; the edge is not added to either vertex's incident or
    // adjacency lists.
    this.x = x;
    this.y = y;
  }

  /**
   * Create and return a copy of this edge, made by the EdgeFactory from the
   * same vertices and holding the same contents.
   * @return A clone of the edge.
   */
  public Object clone() {
    // The clone refers to the same two vertex objects and is given the same contents reference,
    // not a copy of it.
    Edge ret = EdgeFactory.makeEdge(x, y);
    ret.setContents(getContents());
    return ret;
  }

  /**
   * Utility method due to roles.  Roles can have dependencies on other roles
   * for creation purposes. 
   * @param roleName The name of the role being requested.
   * @return A List of Dependency objects associated with the role.
   */
   public List getDependencies(String roleName) { 
     return EdgeFactory.getDependencies(roleName);
  }
  
  /**
   * Utility method due to roles.  Since a role is a wrapping of the core object,
   * a role class should wrap it.  Calls to roles use the name, which this method
   * resolves to a class.  
   * @param roleName The name of the role being requested.
   * @return The class that should wrap this object.
   */
  protected Class getClass(String roleName) {
    return EdgeFactory.getClass(roleName);  
  }

  /**
   * Utility method due to roles.  Roles of an object can have parameters to
   * its constructor to distinguish between possible roles that take either
   * edges or vertices as core Objects.  
   * @return The parameter that should be passed to the role constructor.
   */
  public Object getParam() {
    return EdgeFactory.getParam(getClass());
  }
  
  /**
   * Sets the reference to one of the vertices.  The first vertex ends up as
   * the first incident vertex of the edge.
   * @param x The vertex to which the edge will point.
   */
  public void setX(Vertex x) {
    // Nothing more to do if we're already pointing at it.
    if (this.x == x)
      return;
    // The old endpoint is saved before reassignment so the change event reports the edge's
    // previous endpoints: the old x with the unchanged y.
    Vertex old_x = this.x;
    // Remove this edge from x's incident list.
    this.x.removeIncidentEdge(this);
    // Remove y from x's adjacency list.
    this.x.removeAdjacentVertex(y);
    // For a self loop the previous step already removed the adjacency.
    if (!(this.x == y))
      y.removeAdjacentVertex(this.x);
    // Set ourselves to the new value.
    this.x = x;
    // Add this edge to x's incident list.
    this.x.addIncidentEdge(this);
    // Add this adjacent vertex to x's adjacency list.
    this.x.addAdjacentVertex(y);
    // Once again, the self loop case is already covered.
    if (!(this.x == y))
      y.addAdjacentVertex(this.x);
    // Tell everyone that we've changed.
    addChange(new EdgeAdjusted(this, old_x, y));
  }

  /**
   * Access function.
   * @return A reference to the one of the edge's vertices.
   */
  public Vertex getX() {
    return x;
  }

  /**
   * Mutator function.
   * @param y The vertex to associate with one of the edges endpoints.
   */
  public void setY(Vertex y) {
    // Save time if we're already pointing at it.
    if (this.y == y)
      return;
    // The old endpoint is saved so the change event can carry the unchanged x with the previous y.
    Vertex old_y = this.y;
    // Remove ourselves from our current y endpoint.
    this.y.removeIncidentEdge(this);
    // Remove the x vertex from the y vertex.
    this.y.removeAdjacentVertex(x);
    // Avoids problems with looping.
    if (!(x == this.y))
      x.removeAdjacentVertex(this.y);
    // Perform assignment.
    this.y = y;
    // Add ourselves to this "new" vertex's incident list.
    this.y.addIncidentEdge(this);
    // Add the adjacent vertex as well.
    this.y.addAdjacentVertex(x);
    // Loop detection.
    if (!(x == this.y))
      x.addAdjacentVertex(this.y); 
    // Tell things that we changed.
    addChange(new EdgeAdjusted(this, x, old_y));
  }

  /**
   * Access function.
   * @return A reference to the other vertex associated with the edge.
   */
  public Vertex getY() {
    return y;
  }

  /**
   * Access function.  Accepts a vertex as a parameter and uses it to figure out
   * which opposite vertex is the counterpart to it.
   * @param vertex One of the edge's endpoints.
   * @return The Vertex opposite the argument, or null if it is not an endpoint.
   */
  public Vertex getOppositeVertex(Vertex vertex) {
    // The endpoints are matched with equals, x first, so for a self loop this returns y, which is
    // the same vertex. A null argument throws NullPointerException.
    if (vertex.equals(x))
      return y;
    if (vertex.equals(y))
      return x;
    return null;
  }

  /**
   * Mutator function.
   * @param contents The contents to attach to the edge.
   * @see Core
   */
  public void setContents(Object contents) {
    this.contents = contents;
  }

  /**
   * Access function.
   * @see Core
   */
  public Object getContents() {
    return contents;
  }

  /**
   * @see Core
   */
  public boolean equals(Object o) {
    // Any Edge, including a role wrapping one, goes to the typed overload; every other object
    // compares unequal.
    if (o != null)
      if (o instanceof Edge)
        return equals((Edge)o);
    return false;
  }

  /**
   * Safer version of equals definition - avoids casting problems.
   */
  public boolean equals(Edge edge) {
    // Endpoint order matters: an edge from a to b does not equal an edge from b to a with the same
    // contents.
    return edge != null && edge.getX().equals(getX()) &&
      edge.getY().equals(getY()) && equalContents(edge.getContents());
  }

  /**
   * Two null contents are equal, null against non-null is unequal, and otherwise the argument's
   * equals decides.
   */
  private boolean equalContents(Object o) {
    if (o == null)
      if (getContents() == null)
	return true;
      else
	return false;
    else if (getContents() == null)
      return false;
    return o.equals(getContents());
  }

  /**
   * @see Core
   */
  public String toString() {
    // In compose mode a directed edge prints source and target with an arrow instead of x and y
    // with a dash.
    Vertex a = getX();
    Vertex b = getY();
    String seperator = " -- ";
    String trailer = "";
    if (Util.compose()) {
      if (hasRole(DirectedGraph.graphProperties.edgeType)) {
	DirectedEdge dEdge = DirectedGraph.getDirectedEdge(this);
	a = dEdge.getSource();
	b = dEdge.getTarget();
	seperator = " -> ";
      }
      trailer += composeRoleTrailers("  ");
    }
    if (contents != null)
      trailer += contents;
    // Identity hash codes tell apart vertices whose contents print alike, e.g. "(a 123 -- b 456)"
    // followed by the trailer.
    return ("(" + a.getContents() + " " + 
	   System.identityHashCode(a.getContents()) + seperator + 
	   b.getContents() + " " + System.identityHashCode(b.getContents()) + 
	   ")" + trailer);
  }

  /**
   * One cache shared by all instances, filled by getRoledObjectType.
   */
  static Class edgeClass;

  /**
   * A missing class becomes an unchecked error, with the original exception kept as its cause, so
   * callers need not handle ClassNotFoundException.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
    }
  }
}
