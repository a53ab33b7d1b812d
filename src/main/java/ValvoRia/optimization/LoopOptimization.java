/*
 * Sets up a loop optimization role registered with GraphFactory, depending on the expression graph
 * and interval graph roles. optimize repeats moveInvariantCode while that method reports a change.
 * Each pass walks the vertices of this role's graph and prints every instruction with its identity
 * hash. For register stores, it also prints the expression vertex and expression taken from the
 * expression graph role.
 */
package ValvoRia.optimization;

import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.RegisterStoreInstruction;
import Dortarex.expr.ExpressionGraph;
import Dortarex.expr.ExpressionVertex;

import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.GraphImpl;
import ValvoRia.GraphProperties;
import ValvoRia.IntervalGraph;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;

import java.util.HashSet;
import java.util.Set;

public class LoopOptimization extends OptimizationFramework {
	public static GraphProperties graphProperties = new GraphProperties();

    static {  
    	graphProperties.graphType = "ValvoRia.optimization.LoopOptimization";
        GraphFactory.addClass(graphProperties.graphType, 
           LoopOptimization.loopOptimizationClass == null ? 
           loopOptimizationClass = loadClass("ValvoRia.optimization.LoopOptimization") : 
           LoopOptimization.loopOptimizationClass);  
        GraphFactory.addDependency(graphProperties.graphType, ExpressionGraph.graphProperties.graphType);
        GraphFactory.addDependency(graphProperties.graphType, IntervalGraph.graphProperties.graphType);
    }

	private static int count = 0;
    
	public LoopOptimization(Graph graph) {
		super(graph);
	}

	public boolean optimize(InstructionGraph ig) {
		boolean changed = false;
	
		boolean loRound = false;
		do {
			// Stops on the first call that reports no change; the result is true if any call did.
			loRound = moveInvariantCode(ig) || false;
			if (loRound) changed = true;
		} while (loRound);
		
		return changed;
	}
	
	private boolean moveInvariantCode(InstructionGraph ig) {
		boolean ret = false;
		
		boolean moveInvariantCode = false;
		do {

			Set loopInvariantCode = new HashSet();

			moveInvariantCode = false;

			System.out.println("LO optimizing " + getName() + ig.getMethodSignature() );

			for(VertexIterator vi = getVertices(); vi.hasNext(); ) {
				Vertex v = vi.nextVertex();

				// Every vertex of this role's graph is cast to Instruction, so any other contents
				// throw ClassCastException.
				Instruction inst = (Instruction) v.getContents();
				System.out.println("inst:" + inst + " "+System.identityHashCode(inst));
				
				if (inst instanceof RegisterStoreInstruction) {
					// Only register stores are looked up in the expression graph.
					ExpressionVertex exprVertex = ExpressionGraph.getExpressionVertex(v);
					
					System.out.println("\texprVertex:" + exprVertex);
					System.out.println("\texpr:" + exprVertex.getExpression());
				}
			}

			// After a change, every role of the core graph is switched on and ig is updated before
			// the pass repeats.
			if ( moveInvariantCode )
			{
				ret = true;
				
				((GraphImpl) getCore()).turnAllOn();
				ig.update();
			}
		} while (moveInvariantCode);
		
		return ret;
	}

	
 
	  // ----------------------------------------------------------------------
	  // UTILITY METHODS
	  // ----------------------------------------------------------------------

	  static Class loopOptimizationClass;
	  /**
	   * Rethrows a missing class as a NoClassDefFoundError that carries only the original message.
	   */
	  static Class loadClass(String className) {
	    try {
	      return Class.forName(className);
	    } catch(ClassNotFoundException e) {
	      throw new NoClassDefFoundError(e.getMessage());
	    }
	  }


}
