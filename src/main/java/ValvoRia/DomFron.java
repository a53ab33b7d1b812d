/*
 * Computes dominance frontiers over the dominator tree from the DomTree role and stores each
 * vertex's list in its DomVertex.frontier. DomFronVisitor fills a vertex's frontier in postVisit,
 * first from its successors in the directed graph and then from its dominator-tree children's
 * frontiers. Construction and updateOtherHere both rerun doit, so frontiers are rebuilt each time.
 * The static block registers the class with GraphFactory as depending on DomTree.
 */
package ValvoRia;

import java.util.ArrayList;
import java.util.Iterator;

public class DomFron extends GraphRoleImpl {
  private DomTree domTree;

  public static GraphProperties graphProperties = new GraphProperties();

  static {
    graphProperties.graphType = "ValvoRia.DomFron";
    GraphFactory.addClass(graphProperties.graphType, DomFron.class);
    GraphFactory.addDependency(graphProperties.graphType,DomTree.graphProperties.graphType);
  }

  public DomFron(Graph g) {
    super(g);
    doit();
  }

  protected void updateOtherHere() {
    doit();
  }

  public void doit() {
    domTree = (DomTree) getRole(DomTree.graphProperties.graphType);
    DepthFirstTraversal dft = new DepthFirstTraversal(domTree);
    dft.traverse(domTree.getRoot(),new DomFronVisitor());
  }

  class DomFronVisitor extends GraphVisitor {
    public void postVisit(Vertex v) {
      if(debug)
        System.out.println("postVisit "+v+" "+v.printRoles());
      DomVertex domVertex = DomTree.getDomVertex(v);
      if(debug)
        System.out.println("domVertex:"+domVertex);
      // A fresh list replaces any frontier left from an earlier run.
      domVertex.frontier = new ArrayList();
      DirectedVertex dirVertex = DirectedGraph.getDirectedVertex(v);
      VertexIterator vIter = dirVertex.getSuccessors();
      while(vIter.hasNext()) {
        Vertex y = vIter.nextVertex();
        DomVertex domY = DomTree.getDomVertex(y);
        // Adds successors that v does not immediately dominate. Successors with a null idom, such
        // as the root, are included.
        if(domY.idom==null || !domY.idom.equals(v))
          domVertex.frontier.add(y);
      }
      vIter = domVertex.getChildren();
      while(vIter.hasNext()) {
        DomVertex domChild = DomTree.getDomVertex(vIter.nextVertex());
        // Children whose frontier is still null are skipped, so a child's frontier must be filled
        // before its parent's postVisit for it to be merged.
        if(domChild==null || domChild.frontier==null) continue;
        Iterator fIter = domChild.frontier.iterator();
        while(fIter.hasNext()) {
          Vertex y = (Vertex)fIter.next();
          DomVertex domY = DomTree.getDomVertex(y);
          // Takes members of the child's frontier that v does not immediately dominate; the
          // contains check keeps duplicates out of this part.
          if((domY.idom==null || !domY.idom.equals(v)) && !domVertex.frontier.contains(y)) {
            domVertex.frontier.add(y);
          }
        }
      }
    }
  }
}
