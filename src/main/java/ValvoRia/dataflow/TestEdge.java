package ValvoRia.dataflow;

import ValvoRia.Edge;
import ValvoRia.EdgeFactory;

//*****************************************************************************
//* CLASS: TestEdge
//*****************************************************************************
public class TestEdge extends DataFlowEdge {
  
  static {
    // Register this class as the role for the framework's edge type.
    EdgeFactory.addClass(TestFramework.graphProperties.edgeType, 
                         TestEdge.class);
  }

  public TestEdge(Edge edge) {
    super(edge);
    // Every edge starts at TOP.
    setValue((LatticeValue)TestLatticeValue.TOP);
  }
  
  public LatticeValue transferFunction(LatticeValue in) {
    // This is the identity, so values cross edges unchanged and only vertices alter them.
    return in;
  }

}
