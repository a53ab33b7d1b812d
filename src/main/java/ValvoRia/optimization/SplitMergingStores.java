/*
 * Removes register stores that have more than one predecessor: a clone of the store is inserted on
 * each incoming edge, and then the original store is deleted. optimize calls splitMergingStores
 * until it reports no change. splitMergingStores restarts its scan after every rewrite, because
 * insertions and removals change the vertices being iterated. All core vertices are off during the
 * scan and are switched back on at the end, and the instruction graph is updated only when
 * something changed.
 */
package ValvoRia.optimization;

import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.RegisterStoreInstruction;

import ValvoRia.DirectedGraph;
import ValvoRia.DirectedVertex;
import ValvoRia.Edge;
import ValvoRia.EdgeIterator;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.GraphImpl;
import ValvoRia.GraphProperties;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;

public class SplitMergingStores extends OptimizationFramework {
	public static GraphProperties graphProperties = new GraphProperties();

	static Class splitMergingStoresClass;

	static {
		graphProperties.graphType = "ValvoRia.optimization.SplitMergingStores";
		GraphFactory.addClass(graphProperties.graphType, 
			splitMergingStoresClass == null ? 
				(splitMergingStoresClass = classForName("ValvoRia.optimization.SplitMergingStores")) 
					: splitMergingStoresClass);
		GraphFactory.addDependency(graphProperties.graphType, InstructionGraph.graphProperties.graphType);
	}
	
	private static int count = 0;
	
	/**
	 * Constructor for SplitMergingStores
	 */
	public SplitMergingStores(Graph core){
		super(core);
	}


	public boolean optimize(InstructionGraph graph){
		boolean changed = false;
		{
			boolean gotOne = false;
			
			do {
				gotOne = splitMergingStores(graph);
			
				if (gotOne) changed = true;
			} while(gotOne);
		}
		return changed;
	}
	
	private boolean splitMergingStores(InstructionGraph graph){
		boolean gotOne = false;
		boolean changed = false;

		do {
			gotOne = false;		

			System.out.println("SMS-1 optimizing " + getName() + graph.getMethodSignature());
	
			/* turn off all the vertices of this method's code */
			((GraphImpl)getCore()).turnAllOff();
		
			/* find a store with more than one predecessor and copy it onto each incoming edge */
			for (VertexIterator vertices = getVertices(); vertices.hasNext(); ) {	
				Vertex vertex = vertices.nextVertex();
								
				Instruction contents = (Instruction)vertex.getContents();
				
				// Only register stores reached from two or more predecessors are rewritten.
				if (!(contents instanceof RegisterStoreInstruction)) continue;
			
				DirectedVertex directedVertex = DirectedGraph.getDirectedVertex(vertex);
				
				if (directedVertex.numPredecessors() <= 1) continue;
									
				for (EdgeIterator incomingEdges = directedVertex.getIncomingEdges(); incomingEdges.hasNext(); ) {
					Edge edge = incomingEdges.nextEdge();
					System.out.println("\tsms1-APPENDING " + edge.getX() + " WITH " + contents);
				
					// Each incoming edge gets its own clone, so after the rewrite every path
					// carries a separate store instance.
					graph.insertInstruction(edge, (Instruction)contents.clone());
				}
				
				// The inserted stores are switched on and the graph is updated before the original
				// store is removed.
				graph.turnOn();
				update();
								
				System.out.println("\tsms1-REMOVING " + contents + " " + System.identityHashCode(contents));

				graph.removeInstruction(contents);

				gotOne = true;
				// The scan stops at the first rewrite, because the vertex iterator was taken
				// before the graph changed, and the outer do-while starts a fresh scan.
				break;						
			}

			if (gotOne) {
				changed = true;
				turnOn();
				update();
			}
		} while(gotOne);
		

		/* turn on all the vertices of this method's code */
		((GraphImpl)getCore()).turnAllOn();
		
		if (changed) graph.update();
		
		return changed;
	}


	static Class classForName(String c) {
		try {
			return Class.forName(c);
		} catch (ClassNotFoundException x) {
			// Unlike the other classForName helpers, this one keeps only the exception message and
			// does not keep the cause.
			throw new NoClassDefFoundError(x.getMessage());
		}
	}

}
