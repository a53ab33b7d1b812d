package ValvoRia;

/**
 * Models a BasicBlockGraph that organizes a CFGraph (a DirectedGraph)
 * into BasicBlocks.  Each BasicBlock is a DirectedGraph comprised of a
 * set of predecessors, a head, and a tail.  All vertices are guaranteed
 * to be in one and only BasicBlock.  By definition, all control transfer
 * instructions are the last vertex of the block and all leader are the head
 * of the block.
 */
public class BasicBlockGraph extends GraphRoleImpl {

  private boolean debug = false;
  private Graph innerGraph = GraphFactory.createGraph();
  public static GraphProperties graphProperties = new GraphProperties();
  BasicBlockVisitor bbv;

  static {
    graphProperties.graphType = "ValvoRia.BasicBlockGraph";
    graphProperties.vertexType = "ValvoRia.BasicBlockVertex";
    GraphFactory.addClass(graphProperties.graphType, BasicBlockGraph.class);
    GraphFactory.addDependency(graphProperties.graphType,
                               DirectedGraph.graphProperties.graphType);

  }

  /**
   * Accessor method for the BasicBlockGraph role
   * @param g the graph
   * @return the BasicBlockGraph if it exists else null
   */
  public static BasicBlockGraph getBasicBlockGraph(Graph g) {
    return (BasicBlockGraph)g.getRole(graphProperties.graphType);
  }

  /**
   * Accessor method for the BasicBlockVertex role
   * @param v the vertex
   * @return the BasicBlockVertex if it exists else null
   */
  public static BasicBlockVertex getBasicBlockVertex(Vertex v) {
    return (BasicBlockVertex)v.getRole(graphProperties.vertexType);
  }

  /**
   * Get all the vertices in this graph.
   * @return     an iterator over all the vertices.
   */
  public VertexIterator getVertices() {
    return innerGraph.getVertices();
  }

  /**
   * Gets the set of edges in this graph.
   * @return the edge set.
   */
  public EdgeIterator getEdges() {
    return innerGraph.getEdges();
  }

  /**
   * Returns the number of vertices.
   * @return the number of vertices.
   */
  public int numVertices() {
    return innerGraph.numVertices();
  }

  /**
   * Returns the number of edges.
   * @return the number of edges.
   */
  public int numEdges() {
    return innerGraph.numEdges();
  }

  /**
   * Constructs a BasicBlockGraph from a DirectedGraph
   * @param g the DirectedGraph used to organize into BasicBlocks
   */
  public BasicBlockGraph(Graph g) {
    super(g);
    // The block graph needs its DirectedGraph role before makeBlocks runs, because the visitor
    // adds directed edges between blocks.
    innerGraph.addRole(DirectedGraph.graphProperties.graphType);
    makeBlocks();
  }

  /**
   * Constructs an empty BasicBlockGraph
   */
  public BasicBlockGraph() {
    this(GraphFactory.createGraph());
  }


  protected Graph getGraph() {
    return innerGraph;
  }


  /**
   * Calls the traversal and visitor method
   */
  private void makeBlocks() {
    //perform a basic DFT; in preVisit determine if a BasicBlock
    //boundary is present and in postVisit draw in the appropriate
    //edges between the new BasicBlock Verices
    DepthFirstTraversal dft = new DepthFirstTraversal(
      DirectedGraph.getDirectedGraph((Graph) getCore())
    );

    bbv = new BasicBlockVisitor(dft, innerGraph);
    // A core graph without a root is never traversed, so the block graph stays empty and
    // numBasicBlocks() returns 0.
    if (((Graph) getCore()).hasRoot())
      dft.traverse(((Graph) getCore()).getRoot(), bbv);
  }

  /**
   * Returns the number of BasicBlocks created from this BasicBlockGraph.
   * Note:  this number is wrong if you split or merge BasicBlocks in this
   *        BasicBlock Graph.
   * @return the number of BasicBlocks
   */
  public int numBasicBlocks() {
    return bbv.getCount();
  }

  /**
   * Returns a description of the basic blocks.
   * @return String containing basic block information.
   */
  public String getTrailer() {
    return new StringBuffer().append("BASIC BLOCKS\n").
      append(innerGraph.toString()).toString();
  }

  /**
   * This method splits a vertex into a new BasicBlockVertex of the BasicBlockGraph.
   * This will split the vertex's DirectedGraph (i.e. its BasicBlock).
   * @param bb the DirectedGraph representing a BasicBlock
   * @param vertex the vertex to split in a BasicBlock
   * @return the new created DirectedGraph(ie. BasicBlock), else null if not split
   */
  private Graph splitBlock(Graph bb, Vertex vertex) {
    //if the vertex is the root then do not split
    if (bb.getRoot().equals(vertex)) {
      // Splitting at the root never makes a new block. A one-vertex block is left as it is;
      // otherwise the root's first successor becomes the new root.
      if (bb.numVertices() > 1) {
        //make the successor the root
        Vertex succ = (Vertex) DirectedGraph
          .getDirectedVertex(bb.getRoot()).getSuccessors().next();
        bb.removeRoot(vertex.getContents());
        bb.setRoot(succ.getContents());
      }
      return null;
    }

    //create a set of vertices (B) from the block (bb) rooted at vertex
    CreateBBVisitor cbbv = new CreateBBVisitor();
    // The first pass copies every vertex reachable from the split vertex into a new block. The
    // second pass removes those same vertices from bb.
    DepthFirstTraversal dft = new DepthFirstTraversal(DirectedGraph.getDirectedGraph(bb));
    dft.traverse(bb.getVertex(vertex.getContents()), cbbv);

    //remove the set of vertices (B) from the block (bb)
    dft.resetVisited();
    dft.traverse(bb.getVertex(vertex.getContents()),
                 new RemoveBBVisitor(bb));
    bb.update();

    // create the new basic block vertex containing the vertices (B)
    Graph bb2 = cbbv.bbVertex.getGraph();
    bb2.update();
    innerGraph.addVertex(bb2);

    //move the edge from block bb to block bb2
    EdgeIterator eIter = DirectedGraph
      .getDirectedVertex(innerGraph.getVertex(bb.getCore())).
      getOutgoingEdges();

    // bb2 now holds bb's old tail, so bb's outgoing block edges are moved to start from bb2.
    while (eIter.hasNext()) {
      Edge edge = eIter.nextEdge();
      innerGraph.removeEdge(edge);
      innerGraph.addEdge(bb2, edge.getOppositeVertex
                         (innerGraph.getVertex(bb.getCore())).getContents());
    }
    innerGraph.update();
    return bb2;
  }

  /**
   * Merge bb2 into bb1 and remove bb2.
   * @param bb1 the DirectedGraph
   * @param bb2 the DirectedGraph
   */

  private void mergeBlocks(Graph bb1, Graph bb2) {
    //add vertices of bb2 to bb1
    DepthFirstTraversal dft = new DepthFirstTraversal(DirectedGraph.getDirectedGraph(bb2));
    // Using bb1's tail as the parent attaches bb2's root after bb1's tail.
    dft.traverse(bb2.getRoot(), new CreateBBVisitor(
        DirectedGraph.getDirectedGraph(bb1).getTail()
       )
                );
    // move the successor edge from block bb2 to block bb1
    Vertex bb2v = innerGraph.getVertex(bb2);
    EdgeIterator eIter = DirectedGraph.getDirectedVertex(bb2v)
      .getOutgoingEdges();
    // bb2's outgoing block edges move to bb1 before bb2 is removed, so its successors stay
    // connected.
    while (eIter.hasNext()) {
      Edge edge = eIter.nextEdge();
      innerGraph.removeEdge(edge);
      innerGraph.addEdge(bb1, edge.getOppositeVertex(bb2v).getContents());
    }
    bb1.update();
    //Remove bb2
    innerGraph.removeVertex(bb2);
    innerGraph.update();
  }

  /**
   * The block graph is rebuilt from scratch on update. A new visitor replaces the old one, so
   * block numbering and the count restart at 0.
   */
  protected void updateOtherHere() {
    innerGraph = GraphFactory.createGraph();
    innerGraph.addRole(DirectedGraph.graphProperties.graphType);
    makeBlocks();
  }

  /**
   * Each block must have exactly one leaf, its tail. The first block that breaks this is printed
   * and an exception is thrown.
   */
  private void testIt() {
    //test if a graph is a BasicBlock i.e. does
    //it have only one leaf
    for (VertexIterator vIter = innerGraph.getVertices(); vIter.hasNext(); ) {
      Vertex v = vIter.nextVertex();
      if (DirectedGraph.getDirectedGraph((Graph) v.getContents()).numLeaves() != 1) {
        System.out.println(v.getContents());
        throw new RuntimeException("BBG numLeaves()!=1");
      }
    }
  }

  private void printIt() {
  }


  /**
   * A visitor for creating a DirectedGraph, or a BasicBlock.
   */
  class CreateBBVisitor extends GraphVisitor {

    BasicBlockVertex bbVertex;
    /**
     * Blocks numbered here start at -99 and count up (-99, -98, ...), so they stay apart from the
     * 0-based numbers the BasicBlockVisitor gives.
     */
    int count = -99;
    CreateBBVisitor() {
      super();
    }

    CreateBBVisitor(Vertex parent) {
      super(parent);
      bbVertex = BasicBlockGraph.getBasicBlockVertex(parent);
    }

    public void preVisit(Vertex vertex) {
      // Without a parent, the visited vertex starts a new block of its own.
      if (parent == null) {
        Vertex vTemp = BasicBlockGraph.getBasicBlockVertex(vertex);
        bbVertex = (BasicBlockVertex)vTemp.getCore().addRole(
          BasicBlockGraph.graphProperties.vertexType);
        bbVertex.getGraph().addRole(DirectedGraph.graphProperties.graphType);
        ((NumberedGraph)bbVertex.getGraph().getRole(NumberedGraph.graphProperties.graphType)).
          setNumber(count++);
        Vertex v = bbVertex.getGraph().getVertex(vertex.getContents());
        if (v != null)
          v.attachRole(BasicBlockGraph.graphProperties.vertexType, bbVertex);
      } else {
        //attached the basic block vertex
        Vertex vTemp = BasicBlockGraph.getBasicBlockVertex(vertex);
        Role r = vTemp.getCore().addRole(
          BasicBlockGraph.graphProperties.vertexType, bbVertex);
        //when starting on other than head make sure we don't add
        //the head again or vertices that already exists in the BasicBlock
        if (!vTemp.getCore().equals(vertex)) {
          Vertex c = bbVertex.getGraph().getVertex(
            ((Vertex)vTemp.getCore()).getContents());
          if (c.hasRole(DirectedGraph.graphProperties.vertexType)) {
            DirectedVertex dv = DirectedGraph.getDirectedVertex(c);
            dv.getSuccessor(0);
          }
          else
            bbVertex.getGraph().removeVertex(
              ((Vertex)vTemp.getCore()).getContents());
        }
        // Links parent to vertex inside the block, then gives the block's copy of the vertex the
        // same role as the core vertex.
        bbVertex.getGraph().addEdge(parent.getContents(), vertex.getContents());
        Vertex v = bbVertex.getGraph().getVertex(vertex.getContents());
        v.attachRole(BasicBlockGraph.graphProperties.vertexType, r);
        bbVertex.getGraph().update();
      }
      super.preVisit(vertex);
    }
  }

  /**
   * visitor to remove a set of vertices in postorder from a graph.
   */
  class RemoveBBVisitor extends GraphVisitor {
    Graph graph;

    RemoveBBVisitor(Graph graph) {
      super();
      this.graph = graph;
    }

    public void postVisit(Vertex vertex) {
      // Runs in postorder, so a vertex is removed only after everything reached below it.
      graph.removeVertex(vertex);
    }
  }

  /**
   * A visitor for creating BasicBlocks graphs.
   */
  class BasicBlockVisitor extends GraphVisitor {
    private int count = 0;
    private Graph bigGraph; //the Control Flow Graph
    BasicBlockVertex bbVertex;
    DepthFirstTraversal dft;

    BasicBlockVisitor(DepthFirstTraversal dft, Graph graph) {
      super();
      this.dft = dft;
      this.bigGraph = graph;
    }

    public int getCount() {
      return count;
    }

    public void preVisit(Vertex vertex) {
      DirectedVertex dirParent = null;
      DirectedVertex dirVertex = DirectedGraph.getDirectedVertex(vertex);
      if (parent != null) {
        dirParent = DirectedGraph.getDirectedVertex(parent);
      }
      // A vertex heads a new block if it is a join (more than one predecessor), the first vertex
      // visited, or the child of a branch. bbVertex == null is tested before dirParent, so the
      // first vertex, whose dirParent is null, never dereferences it.
      if (dirVertex.numPredecessors()>1 || bbVertex==null ||
          dirParent.numSuccessors()>1) {
        //vertex is a new head, so we start a new basic block
        bbVertex = (BasicBlockVertex)vertex.addRole(graphProperties.vertexType);
        bigGraph.addVertex(bbVertex.getGraph());
        bbVertex.getGraph().addRole(DirectedGraph.graphProperties.graphType);
        //places the vertex in its correct block
        ((NumberedGraph)bbVertex.getGraph().getRole(NumberedGraph.graphProperties.graphType)).
          setNumber(count++);
        Vertex v = bbVertex.getGraph().getVertex(vertex.getContents());
        v.attachRole(BasicBlockGraph.graphProperties.vertexType, bbVertex);
        // The block of the traversal's start vertex becomes the root of the block graph.
        if (parent == null) {
          bigGraph.setRoot(bbVertex.getGraph());
        }
      } else { //vertex is not a head, so add it to the rooted graph
        // Here the parent has exactly one successor, this vertex. Depth first order therefore
        // visits it right after its parent, so bbVertex is still the parent's block.
        Role r = vertex.addRole(
          graphProperties.vertexType, bbVertex);
        bbVertex.getGraph().addEdge(parent.getContents(), vertex.getContents());
        Vertex v = bbVertex.getGraph().getVertex(vertex.getContents());
        v.attachRole(graphProperties.vertexType, r);
      }

      super.preVisit(vertex);
    }

    public void postVisit(Vertex vertex) {
      BasicBlockVertex bbv = (BasicBlockVertex)vertex.getRole(
        graphProperties.vertexType);
      //attach the outgoing edges between basic block vertices
      //only to successors that are the head of their block
      DirectedVertex dirVertex = DirectedGraph.getDirectedVertex(vertex);
      VertexIterator vIter = dirVertex.getOutgoingVertices();
      while (vIter.hasNext()) {
        DirectedVertex dv
          = DirectedGraph.getDirectedVertex(vIter.nextVertex());
        BasicBlockVertex outbbv = (BasicBlockVertex)dv.getRole(
          graphProperties.vertexType);
        // Only successors that head their block add a block edge; edges inside a block are
        // skipped. In postorder every successor already carries its block role.
        if (outbbv.getGraph().getRoot().equals(dv))
          bigGraph.addEdge(bbv.getGraph(), outbbv.getGraph());
      }
      bbv.getGraph().update();
      bigGraph.update();
    }
  }
}
