/*
 * Scans a method's instructions, through their expression-graph vertices, for CHECKCAST
 * instructions. optimize repeats removeCHECKCAST until it reports no change. removeCHECKCAST
 * switches off all core vertices except the instruction graph and walks the rest. When it meets a
 * CHECKCAST, it prints that instruction's single operand expression and throws a RuntimeException.
 * When the scan meets none, it returns false and switches every vertex back on.
 */
package ValvoRia.optimization;

import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.Java.CHECKCAST;
import Dortarex.expr.Expression;
import Dortarex.expr.ExpressionGraph;
import Dortarex.expr.ExpressionVertex;
import Dortarex.expr.OneOperandExpression;

import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.GraphImpl;
import ValvoRia.GraphProperties;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;
import ValvoRia.dataflow.StackMonitorFramework;

public class TypeAnalysisOptimization extends OptimizationFramework {
	public static GraphProperties graphProperties = new GraphProperties();

	static Class constantPropagationOptimizationClass;

	static {
		graphProperties.graphType = "ValvoRia.optimization.TypeAnalysisOptimization";
		GraphFactory.addClass(graphProperties.graphType,
			constantPropagationOptimizationClass == null ? 
				(constantPropagationOptimizationClass = classForName("ValvoRia.optimization.ConstantPropagationOptimization")) 
					: constantPropagationOptimizationClass);
		GraphFactory.addDependency(graphProperties.graphType, ExpressionGraph.graphProperties.graphType);					
		// Both the expression graph and the stack monitor framework are registered as dependencies
		// of this graph type.
		GraphFactory.addDependency(graphProperties.graphType, StackMonitorFramework.graphProperties.graphType);					
	}
	
	private static int count = 0;
	/**
	 * Constructor for TypeAnalysisOptimization
	 */
	public TypeAnalysisOptimization(Graph core) {
		super(core);
	}

	public boolean optimize(InstructionGraph instGraph){
		boolean ret = false;
		boolean tao_changed = false;
		
		do {	
			tao_changed = false;
			// The removeCHECKCAST call is written first, so it runs on every pass regardless of
			// the earlier flag.
			tao_changed = removeCHECKCAST(instGraph) || tao_changed;
			if (tao_changed) ret = true;
		}while (tao_changed);
		return ret;
	}

	private boolean removeCHECKCAST(InstructionGraph instGraph){
		boolean ret = false;
		boolean rcc_changed = false;

		do {		
			System.out.println("TAO-1 optimizing " + getName() + instGraph.getMethodSignature());
	
			rcc_changed = false;
	
			((GraphImpl)getCore()).turnAllOff();
			instGraph.turnOn();
		
			VertexIterator vIter = getVertices();
			for (;vIter.hasNext();){
				Vertex vertex = vIter.nextVertex();
				// Each vertex is viewed as an expression vertex so that a CHECKCAST's operand
				// expression can be read.
				ExpressionVertex exprVertex = ExpressionGraph.getExpressionVertex(vertex);
				Expression expr = exprVertex.getExpression();
				
				if (vertex.getContents() instanceof CHECKCAST){
					// The cast requires a CHECKCAST's expression to be a OneOperandExpression.
					System.out.println("OPERAND:" + ((OneOperandExpression)expr).getOperand());
					throw new RuntimeException("TAO");
				}
			}
			
			if (rcc_changed) {
				optCount++;
				ret = true;
				turnOn();
				update();
			}
			
		}while (rcc_changed);
		
		((GraphImpl)getCore()).turnAllOn();
			
		// The instruction graph is updated only when the scan reported a change.
		if (ret) instGraph.update();
		
		return ret;
	}
	
	
	static Class classForName(String c) {
		try {
			return Class.forName(c);
		} catch (ClassNotFoundException x) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x);
		}
	}

}
