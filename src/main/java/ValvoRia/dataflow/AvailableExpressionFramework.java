package ValvoRia.dataflow;

import Dortarex.Instructions.InstructionGraph;
import Dortarex.expr.ExpressionGraph;

import ValvoRia.DirectedGraph;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.GraphProperties;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;

/**
 * The background principle is oriented towards dominators in a tree: a node n 
 * dominates node m if every path from the root of the tree to m contains n.
 * Analogously, an expression e redundantly available at node d if every path 
 * between start node s and d contains an instance of e.
 */
public class AvailableExpressionFramework extends DataFlowFramework {
    
    /**
     * Dependencies are declared so these roles exist on the graph before this one is built.
     */
    public static GraphProperties graphProperties = new GraphProperties();

    static
	{
	    graphProperties.graphType = "ValvoRia.dataflow.AvailableExpressionFramework";
	    graphProperties.vertexType = "ValvoRia.dataflow.AvailableExpressionVertex";
	    	    
	    GraphFactory.addClass(graphProperties.graphType, 
				  AvailableExpressionFramework.class);	
	    
	    GraphFactory.addDependency(graphProperties.graphType, 
				       InstructionGraph.graphProperties.graphType);    
	    GraphFactory.addDependency(graphProperties.graphType, 
				       ControlFlowGraph.graphProperties.graphType);
	    GraphFactory.addDependency(graphProperties.graphType, 
				       ExpressionGraph.graphProperties.graphType);
	    GraphFactory.addDependency(graphProperties.graphType, 
				       LiveVariablesFramework.graphProperties.graphType);
	}

    public static AvailableExpressionFramework getAvailableExpressionFramework (Graph graph) {
	return (AvailableExpressionFramework) graph.getRole(graphProperties.graphType);        
    }

    
    public static AvailableExpressionVertex getAvailableExpressionVertex(Vertex vertex) {
	return (AvailableExpressionVertex) vertex.getRole(graphProperties.vertexType);
    }
 

    public AvailableExpressionFramework(Graph graph) {
	// One slot per register the method uses, stored or read.
	super(graph, new AvailableExpressionSemiLattice(
		  InstructionGraph.getInstructionGraph(graph).getMaxLocal() + 1));
	doIt();
    }

    private void doIt() {
	InstructionGraph instGraph = InstructionGraph.getInstructionGraph(this);

	// Works on a clone so that removing the edge below leaves the shared CFG intact.
	Graph g = (Graph) 
	    ((ControlFlowGraph) getRole(ControlFlowGraph.graphProperties.graphType)).getCFG().clone();
    	DirectedGraph dg = (DirectedGraph) g.addRole(DirectedGraph.graphProperties.graphType);

	// Drops the exit-to-entry edge so values do not flow from exit back into entry. Only done when
	// that edge is in the graph.
	if (g.getEdge(instGraph.getExit().getContents(), instGraph.getEntry().getContents()) != null)
	    g.removeEdge(instGraph.getExit().getContents(), instGraph.getEntry().getContents());	
	
	setDataFlowGraph(dg);

	// Every vertex starts at top before the iterative solve.
	VertexIterator vIter = super.getVertices();
	while (vIter.hasNext())
	    addVertexHere(vIter.nextVertex());

	new Iterative(this).solve(graphProperties.vertexType);
    }

    protected Vertex addVertexHere(Vertex vertex) {
        AvailableExpressionVertex aev = (AvailableExpressionVertex) vertex.addRole(graphProperties.vertexType);
        aev.setValue(getSemiLattice().top());
        return aev;
    }

    /**
     * An update recomputes everything from scratch.
     */
    protected void updateOtherHere() {
        doIt();
    }

}
