/*
 * Graph admission policy that rejects an edge whose two ends are equal.
 */
package ValvoRia;

public class NoLoops implements GraphAdmissionPolicy
{
  public boolean admit( Graph graph, Object x, Object y )
  {
    if( x.equals(y) ) return false;
    else return true;
  }
}
