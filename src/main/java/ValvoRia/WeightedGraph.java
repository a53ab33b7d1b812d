/*
 * Graph role that attaches a WeightedEdge role to the edges of the wrapped graph: those present at
 * construction, and new ones added through addEdge with a weight. The static properties name the
 * graph and edge role types and register the class with GraphFactory when it loads.
 */
package ValvoRia;

public class WeightedGraph extends GraphRoleImpl implements Weighted{

  public static GraphProperties graphProperties = new GraphProperties();
  static {
    graphProperties.graphType = "ValvoRia.WeightedGraph";
    graphProperties.edgeType = "ValvoRia.WeightedEdge";
    GraphFactory.addClass(graphProperties.graphType, WeightedGraph.class);
  }

  /**
   * Fetches the role previously added to graph under graphType and casts it to WeightedGraph.
   */
  public static WeightedGraph getWeightedGraph(Graph graph) {
    return (WeightedGraph)graph.getRole(graphProperties.graphType);
  }

  public static WeightedEdge getWeightedEdge(Edge edge) {
    return (WeightedEdge)edge.getRole(graphProperties.edgeType);
  }

  /**
   * Edges already in the graph get the weight role now, with weight 0.0; edges added later get it
   * through addEdge.
   */
  public WeightedGraph(Graph graph) {
    super(graph);
    EdgeIterator eIter = graph.getEdges();
    while (eIter.hasNext()) addEdgeHere(eIter.nextEdge());
  }
  public WeightedGraph() {
    this(GraphFactory.createGraph());
  }

  /**
   * Returns the WeightedEdge role rather than the plain edge, or null when the base graph adds no
   * edge.
   */
  public Edge addEdge(Object v1, Object v2, double weight) {
    Edge edge = super.addEdge(v1,v2);
    if (edge!=null) {
      WeightedEdge wEdge = (WeightedEdge)addEdgeHere(edge);
      wEdge.setWeight(weight);
      return wEdge;
    }
    else return null;
  }

  /**
   * Returns null when the edge already carries the role, so no second role is attached.
   */
  protected Edge addEdgeHere(Edge edge) {
    if (!edge.hasRole(graphProperties.edgeType)) {
      return (Edge)edge.addRole(graphProperties.edgeType);
    }
    else return null;
  }

  protected void removeEdgeHere(Edge edge) {
    edge.removeRole(graphProperties.edgeType);
  }


					              
}
