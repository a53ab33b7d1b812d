/*
 * Stands for an expression on an exception edge. It names an exception, shares the wrapped
 * expression's instruction, and forwards graph placement, operand lookups and sameness to the
 * wrapped expression. It reports no operands of its own, produces one stack slot, and refuses
 * prepend and removal by returning false.
 */
package Dortarex.expr;

import Dortarex.Instructions.InstructionGraph;

import ValvoRia.Graph;
import ValvoRia.Vertex;

import java.util.Iterator;

import util.EmptyIterator;

public class ExceptionEdgeExpression extends Expression {
    String exception;
    Expression expr;
    
    public ExceptionEdgeExpression(Expression expr,
				   String exception) {
	super(expr.getInstruction());
	this.expr = expr;
	this.exception = exception;
    }

    /**
     * Empty even when the wrapped expression has operands; operandContains still asks the wrapped
     * expression.
     */
    public Iterator getOperands() {
	return new EmptyIterator();
    }

    public Vertex addToGraph(Graph graph) {
	return expr.addToGraph(graph);
    }

    public void removeFromGraph(Graph graph) {
	expr.removeFromGraph(graph);
    }

    public boolean prependExpression(InstructionGraph instGraph, 
				     Expression e,
				     Expression origExpr) {
	return false;
    }
    
    public boolean removeExpression(InstructionGraph instGraph, 
				    Expression operator,
				    boolean insertPOP) {
	return false;
    }

    public boolean operandContains(Expression e) {
	return expr.operandContains(e);
    }

    public int stackProduced() {	
	return 1;
    }

    public boolean sameExpression(Expression e) {
	return expr.sameExpression(e);
    }

    public String toString() {
	return "EEE:"+exception+" "+expr.toString();
    }
}
