package ValvoRia;

/**
 * An abstract class used as the base class for any role to be applied to edges.
 * @see Role
 */
public abstract class EdgeRoleImpl extends RoleImpl implements Edge {
  /**
   * The constructor to use for this role, using the argument as the core
   * edge the role will be applied to.
   * @param edge The edge whose behaviour will be modified.
   */
  protected EdgeRoleImpl(Edge edge) {
    // The wrapped edge becomes the core, and every Edge method below forwards to it, so endpoints
    // and contents live only in the core.
    super(edge);
  }
  
  /**
   * Utility method due to roles.  Roles of an object can have parameters to
   * its constructor to distinguish between possible roles that take either
   * edges or vertices as core Objects.  
   * @return The parameter that should be passed to the role constructor.
   */
  public Object getParam() {
    // getClass() here is the concrete role subclass, so the lookup finds the parameter registered
    // for that role rather than for the core edge.
    return EdgeFactory.getParam(getClass());
  }

  /**
   * Sets the one of the edge's endpoints.
   * @param vertex The vertex to associate with the endpoint.
   * @see EdgeImpl
   */
  public void setX(Vertex vertex) {
    ((Edge)getCore()).setX(vertex);
  }

  /**
   * Access function.
   * @see EdgeImpl
   */
  public Vertex getX() {
    return ((Edge)getCore()).getX();
  }

  /**
   * Sets the other of the edge's endpoints.
   * @param vertex The vertex to associate with the endpoint.
   * @see EdgeImpl
   */
  public void setY(Vertex vertex) {
    ((Edge)getCore()).setY(vertex);
  }

  /**
   * Access function.
   * @see EdgeImpl
   */
  public Vertex getY() {
    return ((Edge)getCore()).getY();
  }

  /**
   * Access function.
   * @see EdgeImpl
   */
  public Vertex getOppositeVertex(Vertex vertex) {
    return  ((Edge)getCore()).getOppositeVertex(vertex);
  }

  /**
   * Sets the contents of the edge.
   * @param contents The contents to associate with the edge.
   * @see EdgeImpl
   */
  public void setContents(Object contents) {
    ((Edge)getCore()).setContents(contents);
  }

  /**
   * Access function.
   * @see EdgeImpl
   */
  public Object getContents() {
    return ((Edge)getCore()).getContents();
  }
  
  

  /**
   * @see EdgeImpl
   */
  public boolean equals(Edge e) {
    // Equality is decided by the core, so a role compares equal to the bare edge it wraps.
    return getCore().equals(e);
  }

  public boolean equals(Object o) {
    // Forwarding this overload too keeps both equals forms consistent for roles.
    return getCore().equals(o);
  }
  
  /**
   * Used by the cleanup procedure to remove an edge from our list of 
   * dependencies, then runs the cleanup of this role.
   * @param edge The edge to remove from the dependency list.
   * @see Role
   */
  protected void removeEdgeHere(Edge edge) {
    super.removeEdgeHere(edge);
    // Cleanup runs only after the base class has dropped the edge from the dependency list.
    cleanup();
  }

  protected void adjustEdgeHere(Edge edge, Vertex old_x, Vertex old_y) {
    super.adjustEdgeHere(edge, old_x, old_y);
  }
  
  /**
   * @see EdgeImpl
   */
   public String toString() {
     return getCore().toString();
   }
}
