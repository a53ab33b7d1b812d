/*
 * Runs repeated depth-first traversals from one vertex with an IDAVisitor. After each pass it
 * raises the visitor's bound by delta and clears the visited marks, stopping once the visitor
 * reports the target found.
 */
package ValvoRia;

public class IterativeDeepening extends Traversal
{
  DepthFirstTraversal dft;
  int delta;

  public IterativeDeepening(Graph graph, int delta)
  {
    super(graph);
    this.delta = delta;
    dft = new DepthFirstTraversal(graph);
  }

  public IterativeDeepening(Graph graph)
  {
    this(graph,1);
  }

  public IterativeDeepening(Tree tree, int delta)
  {
    super(tree);
    this.delta = delta;
    dft = new DepthFirstTraversal(tree);
  }

  public IterativeDeepening(Tree tree)
  {
    this(tree,1);
  }

  public void traverse(Vertex vertex, GraphVisitor visitor)
  {
    // The visitor must be an IDAVisitor, since it is cast here.
    idaTraversal( vertex, (IDAVisitor)visitor );
  }

  public void traverseAll(GraphVisitor visitor)
  {}

  private void idaTraversal(Vertex vertex, IDAVisitor visitor)
  {
    while( !visitor.found() ){
      dft.traverse(vertex,visitor);
      visitor.setDepth(visitor.getDepth()+delta);
      // Visited marks are cleared so the next, deeper pass can enter vertices seen before.
      dft.resetVisited(); 
    } 			
  }

}
