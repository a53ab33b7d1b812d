/*
 * Tree admission policy that refuses a child once the parent vertex already has n children, so n =
 * 2 allows at most two.
 */
package ValvoRia;

public class N_aryTreePolicy implements TreeAdmissionPolicy
{
  private int n;

  public N_aryTreePolicy( int n )
  {
    this.n = n;
  }

  public boolean admit( Tree tree, Object parent, Object child )
  {
    TreeVertex treeVertex = (TreeVertex) tree.getVertex(parent);

    if( treeVertex.numChildren() >= n )
      return false;
    else
      return true;
  }
}
