package ValvoRia.dataflow;

import Dortarex.Instructions.RegisterInstruction;

import ValvoRia.Vertex;

/**
 Only include in the graph the vertices whose contents are instances of
 RegisterInstruction
 */
public class LiveVariablesConstraint extends SparseGraphConstraint
{
  LiveVariablesConstraint()
  {
  }
  
  /**
   * Only vertices that hold a RegisterInstruction are kept in the sparse graph.
   */
  public boolean include(Vertex vertex)
  {
    return vertex.getContents() instanceof RegisterInstruction;
  }
}
