/*
 * Represents an instruction that consumes three stack operands, each a StackElement that may have
 * several producing expressions. addToGraph adds, and removeFromGraph drops, an edge from every
 * producer of each operand to this expression. prependExpression passes the request on to the
 * single producer of operand3. removeExpression attempts all three operand chains and drops the
 * instruction only if all of them succeed. sameExpression compares structurally, while equals
 * compares exactly, both over the instruction plus the three operands in order.
 */
package Dortarex.expr;

import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;

import ValvoRia.Graph;
import ValvoRia.Vertex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThreeOperandExpression
	extends Expression
{
	/**
	 * getOperands returns the operands in this order, and operand3 is the one prependExpression
	 * follows.
	 */
	StackElement operand1;
	StackElement operand2;
	StackElement operand3;

	public ThreeOperandExpression(Instruction inst, StackElement operand1,
		StackElement operand2, StackElement operand3)
	{
		super(inst);
		this.operand1 = operand1;
		this.operand2 = operand2;
		this.operand3 = operand3;
	}
	/**
	 * A fresh list is built on each call, so changes made through the returned iterator do not
	 * touch these fields.
	 */
	public Iterator getOperands(){
		List list = new ArrayList();
		list.add(operand1);
		list.add(operand2);
		list.add(operand3);
		return list.iterator();
	}

	public void setOperand1(StackElement operand1){
		this.operand1 = operand1;
	}
	public StackElement getOperand1(){
		return operand1;
	}
	public void setOperand2(StackElement operand2){
		this.operand2 = operand2;
	}
	public StackElement getOperand2(){
		return operand2;
	}
	public void setOperand3(StackElement operand3){
		this.operand3 = operand3;
	}
	public StackElement getOperand3(){
		return operand3;
	}
	/**
	 * Unlike VariableOperandExpression, this method has no addVertex fallback, so the result is
	 * whatever getVertex finds after the edges are added.
	 */
	public Vertex addToGraph(Graph graph){
		Iterator iter = operand1.getExpressions();
		while(iter.hasNext()){
			graph.addEdge(iter.next(), this);
		}
		iter = operand2.getExpressions();
		while(iter.hasNext()){
			graph.addEdge(iter.next(), this);
		}
		iter = operand3.getExpressions();
		while(iter.hasNext()){
			graph.addEdge(iter.next(), this);
		}
		return graph.getVertex(this);
	}
	/**
	 * Removes the edges from the operand producers to this vertex, and then this
	 * vertex. The inGraph checks skip vertices that are already gone.
	 */
	public void removeFromGraph(Graph graph){
		Iterator iter = operand1.getExpressions();
		while(iter.hasNext()){
			Object o = iter.next();
			if(graph.inGraph(o)){
				graph.removeEdge(o, this);
			}
		}
		iter = operand2.getExpressions();
		while(iter.hasNext()){
			Object o = iter.next();
			if(graph.inGraph(o)){
				graph.removeEdge(o, this);
			}
		}
		iter = operand3.getExpressions();
		while(iter.hasNext()){
			Object o = iter.next();
			if(graph.inGraph(o)){
				graph.removeEdge(o, this);
			}
		}
		if(graph.inGraph(this)){
			graph.removeVertex(this);
		}
	}
	public boolean prependExpression(InstructionGraph instGraph, Expression e, Expression origExpr){
		if(numAffectors()>0){
			return false;
		}
		// The request continues only through a sole producer of operand3. With zero or several
		// producers there is no single expression to follow, so the answer is false.
		if(operand3.numExpressions()==1){
			return ((Expression)operand3.getExpressions().next()).prependExpression(instGraph, e, origExpr);
		}else{
			return false;
		}
	}
	public boolean removeExpression(InstructionGraph instGraph, Expression operator, boolean insertPOP){
		System.out.println("\n3oe this:"+this);
		System.out.println("3oe operator:"+operator);
		// Affectors are settled before the side-effector test, so removeAffectors can end
		// processing even for a side effector.
		int stop =  removeAffectors(instGraph, operator, insertPOP);
		if(stop == 1){
			return true; // processing can stop and instruction was removed
		}else if(stop == -1){
			return false; // processing can stop because instruction is referenced
		}//else keep going, this expression is not affected by any other expression

		if(isSideEffector()){
			System.out.println("\tKEEPING " + inst);
			return false;
		}

		// doOperand is written before && ret, so it runs on every operand even after one fails;
		// swapping the order would short-circuit and skip later operands. ret is true only if all
		// three succeed: for example, true, false, true gives false and the instruction stays.
		boolean ret = doOperand(operand1, instGraph, insertPOP);
		ret = doOperand(operand2, instGraph, insertPOP) && ret;
		ret = doOperand(operand3, instGraph, insertPOP) && ret;
		// Unlike TwoOperandExpression, no POP is inserted when only some operands were removed.
		if(ret){
			System.out.println("\t3oe REMOVING " + inst);
			instGraph.removeInstruction(inst);
			alterCrossOvers(instGraph, this);
			return true;
		}else{
			return false;
		}
	}
	/**
	 * True if expr equals any producer of any of the three operands, compared with equals rather
	 * than sameExpression.
	 */
	public boolean operandContains(Expression expr){
		Iterator iter = getOperand1().getExpressions();
		while(iter.hasNext()){
			if(expr.equals((Expression)iter.next())){
				return true;
			}
		}
		iter = getOperand2().getExpressions();
		while(iter.hasNext()){
			if(expr.equals((Expression)iter.next())){
				return true;
			}
		}
		iter = getOperand3().getExpressions();
		while(iter.hasNext()){
			if(expr.equals((Expression)iter.next())){
				return true;
			}
		}
		return false;
	}
	public boolean sameExpression(Object o){
		return o instanceof ThreeOperandExpression && sameExpression((ThreeOperandExpression)o);
	}
	public boolean sameExpression(Expression expr){
		return expr instanceof ThreeOperandExpression && sameExpression((ThreeOperandExpression)expr);
	}
	/**
	 * Structural match using sameInstruction and sameElement; the equals family below instead uses
	 * equals on the instruction and each operand.
	 */
	public boolean sameExpression(ThreeOperandExpression toe){
		return toe.getInstruction().sameInstruction(inst) &&
			toe.getOperand1().sameElement(getOperand1()) &&
			toe.getOperand2().sameElement(getOperand2()) &&
			toe.getOperand3().sameElement(getOperand3());
	}

	/**
	 * Routes to the typed overload, as the two untyped sameExpression overloads above do for
	 * theirs.
	 */
	public boolean equals(Object o){
		return o instanceof ThreeOperandExpression && equals((ThreeOperandExpression)o);
	}
	public boolean equals(ThreeOperandExpression toe){
		return toe.getInstruction().equals(inst) &&
			toe.getOperand1().equals(getOperand1()) &&
			toe.getOperand2().equals(getOperand2()) &&
			toe.getOperand3().equals(getOperand3());
	}
}
