package ValvoRia;

/**
 * Visitor - Interfase for graph traversal techniques.  
 * 
 */


public interface Visitor {


  /**
   * Routine called when Vertex has been visited.
   * @param v vertex visited
   */
  public void visit(Vertex v);

  /**
   * Test to see if we want to continue the search.
   * @param v vertex visited
   */
  public boolean isDone(Vertex v);

}
