package ValvoRia.dataflow;

import Dortarex.Instructions.InstructionGraph;

import ValvoRia.DFST;
import ValvoRia.DirectedGraph;
import ValvoRia.Edge;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.GraphProperties;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;

import java.util.Iterator;

//*****************************************************************************
//* CLASS: TestFramework
//*****************************************************************************
public class TestFramework extends DataFlowFramework {
  public static GraphProperties graphProperties=new GraphProperties();
  private static int count;

  static {
    graphProperties.graphType = "ValvoRia.dataflow.TestFramework";
    graphProperties.vertexType = "ValvoRia.dataflow.TestVertex";
    graphProperties.edgeType = "ValvoRia.dataflow.TestEdge";
    
    GraphFactory.addClass(graphProperties.graphType, 
                          TestFramework.class);
    
    GraphFactory.addDependency(graphProperties.graphType, DirectedGraph.graphProperties.graphType);
    // ControlFlowGraph is a declared dependency because the ControlFlowGraph role is fetched and
    // cast in doIt.
    GraphFactory.addDependency(graphProperties.graphType, ControlFlowGraph.graphProperties.graphType);
    GraphFactory.addDependency(graphProperties.graphType, DFST.graphProperties.graphType);

    count=0;
  }

  public static TestFramework getTestFramework(Graph graph) {
    return (TestFramework)graph.getRole(graphProperties.graphType);
  }

  public static TestVertex getTestVertex(Vertex vertex) {
    return (TestVertex)vertex.getRole(graphProperties.vertexType);
  }

  public static TestEdge getTestEdge(Edge edge) {
    return (TestEdge)edge.getRole(graphProperties.edgeType);
  }
  
  public TestFramework(Graph graph) {
    super(graph, new TestSemiLattice());
    // Building a TestFramework runs the whole analysis, so a new instance is already solved.
    doIt();
  }
  
  private void doIt() {
    
    boolean isForward=true;
    
    // Add roles to vertices and edges
    for(VertexIterator vIter=getVertices(); vIter.hasNext();)
      addVertexHere(vIter.nextVertex());
    
    // Every vertex and edge gets its role, with a starting value, before the solver runs.
    for(Iterator iter=getEdges(); iter.hasNext();)
      addEdgeHere((Edge)iter.next());
    
    InstructionGraph instGraph=
      InstructionGraph.getInstructionGraph(this);
    // The data flow runs over the CFG held by the ControlFlowGraph role, not over this graph's own
    // edges.
    Graph cfg = ((ControlFlowGraph)getRole(ControlFlowGraph.graphProperties.graphType)).getCFG();
    if (isForward) {
      setDataFlowGraph(cfg);
    } else {
      // Set data flow graph to be the transpose (i.e., backwards orientation)
      // and set the root to be the exit (instead of the entry) node.
      Graph transpose = DirectedGraph.getDirectedGraph(cfg).transpose();
      // A backward graph is rooted at the exit only when the exit is in the graph.
      if (instGraph.inGraph(instGraph.getExit()))
	transpose.setRoot(instGraph.getExit().getContents());
      setDataFlowGraph(transpose);
    }
    
    // We're ready for dataflow!
    (new Iterative(this)).solve(graphProperties.vertexType,null);
  }
  
  /** Add a TestVertex role to <code>vertex</code>, initialize its value
    * to TOP and return the role. */
  protected Vertex addVertexHere(Vertex vertex) {
    TestVertex testVertex = (TestVertex)vertex.addRole(graphProperties.vertexType);
    // Every vertex starts at TOP, which is 10.
    testVertex.setValue(getSemiLattice().top());
    return testVertex;
  }

  /** Add a TestEdge role to an edge and return the role. */
  protected Edge addEdgeHere(Edge edge) {
    return (TestEdge)edge.addRole(graphProperties.edgeType);
  }
  
}
