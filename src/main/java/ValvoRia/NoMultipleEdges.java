/*
 * Graph admission policy that rejects an edge when x and y are already joined.
 */
package ValvoRia;

public class NoMultipleEdges implements GraphAdmissionPolicy
{
  public boolean admit( Graph graph, Object x, Object y )
  {
    if( graph.hasEdge(x,y) ) return false;
    else return true;
  }
}
