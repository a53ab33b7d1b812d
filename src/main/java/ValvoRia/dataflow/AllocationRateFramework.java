package ValvoRia.dataflow;

import Dortarex.Instructions.AllocationInstruction;
import Dortarex.Instructions.BogusInstruction;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;

import ValvoRia.DirectedGraph;
import ValvoRia.DirectedVertex;
import ValvoRia.Edge;
import ValvoRia.EdgeIterator;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.GraphProperties;
import ValvoRia.Util;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;

public class AllocationRateFramework extends DataFlowFramework {
	
	public static GraphProperties graphProperties;
	
	// The default size of the bit vectors
	
	public static int bitvectorSize = 8;
	
	public static boolean debug = false;
	
	/**
	 * When true, the analysis runs on the transposed CFG, rooted at the exit.
	 */
	public static boolean reverse = false;
	
	public static boolean useArrays = true;

	/**
	 * Caches the Class that class$ resolves, so the static block looks it up only once.
	 */
	static Class class$ValvoRia$dataflow$AllocationRateFramework;
	
	/*
	 * Returns this role of the given graph
	 */
	public static AllocationRateFramework getAllocationRateFramework(Graph g) {
		return (AllocationRateFramework)g.getRole(AllocationRateFramework.graphProperties.graphType);
	}
	
	/*
	 * Returns this roles vertex
	 */
	public static AllocationRateVertex getAllocationRateVertex(Vertex v) {
		return (AllocationRateVertex)v.getRole(AllocationRateFramework.graphProperties.vertexType);
	}

	/**
	 * @param graph Graph on which the dataflow framework is added
	 */
	public AllocationRateFramework(Graph graph) {
		this(graph, bitvectorSize);
	}
	
	/**
	 * @param graph Graph on which the dataflow framework is added
	 * @param size	the size of the bit vector
	 */
	public AllocationRateFramework(Graph graph, int size) {
		// Dummies are added before doIt, so the CFG cloned there already contains them.
		super(graph, new AllocationVectorSemiLattice(size));
		addDummyNode();
		doIt();
	}
	
	/*
	 * Merges the given value into the start value of the entry vertex
	 */
	public void setEntryValue(AllocationVector in) {
		InstructionGraph instGraph = InstructionGraph
				.getInstructionGraph(this);
		AllocationRateVertex aV = getAllocationRateVertex(instGraph
				.getEntry());
		// Merges into the stored start value in place; the solution is not recomputed here.
		aV.start.meet(in);
	}
	
	/*
	 * Returns the start value of the entry vertex
	 */
	public AllocationVector getEntryValue() {
		InstructionGraph instGraph = InstructionGraph
				.getInstructionGraph(this);
		AllocationRateVertex aV = getAllocationRateVertex(instGraph
				.getEntry());
		return aV.start;
	}
	
	/*
	 * Returns the value of the exit vertex
	 */
	public AllocationVector getExitValue() {
		InstructionGraph instGraph = InstructionGraph
				.getInstructionGraph(this);
		AllocationRateVertex aV = getAllocationRateVertex(instGraph
				.getExit());
		return (AllocationVector)aV.getValue();
	}
		
	/*
	 * Puts a DUMMY vertex after every allocation instruction that does
	 * not already have one; the outgoing edges move to the dummy.
	 */
	public void addDummyNode() {
		VertexIterator vItr = getVertices();
		boolean hasDummy = false;
		Vertex v, dummy;
		while (vItr.hasNext()) {
			hasDummy = false;
			v = vItr.nextVertex();
			Instruction i = (Instruction)v.getContents();
			if (i instanceof AllocationInstruction) {
				DirectedVertex dv = DirectedGraph.getDirectedVertex(v);
				EdgeIterator eItr = dv.getOutgoingEdges();
				// check if there is outgoing edge to Dummy
				if (eItr.hasNext()) {
					Edge e = (Edge)eItr.next();
					// Only the first outgoing edge is checked. After the rewrite below, that edge
					// is the only one, so an allocation already handled is skipped.
					if (((Instruction)e.getY().getContents()).toString().equalsIgnoreCase("DUMMY")) {
						hasDummy = true;
					}
				}
				if (hasDummy)
					continue;
				eItr = dv.getOutgoingEdges();
				dummy = addVertexHere( addVertex( new BogusInstruction("DUMMY") ) );
				// Every successor moves to the dummy, which leaves the dummy as the only successor
				// of v. An allocation with no successors still gets a dummy.
				while(eItr.hasNext()) {
					Edge e = (Edge)eItr.next();
					e.setX(dummy);
				}
				// set an edge from v to dummy
				addEdge(v.getContents(), dummy.getContents());
				update();
				// The graph has changed, so iteration restarts from the first vertex. The check
				// above keeps it from adding a second dummy.
				vItr = getVertices();
			}
		}
	}
	
	/*
	 * A method that does all the hard work. This method is called by the
	 * constructor and updateOtherHere()
	 */	
	private void doIt() {
		long time = 0;
		if (Util.isDebug())
			System.out.println(getName());
		if (debug) {
			time = System.currentTimeMillis(); 
			System.out.println("ARF starting doIt()");
		}
		// get the CFG role if not created yet
		ControlFlowGraph.getControlFlowGraph(this);
		// get the instruction graph role
		InstructionGraph instGraph = InstructionGraph.getInstructionGraph(this);
		// clone the controlFlowGraph
		Graph g = (Graph)((ControlFlowGraph)getRole(
				ControlFlowGraph.graphProperties.graphType))
				.getCFG().clone();
		// The analysis works on a clone, so transposing leaves the CFG role unchanged.
		DirectedGraph dg = (DirectedGraph)g.addRole(
				DirectedGraph.graphProperties.graphType);
		
		// now if reverse is true we'll create a transpose graph
		if (reverse) {
			// The root is set only when the exit is in the graph.
			Graph transpose = dg.transpose();
			// we need to set the root for the algorithm (note the exit is now the root)
			if (instGraph.inGraph(instGraph.getExit()))
				transpose.setRoot(instGraph.getExit().getContents());
			setDataFlowGraph(transpose);
		}
		else {
			setDataFlowGraph(dg);
		}
		// add this role to every vertex
		VertexIterator vIter = super.getVertices();
		// Every vertex gets the role and a top value before solving, so a rerun through
		// updateOtherHere starts from scratch.
		while (vIter.hasNext())
			addVertexHere(vIter.nextVertex());
	
		AllocationRateIterative ii = new AllocationRateIterative(this);
		ii.solve(graphProperties.vertexType);
		
		if (debug) {
			time = System.currentTimeMillis() - time;  
			System.out.println("ARF end doIt() -- time(ms) = " + time);
		}
	}

	/* (non-Javadoc)
	 * @see ValvoRia.dataflow.DataFlowFramework#addVertexHere(ValvoRia.Vertex)
	 */
	protected Vertex addVertexHere(Vertex vertex) {
		AllocationRateVertex arv = (AllocationRateVertex)vertex.addRole(
				AllocationRateFramework.graphProperties.vertexType);
		arv.setValue(getSemiLattice().top());
		return arv;
	}

	/* (non-Javadoc)
	 * @see ValvoRia.dataflow.DataFlowFramework#removeVertexHere(ValvoRia.Vertex)
	 */
	protected void removeVertexHere(Vertex vertex) {
		vertex.removeRole(AllocationRateFramework.graphProperties.vertexType);
	}

	/* (non-Javadoc)
	 * @see ValvoRia.dataflow.DataFlowFramework#replaceVertexHere(ValvoRia.Vertex, java.lang.Object)
	 */
	protected void replaceVertexHere(Vertex vertex, Object oldContents) {
		AllocationRateVertex arv = getAllocationRateVertex(vertex);
		arv.setValue(getSemiLattice().top());		
	}

	/* (non-Javadoc)
	 * @see ValvoRia.dataflow.DataFlowFramework#updateOtherHere()
	 */
	protected void updateOtherHere() {
		doIt();
	}

	static {
		AllocationRateFramework.graphProperties = new GraphProperties();
		AllocationRateFramework.graphProperties.graphType = "ValvoRia.dataflow.AllocationRateFramework";
		AllocationRateFramework.graphProperties.vertexType = "ValvoRia.dataflow.AllocationRateVertex";
		GraphFactory.addClass(AllocationRateFramework.graphProperties.graphType, 
				(class$ValvoRia$dataflow$AllocationRateFramework == null 
						? (class$ValvoRia$dataflow$AllocationRateFramework = 
										class$("ValvoRia.dataflow.AllocationRateFramework")) : 
											class$ValvoRia$dataflow$AllocationRateFramework));
		// Registers the type name with the factory and records that it depends on the control flow
		// graph.
		GraphFactory.addDependency(AllocationRateFramework.graphProperties.graphType, ControlFlowGraph.graphProperties.graphType);
	}

	static Class class$(String x0) {
		// A missing class surfaces as NoClassDefFoundError, with the original exception as its
		// cause.
		try { return Class.forName(x0); } catch (ClassNotFoundException x1) { throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x1); }
	}
}
