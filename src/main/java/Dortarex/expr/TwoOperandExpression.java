/*
 * Represents an instruction that consumes two stack operands. addToGraph and removeFromGraph add
 * or drop edges from every producer of both operands to this expression. prependExpression follows
 * the single producer of operand2. removeExpression removes operand chains, inserts a POP when
 * exactly one of them could be removed, and deletes the instruction unless neither could.
 * sameExpression gives a structural comparison and equals an exact one.
 */
package Dortarex.expr;

import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.Java.POP;

import ValvoRia.Graph;
import ValvoRia.Vertex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TwoOperandExpression
	extends Expression
{
	StackElement operand1;
	StackElement operand2;

	public TwoOperandExpression(Instruction inst, StackElement operand1, StackElement operand2)
	{
		super(inst);
		this.operand1 = operand1;
		this.operand2 = operand2;
	}

	/**
	 * A fresh list is built on each call, holding operand1 then operand2.
	 */
	public Iterator getOperands(){
		List list = new ArrayList();
		list.add(operand1);
		list.add(operand2);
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

	/**
	 * The returned vertex is whatever getVertex finds after the edges are added; no addVertex call
	 * is made here.
	 */
	public Vertex addToGraph(Graph graph){
		Iterator iter = operand1.getExpressions();
		while(iter.hasNext()){
			Object o = iter.next();
			graph.addEdge(o, this);
		}
		iter = operand2.getExpressions();
		while(iter.hasNext()){
			Object o = iter.next();
			graph.addEdge(o, this);
		}
		return graph.getVertex(this);
	}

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
		if(graph.inGraph(this)){
			graph.removeVertex(this);
		}
	}

	public boolean prependExpression(InstructionGraph instGraph, Expression e, Expression origExpr){
		if(numAffectors()>0){
			return false;
		}
		// operand2 is the operand followed, and only when exactly one expression produces it.
		if(operand2.numExpressions()==1){
			return ((Expression)operand2.getExpressions().next()).prependExpression(instGraph, e, origExpr);
		}else{
			return false;
		}
	}
	public boolean removeExpression(InstructionGraph instGraph, Expression operator, boolean insertPOP){
		// Affectors are settled first, so a side effector can still end processing through
		// removeAffectors.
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
		// Operands are processed only when the instruction consumes stack values. With a
		// stackConsumed of zero or less, the instruction is removed directly.
		if(inst.stackConsumed() > 0){
			// Both calls are stored in separate variables, so each operand gets its own removal
			// attempt even if the first one fails.
			boolean ret1 = doOperand(operand1, instGraph, insertPOP);
			boolean ret2 = doOperand(operand2, instGraph, insertPOP);

			//if only one operand could be removed, pop the other one
			if(ret1 && !ret2 || !ret1 && ret2){
				System.out.println("\t2oe PREPENDING " + inst + " with POP");
				instGraph.prependInstruction(inst,new POP());
			}
			// If neither operand could be removed, the instruction stays and no POP is added.
			if(!ret1 && !ret2){
				return false;
			}
		}
		System.out.println("\t2oe REMOVING " + inst + " " + System.identityHashCode(inst));
		instGraph.removeInstruction(inst);
		alterCrossOvers(instGraph, this);
		return true;
	}

	/**
	 * True if expr equals any producer of either operand.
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
		return false;
	}

	public boolean sameExpression(Object o){
		return o instanceof TwoOperandExpression && sameExpression((TwoOperandExpression)o);
	}
	public boolean sameExpression(Expression expr){
		return expr instanceof TwoOperandExpression && sameExpression((TwoOperandExpression)expr);
	}
	/**
	 * Structural match using sameInstruction and sameElement; equals below compares with equals
	 * instead.
	 */
	public boolean sameExpression(TwoOperandExpression toe){
		return toe.getInstruction().sameInstruction(inst) &&
			toe.getOperand1().sameElement(getOperand1()) &&
			toe.getOperand2().sameElement(getOperand2());
	}


	public boolean equals(Object o){
		return o instanceof TwoOperandExpression && equals((TwoOperandExpression)o);
	}
	/**
	 * The instruction and both operands must be equal under equals, checked in order.
	 */
	public boolean equals(TwoOperandExpression toe){
		return toe.getInstruction().equals(inst) &&
			toe.getOperand1().equals(getOperand1()) &&
			toe.getOperand2().equals(getOperand2());
	}
}
