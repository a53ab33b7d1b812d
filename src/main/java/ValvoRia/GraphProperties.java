/*
 * Plain holder of three public strings: graphType, vertexType and edgeType.
 */
package ValvoRia;

public class GraphProperties {
    public String graphType;
    public String vertexType;
    public String edgeType;
}
