/*
 * Builds the dominator tree of the directed graph from the depth-first spanning tree of the DFST
 * role. updateOtherHere attaches a DomVertex role to every DFST vertex, indexes the roles by
 * contents in localVertexMap, then runs computeIDom. That computes semi-dominators in reverse
 * discovery order, resolves deferred immediate dominators in forward order, and builds innerTree
 * from the idom links. Vertex and edge queries answer from innerTree, and all of it is recomputed
 * on each update.
 */
package ValvoRia;

import java.util.HashMap;
import java.util.Iterator;

public class DomTree extends GraphRoleImpl {
  protected Tree innerTree;
  protected DFST dfst;
  private HashMap localVertexMap;

  public static GraphProperties graphProperties = new GraphProperties();
  private static int count;

  static {
    graphProperties.graphType = "ValvoRia.DomTree";
    graphProperties.vertexType = "ValvoRia.DomVertex";
    GraphFactory.addClass(graphProperties.graphType, DomTree.class);
    GraphFactory.addDependency(graphProperties.graphType,DirectedGraph.graphProperties.graphType);
    GraphFactory.addDependency(graphProperties.graphType,DFST.graphProperties.graphType);
    count = 0;
  }

  public static DomTree getDomTree(Graph g) {
    return (DomTree) g.getRole(graphProperties.graphType);
  }
  public static DomVertex getDomVertex(Vertex v) {
    return (DomVertex) v.getRole(graphProperties.vertexType);
  }

  public DomTree(Graph g) {
    super(g);
    updateOtherHere();
  }

  public Tree getTree() {
    // Hands out a clone, so callers do not get innerTree itself.
    return (Tree) innerTree.clone();
  }
  public VertexIterator getNextVertices(Vertex v) {
    return getLocalDom(v).getChildren();
  }

  private DomVertex getLocalDom(Vertex v) {
    return getLocalDom(v.getContents());
  }
  private DomVertex getLocalDom(Object o) {
    return (DomVertex) localVertexMap.get(o);
  }

  private void computeIDom() {
    // semi-dominators
    computeSemiDominators();
    // reset the ancestor links
    idomInitNodes();
    // immediate dominators, some deferred via samedomas
    idomPart1();
    // resolve the deferred immediate dominators
    idomPart2();
    // link each vertex into its immediate dominator's child list
    buildDomTree();
    // build the tree form of the dominator relation
    if(dfst.hasRoot())
      createDomTree(dfst.getRoot());
  }

  public void printLocalMap(int who) {
    int c=0;
    // Values come out in HashMap order, so lines have no fixed order; who tags the output and c
    // numbers the lines.
    for(Iterator iter=localVertexMap.values().iterator();iter.hasNext();) {
      DomVertex domVertex = (DomVertex) iter.next();
      System.out.println(who+" "+(c++)+":plm:"+domVertex);
    }
  }

  private void computeSemiDominators() {
    VertexIterator vIter = dfst.backwardDiscovery();
    while(vIter.hasNext())
      semiDom(getLocalDom(vIter.nextVertex()));
  }
  /**
   * For each predecessor, eval finds the vertex on its linked ancestor chain whose semi-dominator
   * has the lowest DFS number, and sdom keeps the lowest one seen. Example: sdom starts as the
   * vertex itself; predecessors yielding numbers 3 and 1 leave sdom at vertex 1. The vertex is
   * then pushed onto its semi-dominator's s_head bucket and linked to its DFST parent, so vertices
   * processed later in the reverse order see it in eval.
   */
  private void semiDom(DomVertex domVertex) {
    DirectedVertex dirVertex = DirectedGraph.getDirectedVertex(domVertex);
    for(VertexIterator vIter=dirVertex.getPredecessors();vIter.hasNext();) {
      DomVertex domPred = getLocalDom(vIter.nextVertex());
      DomVertex s = eval(domPred);
      if(dfst.numberOf(s.sdom.getContents())<dfst.numberOf(domVertex.sdom.getContents()))
        domVertex.sdom = s.sdom;
    }
    domVertex.s_next = domVertex.sdom.s_head;
    domVertex.sdom.s_head = domVertex;
    DFSTVertex dfstVertex = DFST.getDFSTVertex(domVertex);
    Vertex dfstParent = dfstVertex.getParent();
    if(dfstParent==null)
      domVertex.ancestor = null;
    else
      domVertex.ancestor = getLocalDom(dfstParent);
  }
  // vertex on the ancestor chain whose semi-dominator has the smallest DFS number
  private DomVertex eval(DomVertex domVertex) {
    // Strict less-than keeps the first vertex found on ties; the walk has no path compression, so
    // each call costs the length of the chain.
    int lowsdom = Integer.MAX_VALUE;
    DomVertex lowany = domVertex;
    for(DomVertex p=domVertex;p!=null;p = p.ancestor) {
      if(dfst.numberOf(p.sdom.getContents())<lowsdom) {
        lowany = p;
        lowsdom = dfst.numberOf(p.sdom.getContents());
      }
    }
    return lowany;
  }

  private void idomInitNodes() {
    for(Iterator iter=localVertexMap.values().iterator();iter.hasNext();) {
      DomVertex domVertex = (DomVertex) iter.next();
      domVertex.ancestor = null;
    }
  }
  private void idomPart1() {
    VertexIterator vIter = dfst.backwardDiscovery();
    while(vIter.hasNext()) {
      DomVertex domVertex = getLocalDom(vIter.nextVertex());
      // z sits in this vertex's bucket, so its semi-dominator is this vertex. If eval(z) has that
      // same semi-dominator, this vertex is z's immediate dominator; otherwise z's answer equals
      // t's, which is not known yet, so t is kept in samedomas.
      for(DomVertex z=domVertex.s_head;z!=null;z = z.s_next) {
        DomVertex t = eval(z);
        if(dfst.numberOf(t.sdom.getContents())==dfst.numberOf(domVertex.getContents()))
          z.idom = domVertex;
        else {
          z.idom = null;
          z.samedomas = t;
        }
      }
      TreeVertex treeVertex = DFST.getDFSTVertex(domVertex);
      // Children are linked only after the bucket is handled, so an eval from a bucket member
      // climbs no higher than this vertex's child on its path.
      for(VertexIterator children=treeVertex.getChildren();children.hasNext();) {
        DomVertex child = getLocalDom(children.nextVertex().getContents());
        child.ancestor = domVertex;
      }
    }
  }
  private void idomPart2() {
    VertexIterator vIter = dfst.forwardDiscovery();
    while(vIter.hasNext()) {
      DomVertex domVertex = getLocalDom(vIter.nextVertex());
      // DFS number 0 marks the root. A deferred vertex copies the idom of samedomas, which lies on
      // its DFST ancestor chain and so was reached earlier in this forward sweep.
      if(dfst.numberOf(domVertex.getContents())==0)
        domVertex.idom=null; // the root has no immediate dominator
      else if(domVertex.idom==null) {
        domVertex.idom=domVertex.samedomas.idom;
      }
    }
  }

  private void buildDomTree() {
    VertexIterator vIter = dfst.forwardDiscovery();
    while(vIter.hasNext()) {
      DomVertex domVertex = getLocalDom(vIter.nextVertex());
      if(domVertex.idom!=null) {
        // Head insertion leaves each domchild/domsib list in reverse discovery order.
        domVertex.domsib = domVertex.idom.domchild;
        domVertex.idom.domchild = domVertex;
      }
    }
  }

  private void createDomTree(Vertex node) {
    // convert the domchild/domsib links into an actual tree
    Edge edge = null;
    DomVertex domVertex = getLocalDom(node);
    // A null idom marks the root, and adding an edge from null creates innerTree's root. Each
    // child edge's Y end becomes that child's tree vertex, and the recursion goes as deep as the
    // dominator tree.
    if(domVertex.idom==null) {
      // creating root of tree
      edge = innerTree.addEdge(null,domVertex.getContents());
      TreeVertex treeVertex =(TreeVertex) innerTree.getRoot();
      domVertex.setTreeVertex(treeVertex);
    }
    for(DomVertex c=domVertex.domchild;c!=null;c = c.domsib) {
      edge = innerTree.addEdge(domVertex.getContents(),c.getContents());
      TreeVertex treeVertex =(TreeVertex) edge.getY();
      c.setTreeVertex(treeVertex);
      createDomTree(c);
    }
  }

  protected void removeVertexHere(Vertex vertex) {
    vertex.removeRole(graphProperties.vertexType);
  }

  protected void updateOtherHere() {
    dfst = DFST.getDFST(this);
    innerTree = TreeFactory.createTree();
    localVertexMap = new HashMap(dfst.numVertices());
    for(VertexIterator vIter = dfst.getVertices();vIter.hasNext();) {
      DomVertex domVertex = (DomVertex) vIter.nextVertex().addRole(graphProperties.vertexType);
      domVertex.setInternalGraph(this);
      localVertexMap.put(domVertex.getContents(),domVertex);
    }
    computeIDom();
  }

  public boolean dominates(Object x, Object y) {
    // Vertices are looked up by contents, and the test is strict, so dominates(x, x) is false.
    return getDomVertex(getVertex(x)).dominates(getDomVertex(getVertex(y)));
  }

  public VertexIterator getVertices() {
    return innerTree.getVertices();
  }
  public EdgeIterator getEdges() {
    return innerTree.getEdges();
  }
}
