package ValvoRia;

/**
 * Overrides the VertexRole for a BasicBlockVertex.
 */
public class BasicBlockVertex extends VertexRoleImpl{

  private Graph graph; //DirectedGraph or (itself a) BasicBlock

  static {
    VertexFactory.addClass(
      "ValvoRia.BasicBlockVertex", BasicBlockVertex.class);
  }

  public BasicBlockVertex(Vertex vertex) {
    super(vertex);
    // Starts a new block rooted at this vertex's contents.
    graph = new BasicBlock();
    graph.setRoot(graph.addVertex(vertex.getContents()).getContents());
  }

  public BasicBlockVertex(Vertex v1, Vertex v2) {
    super(v1);
    // Joins v2's existing block instead of creating a new one.
    graph = BasicBlockGraph.getBasicBlockVertex(v2).getGraph();
    graph.addVertex(v1.getContents());
  }

  /**
   * Returns the Graph.
   * @return the BasicBlock
   */
  public Graph getGraph(){
    return graph;
  }

  /**
   * Returns contents of the graph.
   * @return contents of graph.
   */
  public Object getContents(){
    // The contents is the block graph itself, so a vertex of the block graph stands for a whole
    // block.
    return graph;
  }
}
