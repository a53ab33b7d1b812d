/*
 * Graph role that presents a whole graph as one vertex: each instance wraps its core graph in an
 * EntireGraphVertex placed alone in a fresh inner graph, and vertex and edge queries are answered
 * from that inner graph instead of the core. Loading the class registers the role name with
 * GraphFactory together with its dependency on the directed-graph role.
 */
package ValvoRia;

/**  Role used to transform an instruction graph into a composed form with an
 *   entiregraph vertex. 
 */
public class EntireGraph extends GraphRoleImpl {

  private Graph innerGraph;
  
  public static GraphProperties graphProperties = new GraphProperties();
  
  static {
    graphProperties.graphType  = "ValvoRia.EntireGraph";
    graphProperties.vertexType = "ValvoRia.EntireGraphVertex";
    
    GraphFactory.addClass(graphProperties.graphType, loadClass("ValvoRia.EntireGraph"));
    GraphFactory.addDependency(graphProperties.graphType,DirectedGraph.graphProperties.graphType);
  }
  
  public static EntireGraph getEntireGraph(Graph g) {
   return (EntireGraph) g.getRole(graphProperties.graphType);
  }

  public static EntireGraphVertex getEntireGraphVertex(Vertex v) {
   return (EntireGraphVertex)v.getRole(graphProperties.vertexType);
  }
  
  public EntireGraph(Graph core) {
    super(core);
    
    innerGraph = GraphFactory.createGraph();
    innerGraph.addVertex(new EntireGraphVertex(core));
  }

  public EntireGraph() {
    this(GraphFactory.createGraph());
  }

  public VertexIterator getVertices() {
    return innerGraph.getVertices();
  }

  public EdgeIterator getEdges() {
    return innerGraph.getEdges();
  }

  public int numEdges() {
    return innerGraph.numEdges();
  }
  
  /**
   * Turns a missing class into a NoClassDefFoundError that carries the original exception as its
   * cause, so the static block needs no checked handling.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
    }
  }

}
