package ValvoRia;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The front end class and interface for the graph package.  Each vertex has a Map of
 * adjacent vertices to the list of edges between them and a list of incident
 * edges.
 * <br>
 * Things to consider when implementing:
 * 0) Self loops
 * 1) getEdges will probably build an array on the fly, which can be slow
 * 2) removal from hashsets along w/ the rehashing may be too slow
 * 3) using the Object as a VertexMap key is slower than the other methods and
 * should be replaced if a faster approach is found
 * @see Vertex
 * @see Edge
 */
public interface Graph extends Cloneable, Role, Traversable {
  
  /**
   * Returns an iterator of the vertices which this graph contains.
   * @return Iterator A list of vertices.
   */
  VertexIterator getVertices();


  /**
   * Returns the contents of the vertices in this graph.
   *  @return An iterator over the contents.
   */
  Iterator getAllContents();

  /**
   * Returns an iterator to the edges of the graph.
   *  @return Iterator A list of the edges.
   */
  EdgeIterator getEdges();

  /**
   * Returns an adjacency matrix of the graph.
   * The vertices in the matrix are indexed by their orders in
   * the Iterator returned by this.getVertices().  The entries
   * in the matrix are determined by the return value of
   * this.numEdges(Vertex,Vertex).
   * @see #getVertices()
   * @see #numEdges(Vertex,Vertex) 
   */
  int[][] getAdjacencyMartix();
  

  /**
   * Set a vertex to be the root of this graph.
   * @param root The contents of the root vertex.
   */
  void setRoot(Object root);

  /**
   * @return The roots.
   */
  VertexIterator getRoots();
  
	
	/**
	 * @return  The number of distinct roots.
	 */
	int  numRoots();
  
  /**
   * @param cnt Index of the root desired.
   * @return root vertex in the list of roots
   */
  Vertex getRoot(int cnt);

  /**
   * This method is not to be confused with isRoot().  As a graph can have multiple roots,
   * the first (dfs) root is returned (if there is one).
   * @return The root vertex if defined, null otherwise.
   */
  Vertex getRoot();

  /**
   * @return True if the graph has a root, false otherwise.
   */
  boolean hasRoot();

  /**
   * @param test The vertex to compare to the root.
   * @return True if they are the same.
   */
  boolean isRoot(Vertex test);

  /**
   * @param test The object to compare to.
   * @return True if they are the same (this one).
   */
  boolean isRoot(Object test);

  /**
   * Remove the given vertex from the roots.
   * @param test The root vertex to remove.
   */
  boolean removeRoot(Vertex test);

  /**
   * Remove the vertex holding the given contents from the roots.
   * @param test The contents of the root to remove.
   */
  boolean removeRoot(Object test);
  
  /**
   * Removes every root at once, whereas removeRoot removes them one at a time.
   */
  void removeAllRoots();

  /**
   * @return The number of edges in the graph.
   */
  int numEdges();

  /**
   * @return The number of vertices in the graph.
   */
  int numVertices();

  /**
   * Method to take another graph and determine if it is equal to this graph.  This
   * is done by comparing the number of edges and vertices, along with comparing value
   * of each with the other.  This method is rather slow (to compensate for speedups
   * due to other operations).  Note that this implementation ignores the root as
   * a valid measure of equality.
   * @param graph Graph to be compared to this graph.
   * @return True if the graphs are the same, false otherwise.
   * @see #toString
   */
  boolean equals(Graph graph);

  /**
   * This method is a simple check to see if we have no vertices.
   * @return True if our vertex hashset is empty.
   */
  boolean isEmpty();

  /**
   * Check to see if the argument vertices are adjacent to each other.
   * @param x First vertex to test for edges.
   * @param y Second vertex.
   * @return True if the two vertices are adjacent.
   */
  boolean areAdjacent(Vertex x, Vertex y);

  /**
   * Check to see if the argument objects are the contents of adjacent vertices.
   * If any contents aren't in the graph, the procedure skips to the next content and
   * continues on.
   * @param contents1 The first object to check for.
   * @param contents2 Second object to check for.
   * @return True if the objects are in adjacent vertices.
   */
  boolean areAdjacent(Object contents1, Object contents2);

  /**
   * Check to see if the vertex is in the graph.
   * @param vertex The vertex to check for.
   * @return True if it exists in the graph.
   */
  boolean inGraph(Vertex vertex);

  /**
   * Check to see if the contents are in an vertex in the graph.
   * @param contents The contents to check for.
   * @return True if it exists in the graph.
   */
  boolean inGraph(Object contents);
  
  /**
   * Check to see if the edge is in the graph.
   * @param edge The edge to check for.
   * @return True if it exists in the graph.
   */
   boolean inGraph(Edge edge);

  /**
   * This method takes two arguments, expecting one to be in the graph and one not,
   * replacing the contents of the one in to be the object not in the
   * graph.
   * @param good The Object expected to be in the graph.
   * @param bad Another Object.
   */
  void swap(Object good, Object bad);

  /**
   * This method takes two arguments, expecting one to be in the graph and the other
   * not, replacing the object in the graph with the other.
   * @param good The Object expected to be in the graph.
   * @param bad Another Object.
   */
  void replace(Object good, Object bad);

  /**
   * Set the name of the graph.
   * @param name The name.
   */
  void setName(String name);

  /**
   * Obtain the name of this graph.
   * @return The name of the graph.
   */
  String getName();

  /**
   * Return a string representible list of the vertices.
   * @return A String containing the list of vertices.
   */
  String printVertices();

  /**
   * Return the string representation of the edges in the graph.
   * @return The String containing the list of edges.
   */
  String printEdges();

  /**
   * Return the string representation of the roots in the graph.
   * @return The String containing the list of roots.
   */
   String printRoots();


  /**
   * Add a vertex to the graph.
   * @param contents Contents to associate with the vertex.
   * @return The vertex added to the graph.
   */
  Vertex addVertex(Object contents);

  /**
   * Adds a vertex for each object the iterator yields, as addVertex does for one.
   */
  void addVertices(Iterator contents);

  /**
   * Add an edge between two vertices.
   * @param x One vertex to add the edge to.
   * @param y Another vertex to add the edge to.
   * @return The new edge object created along with the addition.
   */
  Edge addEdge(Object x, Object y);

  /**
   * Asks whether an edge joins the vertices holding these contents, without returning the edge.
   */
  boolean hasEdge(Object x,Object y);
	
  /**
   * Remove an edge referenced by the contents given as arguments.
   * @param contentsx One vertex to remove from the graph edge.
   * @param contentsy Another vertex to remove from the graph edge.
   * @return The removed edge.
   */
  Edge removeEdge(Object contentsx, Object contentsy);

  /**
   * Remove an edge referenced by two vertices.
   * @param x One vertex to remove from the graph edge.
   * @param y Another vertex to remove from the graph edge.
   * @return The removed edge.
   */
  Edge removeEdge(Vertex x, Vertex y);

  /**
   * Remove a single edge from the graph.
   * @param edge The edge to remove.
   * @return True if the edge has a match in the graph.  At this point, we can't do much
   * with an edge to remove.
   */
  boolean removeEdge(Edge edge);

  /**
   * Remove a single vertex, given directly or referenced by its contents.
   * Duplicates can have bad results.
   */
  boolean removeVertex(Vertex vertex);
  /**
   * Same as removeVertex(Vertex) but takes the vertex's contents; duplicate contents can give bad
   * results.
   */
  boolean removeVertex(Object contents);
  
  /**
   * Remove the vertices holding the given contents.
   */
  void removeVertices(List contents);

  /**
   * Select the vertex in the graph which is referenced by the contents passed.
   * @param contents The contents of a vertex in the graph.
   * @return The Object (vertex) which has the contents being looked for.
   */
  Vertex getVertex(Object contents);

  /**
   * Return an edge between two vertices.
   * @param x The first vertex to search for.
   * @param y The other vertex to search for.
   * @return An edge between the vertices.
   */
  Edge getEdge(Vertex x, Vertex y);

  /**
   * Return an edge between two sets of contents objects.  If either of the objects
   * does not appear in the graph, it will be skipped over.
   * @param contents1 Contents to find in the graph.
   * @param contents2 Contents of the other vertex to be found.
   * @return An edge between the vertices holding the contents.
   */
  Edge getEdge(Object contents1, Object contents2);

  /**
   * Get an iterator containing the edges between two vertices.
   * @param x One vertex to find the edges between.
   * @param y Another vertex to find the edges between.
   * @return An iterator over the edges between the two vertices.
   */
  EdgeIterator getEdges(Vertex x, Vertex y);

  /**
   * Get an iterator containing the edges between two contents.
   * @param contents1 One object. to find in the graph.
   * @param contents2 Another object to find the edges between.
   * @return An iterator over the edges between the two vertices.
   */
  EdgeIterator getEdges(Object contents1, Object contents2);

  /**
   * Obtain the number of edges between two vertices.
   * @param x Vertex in the graph.
   * @param y Other vertex.
   * @return Number of edges between.
   */
  int numEdges(Vertex x, Vertex y);

  /**
   * Return an integer count of the number of edges between the contents
   * of the vertices containing the arguments.
   * @param contents1
   * @param contents2
   * @return The number of edges between the two contents.
   */
  int numEdges(Object contents1, Object contents2);
  
  /**
   * If there are multiple edges between some pair of vertices, this will
   * return some one of them.
   * @param x First vertex.
   * @param y Second vertex.
   * @return Some edge between them.
   */
  Edge getGenericEdge(Vertex x,Vertex y);
  /**
   * If there are multiple edges between some pair of vertices, this will
   * return some one of them.  Will always return an edge regardless of which one exists.
   * @param x First vertex.
   * @param y Second vertex.
   * @return Some edge between them.
   */
  Edge getGenericEdge(Object x,Object y);

  /**
   * Add a policy to the graph.
   * @param policy The admission policy to add.
   */
  void addPolicy(GraphAdmissionPolicy policy);
  
  /**
   *  At least for directed graphs, return all previous vertices 
   *  related to the vertex in question.
   */
  VertexIterator getPrevVertices(Vertex v);
  
   /**
    *  At least for directed graphs, return all next vertices 
    *  related to the vertex in question.
    */
   VertexIterator getNextVertices(Vertex v);
   
  /**
   * Method to execute a clone operation on the graph.
   * @see CoreImpl
   */
  Object clone();
  
  /**
   * Inserts the contents of another graph into this one.
   */
  void insertGraph(Graph g2);

  /**
   * Returns the complement of the graph
   * @return Graph g the complement graph
   */
  Graph complement();
  
  /**
   * Fully connect the first collection to the second one.
   */	
  void fullyConnect(Collection first, Collection second);
}
