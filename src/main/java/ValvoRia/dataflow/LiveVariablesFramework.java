/*
 * Computes live variables by solving backwards over the transposed control flow graph. The static
 * block registers the type with GraphFactory and makes it depend on the instruction graph and
 * control flow graph roles. The constructor attaches a LiveVariablesVertex role holding a top
 * value to each vertex and then runs doIt. doIt installs the transpose, rooted at the instruction
 * graph's exit when that vertex is in the graph, as the data flow graph. It then runs an Iterative
 * solve, removes the transpose's DirectedGraph role and clears the data flow graph again.
 * updateOtherHere repeats the whole analysis.
 */
package ValvoRia.dataflow;

import Dortarex.Instructions.InstructionGraph;

import ValvoRia.DirectedGraph;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.GraphProperties;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;

/**
   Live variables as a data flow problem, solved backwards over the
   transposed control flow graph.
*/
public class LiveVariablesFramework extends DataFlowFramework
{
  public static GraphProperties graphProperties = new GraphProperties();
  private static int count = 0;

  static
  {
    graphProperties.graphType =
      "ValvoRia.dataflow.LiveVariablesFramework";     // Type of this role/graph
    graphProperties.vertexType =
      "ValvoRia.dataflow.LiveVariablesVertex";        // The vertex role type added by
                                  // this data flow framework
    GraphFactory.addClass(graphProperties.graphType, LiveVariablesFramework.class);
    // These dependencies make the instruction graph and the control flow graph roles available to
    // getInstructionGraph and getControlFlowGraph in doIt.
    GraphFactory.addDependency(graphProperties.graphType,
      Dortarex.Instructions.InstructionGraph.graphProperties.graphType);
    GraphFactory.addDependency(graphProperties.graphType,
      ControlFlowGraph.graphProperties.graphType);
  }

  /**
   Looks for the roles I need on top of the given graph (assumed to be an instruction graph).
  */
  public static LiveVariablesFramework getLiveVariablesFramework(Graph graph)
  {
    return (LiveVariablesFramework)graph.getRole(
      graphProperties.graphType);
  }

  public static LiveVariablesVertex getLiveVariablesVertex(Vertex vertex)
  {
    return (LiveVariablesVertex)vertex.getRole(
      graphProperties.vertexType);
  }


  public LiveVariablesFramework(Graph graph)
  {
    super(graph, new LiveVariablesSemiLattice());
    for(VertexIterator vIter = getVertices(); vIter.hasNext();)
      addVertexHere(vIter.nextVertex());
    doIt();
  }

  private void doIt()
  {
     ControlFlowGraph cfg = ControlFlowGraph.getControlFlowGraph(this);
     Graph transpose = DirectedGraph.getDirectedGraph(cfg).transpose();
     InstructionGraph instGraph =  InstructionGraph.getInstructionGraph(this);
     // The exit becomes the root only if it is in the graph; otherwise the transpose keeps its own
     // root.
     if (instGraph.inGraph(instGraph.getExit()))
       transpose.setRoot(instGraph.getExit().getContents());
     setDataFlowGraph(transpose);
     // Roles are added again after the data flow graph has been replaced, so every vertex listed
     // by getVertices starts this solve from top.
     for(VertexIterator vIter = getVertices(); vIter.hasNext();)
       addVertexHere(vIter.nextVertex());
     // Only a vertex role name is passed, so no edge transfer functions take part.
     new Iterative(this).solve(graphProperties.vertexType);
     transpose.removeRole(DirectedGraph.graphProperties.graphType);
     // Cleared after solving, so between runs the framework holds no data flow graph.
     setDataFlowGraph(null);
  }

  protected Vertex addVertexHere(Vertex vertex)
  {
    LiveVariablesVertex lvv = (LiveVariablesVertex)vertex.addRole(graphProperties.vertexType);
    // top creates a new bit vector on each call, so no two vertices share a value object that meet
    // would change in place.
    lvv.setValue(getSemiLattice().top());
    return lvv;
  }

  protected void removeVertexHere(Vertex vertex)
  {
    vertex.removeRole(graphProperties.vertexType);
  }

  protected void replaceVertexHere(Vertex vertex, Object oldContents)
  {
    LiveVariablesVertex lvv = getLiveVariablesVertex(vertex);
    // New contents discard the old value by resetting it to top.
    lvv.setValue(getSemiLattice().top());
  }

  protected void updateOtherHere()
  {
    doIt();
  }

}
