/*
 * Attaches a test transfer function to each vertex: it lowers the incoming value by one and stops
 * at BOTTOM. The static block registers the class for the test framework's vertex type.
 */
package ValvoRia.dataflow;

import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.Java.Opcodes;

import ValvoRia.Util;
import ValvoRia.Vertex;
import ValvoRia.VertexFactory;

public class TestVertex extends DataFlowVertex implements Opcodes
{
  static {
    VertexFactory.addClass(TestFramework.graphProperties.vertexType, 
			   TestVertex.class);
  }

  public TestVertex(Vertex vertex)
  {
    super(vertex);
  }

  public LatticeValue transferFunction(LatticeValue in)
  {
    return transferFunction((TestLatticeValue)in);
  }
  
  protected LatticeValue transferFunction(TestLatticeValue in) {
    Instruction inst = (Instruction)getContents();
    if (Util.isDebug()) {
      System.out.println("In TestVertex, applying xfer func for "+inst);
    }
    
    // For example, an input of 1 gives a new value of 0 that equals BOTTOM, while an input of 0
    // gives -1 and returns the shared BOTTOM object.
    int ans=in.getVal()-1;
    if(ans < TestLatticeValue.BOTTOM.getVal()){
      return TestLatticeValue.BOTTOM;
    }else{
      return new TestLatticeValue(ans);
    }
  }

  /** Add extra info to the output for this vertex */
  public String getTrailer()
  {
    return " trailer ";
  }
}
