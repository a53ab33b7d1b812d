/*
 * Expression with a single operand Element, whose producing expressions become its predecessors in
 * an expression graph. It supports graph insertion and removal, forwards prepending to a lone
 * producer, and removes its own instruction only after its affectors and operand allow it.
 * sameExpression matches structurally through sameInstruction and sameElement, while equals uses
 * plain equality.
 */
package Dortarex.expr;

import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;

import ValvoRia.Graph;
import ValvoRia.Vertex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OneOperandExpression extends Expression {
    Element operand;

    public OneOperandExpression(Instruction instruction, Element operand) {
	super(instruction);
	this.operand = operand;
    }

    /**
     * Returns a new one-element list each call, so callers cannot change the operand through it.
     */
    public Iterator getOperands() {
	List ret = new ArrayList();
	ret.add(operand);
	return ret.iterator();
    }

    public void setOperand(Element operand) {
	this.operand = operand;
    }

    public Element getOperand() {
	return this.operand;
    }

    /**
     * Adds an edge from each expression producing the operand to this one, then returns this
     * expression's vertex.
     */
    public Vertex addToGraph(Graph g) {
	Iterator itr = this.operand.getExpressions();
	while (itr.hasNext())
	    g.addEdge(itr.next(), this);
	return g.getVertex(this);
    }

    /**
     * Drops the operand's producers along with this expression, checking membership first so
     * absent vertices are skipped.
     */
    public void removeFromGraph(Graph g) {
	Iterator itr = this.operand.getExpressions();
	while (itr.hasNext()) {
	    Expression expr = (Expression) itr.next();
	    if (g.inGraph(expr)) {
		g.removeVertex(expr);
	    }
	}
	if (g.inGraph(this))
	    g.removeVertex(this);
    }

  /**
   * Refuses when this expression has affectors. Otherwise it forwards only when exactly one
   * expression produces the operand, since with several there is no single place to prepend.
   */
  public boolean prependExpression(InstructionGraph ig, Expression expr1,
      Expression top) {
    if (numAffectors() > 0)
      return false;
    if (operand.numExpressions() == 1) {
      return ((Expression) operand.getExpressions().next()).prependExpression(
          ig, expr1, top);
    } else
      return false;
  }

  /**
   * Remove this expression's instruction along with its operand, unless it or
   * its affectors must be kept; operator is the expression that uses this one,
   * insertPOP tells whether a POP may be inserted for the operand.
   */
  public boolean removeExpression(InstructionGraph ig, Expression operator,
      boolean insertPOP) {
    // A status of 1 means the affector step already decided success and -1 failure; any other
    // status continues with the checks below.
    int status = removeAffectors(ig, operator, insertPOP);
    if (status == 1)
      return true;
    else if (status == -1)
      return false;

    // Instructions with side effects stay in place, and the operand is then left alone too.
    if (isSideEffector()) {
      System.out.println("\t1oe-KEEPING "+inst+" "+System.identityHashCode(inst));
      return false;
    }
    // The operand is handled before this instruction is removed; if that fails, nothing of this
    // expression is removed.
    if (!doOperand(operand, ig, insertPOP))
      return false;

    System.out.println("\t1oe REMOVING "+inst+" "+System.identityHashCode(inst));
    ig.removeInstruction(inst);
    alterCrossOvers(ig, this);
    return true;
  }

  public boolean operandContains(Expression expr) {
    Iterator itr = getOperand().getExpressions();
    while (itr.hasNext()) {
      if (expr.equals((Expression) itr.next()))
        return true;
    }
    return false;
  }

	/**
	 * Routes to the typed check only for OneOperandExpression; anything else is not the same.
	 */
	public boolean sameExpression(Object obj) {
		return obj instanceof OneOperandExpression && sameExpression((OneOperandExpression)obj);
	}
	public boolean sameExpression(Expression expr) {
    return expr instanceof OneOperandExpression && sameExpression((OneOperandExpression)expr);
	}
	/**
	 * Structural match on instruction and operand, unlike equals, which uses their equals methods.
	 */
	public boolean sameExpression(OneOperandExpression expr) {
    return expr.getInstruction().sameInstruction(inst) && 
      expr.getOperand().sameElement(getOperand());
	}

    public boolean equals(Object obj) {
	return obj instanceof OneOperandExpression && equals((OneOperandExpression)obj);
    }

    public boolean equals(OneOperandExpression expr) {
	return expr.getInstruction().equals(inst) && 
            expr.getOperand().equals(getOperand());
    }

}
