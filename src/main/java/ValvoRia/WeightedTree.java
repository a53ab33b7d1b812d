/*
 * Tree role that gives each edge a WeightedEdge role: the edges present at construction and the
 * edges added later. It registers itself with TreeFactory when the class loads.
 */
package ValvoRia;

public class WeightedTree extends TreeRoleImpl{ 
 
  public static GraphProperties graphProperties = new GraphProperties();
  static {
    graphProperties.graphType = "ValvoRia.WeightedTree";
    graphProperties.edgeType = "ValvoRia.WeightedEdge";
    TreeFactory.addClass(graphProperties.graphType, WeightedTree.class);
  }

  public WeightedTree(Tree tree) {
    super(tree); // with vertices
    EdgeIterator eIter = tree.getEdges();
    while (eIter.hasNext()) { 
      Edge edge = eIter.nextEdge();
      edge.addRole(graphProperties.edgeType);
    }
}	

  /**
   * Uses WeightedGraph's edge type, which is the same string as this class's, and adds the role
   * without checking whether the edge already has it.
   */
  protected Edge addEdgeHere(Edge edge) {
    return (Edge)edge.addRole(WeightedGraph.graphProperties.edgeType);
  }

}
