/*
 * Plain holder for the type names of a graph, its vertices and its edges.
 */
package ValvoRia;

public class VertexProperties {
  public String graphType;
  public String vertexType;
  public String edgeType;
  
}
