/*
 * Extends a path visitor with a depth bound. preVisit and postVisit raise and lower currDepth, and
 * isDone stops the walk when the target is reached or currDepth equals depth. IterativeDeepening
 * reads found() and raises the bound with setDepth between passes.
 */
package ValvoRia;

public class IDAVisitor extends PathVisitor
{
  protected boolean found;
  protected int depth, currDepth;
  protected Vertex from;

  public IDAVisitor( Vertex from , Vertex to , int depth )
  {
    super(to);
    this.from = from;
    this.depth = depth;
    this.found = false;
    this.currDepth = 0;
  }

  public IDAVisitor( Vertex from , Vertex to )
  {
    this(from,to,0);
  }

  public IDAVisitor( Vertex to , int depth )
  {
    this(null,to,depth);
  }

  public IDAVisitor( Vertex to )
  {
    this(null,to,0);
  }

  @Override
  public void preVisit(Vertex vertex)
  {
    super.preVisit(vertex);
    currDepth++;
  }

  @Override
  public void postVisit(Vertex vertex)
  {
    super.postVisit(vertex);
    currDepth--;
  }

  @Override
  public boolean isDone(Vertex vertex)
  {
    // The target test is stored before the depth check is added, so found() reports a real hit and
    // not a cutoff.
    this.found = super.isDone(vertex);
    return found || currDepth==depth;
  }

  public int getDepth()
  {
    return depth;
  }

  public void setDepth(int depth)
  {
    this.depth = depth;
  }

  public boolean found(){ return found; }
}
