package ValvoRia;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Wrapper that hands every Graph call to inner, with two exceptions: clone returns the inner
 * graph's copy rather than a TurnAround, and getAdjacencyMartix is answered here. Results,
 * failures and null handling are those of the wrapped graph.
 */
public class TurnAround implements Graph, Cloneable {
  // Storage
  Graph inner;

  /**
   * Returns a copy of the wrapped graph.
   * @return Object:
   */
  public Object clone() {
    // The copy has the wrapped graph's type, not TurnAround, so the wrapper is lost on cloning.
    return inner.clone();
  }

  /**
   * Inserts all vertices and edges in graph into this graph.
   * @param graph Graph:
   */
  public void insertGraph(Graph graph) {
    // Vertices and edges land in the wrapped graph; this wrapper keeps no storage of its own.
    inner.insertGraph(graph);
  }

  /**
   * Return an iterator over the vertices in the graph.
   * @return VertexIterator:
   */
  public VertexIterator getVertices() {
    return inner.getVertices();
  }

  /**
   * Not supported; always returns null.
   * @return int[][]:
   */
  public int[][] getAdjacencyMartix() {
    // Answered here without consulting inner; callers get null whatever the wrapped graph holds.
    return null;
  }

  /**
   * Return an iterator over the objects contained within the vertices of the graph.
   * This is a generic version of getVertices.
   * @return Iterator:
   */
  public Iterator getAllContents() {
    return inner.getAllContents();
  }

  /**
   * Return an iterator over the edges in the graph.
   * @return EdgeIterator:
   */
  public EdgeIterator getEdges() {
    return inner.getEdges();
  }

  /**
   * Return an iterator over the roots in the graph.
   * @return VertexIterator:
   */
  public VertexIterator getRoots() {
    return inner.getRoots();
  }

  /**
   * Return the number of roots in the graph.
   * @return int:
   */
  public int numRoots() {
    return inner.numRoots();
  }

  /**
   * Set the given vertex as a root.
   * @param root Object:
   */
  public void setRoot(Object root) {
    // The root is typed Object and passed on without conversion, so vertex or contents handling is
    // left to the wrapped graph.
    inner.setRoot(root);
  }

  /**
   * Return the nth root of the graph.
   * @param n int:
   * @return Vertex:
   */
  public Vertex getRoot(int n) {
    return inner.getRoot(n);
  }

  /**
   * Return the first root of the graph.
   * @return Vertex:
   */
  public Vertex getRoot() {
    return inner.getRoot();
  }

  /**
   * Return true if this graph has a root.
   * @return boolean:
   */
  public boolean hasRoot() {
    return inner.hasRoot();
  }

  /**
   * Returns true if root is in the graph and is a root.
   * @param root Vertex:
   * @return boolean:
   */
  public boolean isRoot(Vertex root) {
    return inner.isRoot(root);
  }

  /**
   * Returns true if root is in the graph and a root.
   * @param root Object:
   * @return boolean:
   */
  public boolean isRoot(Object root) {
    return inner.isRoot(root);
  }

  /**
   * Remove all roots from the graph.
   */
  public void removeAllRoots() {
    inner.removeAllRoots();
  }

  /**
   * Remove the specified vertex or its contents from the graph's roots.
   * @param root Object:
   * @return boolean:
   */
  public boolean removeRoot(Object root) {
    return inner.removeRoot(root);
  }

  /**
   * Remove the specified vertex from the graph's roots.
   * @param root Vertex:
   * @return boolean:
   */
  public boolean removeRoot(Vertex root) {
    return inner.removeRoot(root);
  }

  /**
   * Return the number of edges in the graph.
   * @return int:
   */
  public int numEdges() {
    return inner.numEdges();
  }

  /**
   * Return the number of vertices in the graph.
   * @return int:
   */
  public int numVertices() {
    return inner.numVertices();
  }

  /**
   * Compare the wrapped graph with the given graph.
   * @param b Graph:
   * @return boolean:
   */
  public boolean equals(Graph b) {
    // Overloads rather than overrides Object.equals, so hash-based collections and equals(Object)
    // callers still compare this wrapper by identity. The comparison is inner against b; the
    // wrapper itself takes no part.
    return inner.equals(b);
  }

  /**
   * Returns true if the graph is empty.
   * @return boolean:
   */
  public boolean isEmpty() {
    return inner.isEmpty();
  }

  // Nondestructive
  /**
   * The two vertices are adjacent in the graph.
   * @param x Vertex:
   * @param y Vertex:
   * @return boolean:
   */
  public boolean areAdjacent(Vertex x, Vertex y) {
    return inner.areAdjacent(x, y);
  }

  /**
   * The two vertices (specified by their contents) are adjacent in the graph.
   * @param x Object:
   * @param y Object:
   * @return boolean:
   */
  public boolean areAdjacent(Object x, Object y) {
    return inner.areAdjacent(x, y);
  }

  /**
   * The vertex specified by the contents is within the graph.
   * @param vertex Object:
   * @return boolean:
   */
  public boolean inGraph(Object vertex) {
    return inner.inGraph(vertex);
  }

  /**
   * The specified vertex is within the graph.
   * @param vertex Vertex:
   * @return boolean:
   */
  public boolean inGraph(Vertex vertex) {
    return inner.inGraph(vertex);
  }

  /**
   * The specified edge is within the graph.
   * @param edge Edge:
   * @return boolean:
   */
  public boolean inGraph(Edge edge) {
    return inner.inGraph(edge);
  }

  /**
   * Swap the two objects within the graph.
   * @param oldGraph Object:
   * @param newGraph Object:
   */
  public void swap(Object oldGraph, Object newGraph) {
    inner.swap(oldGraph, newGraph);
  }

  /**
   * Replace the first object with the second within the graph.
   * @param oldGraph Object:
   * @param newGraph Object:
   */
  public void replace(Object oldGraph, Object newGraph) {
    inner.replace(oldGraph, newGraph);
  }

  /**
   * Sets the name of the graph.
   * @param name String:
   */
  public void setName(String name) {
    inner.setName(name);
  }

  /**
   * Return the name of the graph.
   * @return String:
   */
  public String getName() {
    return inner.getName();
  }

  /**
   * Return a string representation of the vertices.
   * @return String:
   */
  public String printVertices() {
    return inner.printVertices();
  }

  /**
   * Return a string representation of the edges.
   * @return String:
   */
  public String printEdges() {
    return inner.printEdges();
  }

  /**
   * Return a string representation of the roots.
   * @return String:
   */
  public String printRoots() {
    return inner.printRoots();
  }

  /**
   * Add the specified vertex to the graph.
   * @param vertex Object:
   * @return Vertex:
   */
  public Vertex addVertex(Object vertex) {
    // The returned vertex belongs to the wrapped graph and is not wrapped again.
    return inner.addVertex(vertex);
  }

  /**
   * Add an edge to the graph.
   * @param edgeHead Object:
   * @param edgeTail Object:
   * @return Edge:
   */
  public Edge addEdge(Object edgeHead, Object edgeTail) {
    return inner.addEdge(edgeHead, edgeTail);
  }

  /**
   * Add the vertices referenced by the iterator to the graph.
   * @param iter Iterator:
   */
  public void addVertices(Iterator iter) {
    inner.addVertices(iter);
  }

  /**
   * Return true if an edge exists between the head and tail.
   * @param head Object:
   * @param tail Object:
   * @return boolean:
   */
  public boolean hasEdge(Object head, Object tail) {
    return inner.hasEdge(head, tail);
  }

  /**
   * Remove the specified edge from the graph.  Returns the edge removed.
   * @param head Vertex:
   * @param tail Vertex:
   * @return Edge:
   */
  public Edge removeEdge(Vertex head, Vertex tail) {
    return inner.removeEdge(head, tail);
  }

  /**
   * Remove the specified edge from the graph.  Returns the edge removed.
   * @param head Object:
   * @param tail Object:
   * @return Edge:
   */
  public Edge removeEdge(Object head, Object tail) {
    return inner.removeEdge(head, tail);
  }

  /**
   * Remove the specified edge from the graph.
   * @param edge Edge:
   * @return boolean:
   */
  public boolean removeEdge(Edge edge) {
    return inner.removeEdge(edge);
  }

  /**
   * Remove the specified vertex and its incident edges.
   * @param vertex Object:
   * @return boolean:
   */
  public boolean removeVertex(Object vertex) {
    return inner.removeVertex(vertex);
  }

  /**
   * Remove the specified vertex and its incident edges.
   * @param vertex Vertex:
   * @return boolean:
   */
  public boolean removeVertex(Vertex vertex) {
    return inner.removeVertex(vertex);
  }

  /**
   * Remove the vertices from the graph.
   * @param vertices List:
   */
  public void removeVertices(List vertices) {
    inner.removeVertices(vertices);
  }

  /**
   * Return the vertex holding the given contents.
   * @param contents Object:
   * @return Vertex:
   */
  public Vertex getVertex(Object contents) {
    return inner.getVertex(contents);
  }

  /**
   * Return the edge specified by the two vertices.
   * @param x Vertex:
   * @param y Vertex:
   * @return Edge:
   */
  public Edge getEdge(Vertex x, Vertex y) {
    return inner.getEdge(x, y);
  }

  /**
   * Return the edge specified by the two vertices.
   * @param x Object:
   * @param y Object:
   * @return Edge:
   */
  public Edge getEdge(Object x, Object y) {
    return inner.getEdge(x, y);
  }

  /**
   * Return an Iterator over the edges between x and y.
   * @param x Object:
   * @param y Object:
   * @return EdgeIterator:
   */
  public EdgeIterator getEdges(Object x, Object y) {
    return inner.getEdges(x, y);
  }

  /**
   * Return an Iterator over the edges between x and y.
   * @param x Vertex:
   * @param y Vertex:
   * @return EdgeIterator:
   */
  public EdgeIterator getEdges(Vertex x, Vertex y) {
    return inner.getEdges(x, y);
  }

  /**
   * Return the number of edges between x and y.
   * @param x Object:
   * @param y Object:
   * @return int:
   */
  public int numEdges(Object x, Object y) {
    return inner.numEdges(x, y);
  }

  /**
   * Return the number of edges between x and y.
   * @param x Vertex:
   * @param y Vertex:
   * @return int:
   */
  public int numEdges(Vertex x, Vertex y) {
    return inner.numEdges(x, y);
  }

  /**
   * Return the generic edge specified by the two vertices.
   * @param x Vertex:
   * @param y Vertex:
   * @return Edge:
   */
  public Edge getGenericEdge(Vertex x, Vertex y) {
    return inner.getGenericEdge(x, y);
  }

  /**
   * Return the generic edge specified by the two vertices.
   * @param x Object:
   * @param y Object:
   * @return Edge:
   */
  public Edge getGenericEdge(Object x, Object y) {
    return inner.getGenericEdge(x, y);
  }

  /**
   * Register the admission policy with the graph.
   * @param policy GraphAdmissionPolicy:
   */
  public void addPolicy(GraphAdmissionPolicy policy) {
    // The policy is registered with the wrapped graph, not with this wrapper, so it applies to
    // every caller that reaches that graph.
    inner.addPolicy(policy);
  }

  /**
   * Return the complement of the graph.
   * @return Graph:
   */
  public Graph complement() {
    // The result comes straight from inner and is not wrapped in a TurnAround.
    return inner.complement();
  }

  /**
   * Return the core role.
   * @return Role:
   */
  public Role getCore() {
    // The core returned is the wrapped graph's core.
    return inner.getCore();
  }

  /**
   * Forwarded unchanged, like the other methods here.
   */
  public Object getParam() {
    return inner.getParam();
  }

  // Required by interface
  /**
   * Add a role.
   * @param param String:
   * @return Role:
   */
  public Role addRole(String param) {
    // All role operations act on the wrapped graph's roles; this wrapper holds none.
    return inner.addRole(param);
  }

  /**
   * Add a role extending the given primary role.
   * @param name String - of the role to create
   * @param primaryRole Role - to extend
   * @return Role:
   */
  public Role addRole(String name, Role primaryRole) {
    return inner.addRole(name, primaryRole);
  }

  /**
   * Add a role.
   * @param name String:
   * @param param String:
   * @return Role:
   */
  public Role addRole(String name, String param) {
    return inner.addRole(name, param);
  }

  /**
   * Add a role to a role.
   * @param roleName String:
   * @param name String:
   * @param param Role:
   * @return Role:
   */
  public Role addRole(String roleName, String name, Role param) {
    return inner.addRole(roleName, name, param);
  }

  /**
   * Attach primaryRole to the role named toRole.
   * @param toRole String - the role to extend
   * @param primaryRole Role - role to attach
   */
  public void attachRole(String toRole, Role primaryRole) {
    inner.attachRole(toRole, primaryRole);
  }

  /**
   * Remove the role with the given name.
   * @param name String:
   * @return Role:
   */
  public Role removeRole(String name) {
    return inner.removeRole(name);
  }

  /**
   * Return true if this has the specified Role.
   * @param name String:
   * @return boolean:
   */
  public boolean hasRole(String name) {
    return inner.hasRole(name);
  }

  /**
   * Return the role with the specified name.
   * @param name String:
   * @return Role:
   */
  public Role getRole(String name) {
    return inner.getRole(name);
  }

  /**
   * Return the number of roles.
   * @return int:
   */
  public int numRoles() {
    return inner.numRoles();
  }

  /**
   * Record a change.
   * @param name Object:
   */
  public void addChange(Object name) {
    inner.addChange(name);
  }

  /**
   * Return true if changes are pending.
   * @return boolean:
   */
  public boolean changesPending() {
    return inner.changesPending();
  }

  /**
   * Return a string representation of the roles.
   * @return String:
   */
  public String printRoles() {
    return inner.printRoles();
  }

  /**
   * Method returns a list of Role
   * @param name String:
   * @return List:
   */
  public List getDependencies(String name) {
    return inner.getDependencies(name);
  }

  /**
   * Return the Role dependencies of the role with the given name.
   * @param name String:
   * @return String:
   */
  public String printDependencies(String name) {
    return inner.printDependencies(name);
  }

  /**
   * Return a string that terminates a line.
   * @return String:
   */
  public String getTrailer() {
    return inner.getTrailer();
  }

  // Required by Interface

  /**
   * Turn the core role off.
   */
  public void turnOff() {
    // Switches the wrapped graph's core; this wrapper keeps no on/off state of its own.
    inner.turnOff();
  }

  /**
   * Turn the core role on.
   */
  public void turnOn() {
    inner.turnOn();
  }

  /**
   * Is the core on?
   * @return boolean:
   */
  public boolean isOn() {
    return inner.isOn();
  }

  /**
   * Update all of the roles.
   */
  public void update() {
    inner.update();
  }

  /**
   * Update this role only.
   */
  public void updateHere() {
    inner.updateHere();
  }

  // Required by the interface
  /**
   * Cleanup when this role is removed.
   */
  public void cleanup() {
    inner.cleanup();
  }

  /**
   * Both collections are passed on as given.
   */
  public void fullyConnect(Collection c1, Collection c2) {
    inner.fullyConnect(c1, c2);
  }

  /**
   * Forwards to the same-named method of inner with the vertex as given.
   */
  public VertexIterator getPrevVertices(Vertex v) {
    return inner.getPrevVertices(v);
  }

  /**
   * Forwards to the same-named method of inner with the vertex as given.
   */
  public VertexIterator getNextVertices(Vertex v) {
    return inner.getNextVertices(v);
  }

}
