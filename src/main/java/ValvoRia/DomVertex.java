/*
 * Per-vertex state for the dominator computation that also acts as a tree vertex. Tree queries are
 * forwarded to treeVertex, which starts as a standalone TreeVertexImpl and is replaced by
 * innerTree's vertex when DomTree builds the tree. The package-visible fields are working and
 * result links written by DomTree and DomFron.
 */
package ValvoRia;

import java.util.List;

public class DomVertex extends VertexRoleImpl implements TreeVertex {
  private TreeVertex treeVertex;
  private Graph internal;
  /**
   * Starts as the vertex itself, so a vertex with no lower-numbered candidate is its own
   * semi-dominator.
   */
  DomVertex sdom;
  DomVertex ancestor;
  /**
   * Head and next links of the bucket of vertices whose semi-dominator is this one.
   */
  DomVertex s_head;
  DomVertex s_next;
  DomVertex idom;
  DomVertex samedomas;
  /**
   * First child and next sibling in the dominator tree, built from the idom links.
   */
  DomVertex domchild;
  DomVertex domsib;
  List frontier;

  static {
    VertexFactory.addClass("ValvoRia.DomVertex", DomVertex.class);
    VertexFactory.addDependency("ValvoRia.DomVertex",DirectedGraph.graphProperties.vertexType);
  }

  public DomVertex(Vertex v) {
    super(v);
    treeVertex = new TreeVertexImpl(v.getContents());
    sdom = this;
    ancestor = null;
    s_head = null;
    s_next = null;
    idom = null;
    samedomas = null;
    domchild = null;
    domsib = null;
  }

  public void setTreeVertex(TreeVertex tv) {
    treeVertex = tv;
  }
  public TreeVertex getTreeVertex() {
    return treeVertex;
  }
  public void setInternalGraph(Graph internalGraph) {
    internal = internalGraph;
  }
  public void setParent(Vertex parent) {
    treeVertex.setParent(parent);
  }
  public Vertex getParent() {
    return treeVertex.getParent();
  }
  public void addChild(Vertex child) {
    treeVertex.addChild(child);
  }
  public void removeChild(Vertex child) {
    treeVertex.removeChild(child);
  }
  public VertexIterator getChildren() {
    // Maps each tree child back by contents to a vertex of the graph given to setInternalGraph,
    // which must be set before iterating.
    return new VertexIterator(treeVertex.getChildren()) {
      public Object next() {
        return internal.getVertex(((Vertex)super.next()).getContents());
      }
    };
  }
  public int numChildren() {
    return treeVertex.numChildren();
  }
  public Vertex getChild(int index) {
    return treeVertex.getChild(index);
  }
  public Vertex getFirstChild() {
    return treeVertex.getFirstChild();
  }
  public Vertex getLastChild() {
    return treeVertex.getLastChild();
  }
  public boolean isParent(Vertex maybeParent) {
    return treeVertex.isParent(maybeParent);
  }
  public boolean isChild(Vertex maybeChild) {
    return treeVertex.isChild(maybeChild);
  }
  public String printParent() {
    return treeVertex.printParent();
  }

  public List getFrontier() {
    return frontier;
  }
  public boolean dominates(DomVertex v) {
    // Climbs v's idom chain looking for this vertex. Example: with r the idom of a and a the idom
    // of b, r.dominates(b) recurses to a and returns true, while b.dominates(b) reaches r's null
    // idom and returns false.
    if(v.idom==null)
      return false;
    if(v.idom.equals(this))
      return true;
    return dominates(v.idom);
  }
  
  public String getTrailer() {
    // idom and the frontier are always printed; the working links only in debug mode.
    String result = treeVertex.getTrailer()+" idom:"+Util.printContents(idom);
    if(Util.isDebug()) {
      result = result + " sdom:"+Util.printContents(sdom)+
          " ancestor:"+Util.printContents(ancestor)+
          " s_head:"+Util.printContents(s_head)+
          " s_next:"+Util.printContents(s_next)+
          " samedomas:"+Util.printContents(samedomas)+
          " domsib:"+Util.printContents(domsib);
    }
    if(frontier!=null)
      result = result + " fron:"+Util.printContents(frontier.iterator());
    else result = result + " fron:[]";
    return result;
  }
}
