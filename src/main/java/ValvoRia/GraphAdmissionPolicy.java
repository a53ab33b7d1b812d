package ValvoRia;

/**
 * An admission policy that controls how things are added to the graph.
 **/
public interface GraphAdmissionPolicy extends AdmissionPolicy {
  /**
   * Used to approve addition of an edge to the graph.  Must be implemented by a class derived from this interface.
   * @param graph The graph being added to.
   * @param x One endpoint of the edge.
   * @param y The other endpoint.
   * @return True if the addition is admitted.
   * @see AdmissionPolicy
   */
  boolean admit(Graph graph,Object x, Object y);
}
