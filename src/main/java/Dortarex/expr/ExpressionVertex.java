/*
 * Vertex role that ties a base-graph vertex to its Expression and to that expression's vertex in
 * the ExpressionGraph inner graph. Successor and predecessor queries are answered on the inner
 * graph, so setInternalVertex must run first.
 */
package Dortarex.expr;

import Dortarex.Instructions.InstructionGraph;

import ValvoRia.DirectedGraph;
import ValvoRia.Graph;
import ValvoRia.Vertex;
import ValvoRia.VertexFactory;
import ValvoRia.VertexIterator;
import ValvoRia.VertexRoleImpl;

public class ExpressionVertex extends VertexRoleImpl {
    private Graph internalGraph;
    private Vertex internalVertex;
    private Expression expr;
    private static int count;
    static { 
	// Registered under the same name that ExpressionGraph uses as its vertex role type.
	VertexFactory.addClass("Dortarex.expr.ExpressionVertex", ExpressionVertex.class); 
	count = 0; 
    }
    
    public ExpressionVertex(Vertex vertex) { super(vertex); }
    
    void setExpression(Expression expr) { 
	this.expr = expr; 
    }
    
    public Expression getExpression() { 
	return this.expr; 
    }
    
    public void setInternalGraph(Graph internalGraph) { 
	this.internalGraph = internalGraph; 
    }
    
    public void setInternalVertex(Vertex internalVertex) { 
	this.internalVertex = internalVertex; 
    }
    
    public Graph getInternalGraph() { 
	return this.internalGraph; 
    }
    
    public int numSuccessors() { 
	return DirectedGraph.getDirectedVertex(this.internalVertex).numSuccessors(); 
    }

    public int numPredecessors() { 
	return DirectedGraph.getDirectedVertex(this.internalVertex).numPredecessors(); 
    }
    
    public VertexIterator getSuccessors() { 
	return DirectedGraph.getDirectedVertex(this.internalVertex).getSuccessors(); 
    }

    public boolean removeExpression(InstructionGraph igraph) {
      return getExpression().removeExpression(igraph);
    }

    /**
     * Removes the expression from the inner graph it was added to, then refreshes that graph.
     */
    public void removeFromGraph() {
      getExpression().removeFromGraph(this.internalGraph);
      this.internalGraph.update();
    }

    public String getTrailer() {
      // Calls methods on expr, so it needs setExpression to have run.
      return " expr:"+expr+" aff:"+expr.printAffectors();
    }
    
}
