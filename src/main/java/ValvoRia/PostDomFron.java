/*
 * Computes the post dominance frontier of each vertex as a graph role. Construction and each role
 * update call doit, which walks the post dominator tree depth first and, in the visitor's
 * postVisit, builds each vertex's frontier list. A vertex's list joins its qualifying predecessors
 * with entries taken from its tree children's lists.
 */
package ValvoRia;

import java.util.ArrayList;
import java.util.Iterator;

/**
   Post dominance frontier role.
    
   @see PostDomTree
*/
public class PostDomFron extends GraphRoleImpl {
  public static GraphProperties graphProperties = new GraphProperties();
  static Class classPostDomFron;
       static  {
           graphProperties.graphType = "ValvoRia.PostDomFron";
           GraphFactory.addClass(graphProperties.graphType, classPostDomFron == null ? (classPostDomFron = classForName("ValvoRia.PostDomFron")) : classPostDomFron);
           GraphFactory.addDependency(graphProperties.graphType,PostDomTree.graphProperties.graphType);
    }
   

  /**
     The graph constructor is kept here, as it is public, 
     in case anyone wants to call it directly.
  */
  public PostDomFron(Graph graph) {
    //@pre graph!=null
    super(graph);
    doit();
  }
  
  // Graph Role stuff
  protected void updateOtherHere() {
      doit();
  }

  /**
     Computes the frontier of each vertex by traversing the post dominator tree.
  */
  public void doit() {
    PostDomTree pdomTree = (PostDomTree)getRole(PostDomTree.graphProperties.graphType);
    DepthFirstTraversal dft = new DepthFirstTraversal(pdomTree);
    dft.traverse(pdomTree.getRoot(), new DomFronVisitor());
    return;
  }
  
  /**
   * Turns a missing class into a NoClassDefFoundError, keeping the ClassNotFoundException as its
   * cause.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
  
  class DomFronVisitor extends GraphVisitor {
    public void postVisit(Vertex vertex) {
        PostDomVertex pdomVertex = PostDomTree.getPostDomVertex(vertex);
        // A fresh list on each visit keeps repeated doit runs from adding to entries left by an
        // earlier run.
        pdomVertex.frontier = new ArrayList();
        
        DirectedVertex dirVertex = DirectedGraph.getDirectedVertex(vertex);
        VertexIterator vIter = dirVertex.getPredecessors();
        while (vIter.hasNext()) {
            Vertex y = vIter.nextVertex();
            PostDomVertex pdomY = PostDomTree.getPostDomVertex(y);
            // Local part: predecessor y joins the frontier unless this vertex is y's immediate
            // post dominator; a y with no post dominator data or no ipdom is skipped.
            if (pdomY != null && pdomY.ipdom != null && !pdomY.ipdom.equals(vertex)) {
                pdomVertex.frontier.add(y);
            }
        }
        // merge in the frontiers of the children in the post dominator tree
        vIter = pdomVertex.getChildren();
        while (vIter.hasNext()) {
            PostDomVertex pdomChild = 
            PostDomTree.getPostDomVertex(vIter.nextVertex());
            // Children whose frontier has not been built yet are skipped.
            if (pdomChild != null && pdomChild.frontier != null) {
                
                Iterator df = pdomChild.frontier.iterator();
                while (df.hasNext()) {
                    Vertex y = (Vertex)df.next();
                    PostDomVertex pdomY = PostDomTree.getPostDomVertex(y);
                    // Entries passed up from a child are kept unless this vertex immediately post
                    // dominates them; the contains check stops duplicates.
                    if (!pdomY.ipdom.equals(vertex) && !pdomVertex.frontier.contains(y)) {
                       pdomVertex.frontier.add(y);
                    }
                }
            }
        }
        
        return;
    }
  }

}
