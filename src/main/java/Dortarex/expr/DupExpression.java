/*
 * Models one stack result of a JVM dup-family instruction and, in removeExpression, takes that
 * instruction out of an InstructionGraph once this copy is no longer wanted. Each expression is
 * paired with the other result of the same instruction through otherHalf, and the top flag says
 * which half it is. Removal first defers to removeAffectors. It then narrows the instruction,
 * inserts DUP_X1 copies after the operand's producers, deletes the instruction, or gives up. On
 * success it unlinks itself from its operand's expressions.
 */
package Dortarex.expr;

import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.Java.DUP;
import Dortarex.Instructions.Java.DUP2;
import Dortarex.Instructions.Java.DUP2_X1;
import Dortarex.Instructions.Java.DUP2_X2;
import Dortarex.Instructions.Java.DUP_X1;
import Dortarex.Instructions.Java.DUP_X2;

import ValvoRia.DepthFirstTraversal;
import ValvoRia.dataflow.StackMonitorFramework;
import ValvoRia.optimization.NeedsVisitor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DupExpression extends OneOperandExpression {
    /**
     * Handle to the expression for the other result of the same dup instruction; it is cast to
     * DupExpression, and it is read only when this top half is dropped from a DUP2 or DUP2_X1.
     */
    public ExpressionHandle otherHalf;
    
    public StackElement jumped1;
    public StackElement jumped2;
    
    /**
     * Which of the paired results this is; false, the default, counts as the bottom half through
     * isBot.
     */
    public boolean top=false;
    
    public DupExpression(Instruction inst, Element operand) {
	super(inst, operand);
    }
    
    public DupExpression(Instruction inst, Element operand, boolean top) {
	this(inst, operand);
	this.top = top;
    }
    
    public void setOtherHalf(ExpressionHandle otherHalf) {
	this.otherHalf=otherHalf;
    }
    
    public ExpressionHandle getOtherHalf() {
	return otherHalf;
    }
    
    public void setJumped1(StackElement jumped1) {
	this.jumped1=jumped1;
    }
    
    public StackElement getJumped1() {
	return jumped1;
    }
    
    public void setJumped2(StackElement jumped2) {
	this.jumped2=jumped2;
    }
    
    public StackElement getJumped2() {
	return jumped2;
    }
    
    public void setTop(boolean top) {
	this.top=top;
    }
    
    public boolean isTop() {
	return top;
    }
    
    public boolean isBot() {
	return !top;
    }
    
    /**
     * Returns true once the dup has been removed or narrowed and this expression unlinked, and
     * false when the instruction must stay. removeAffectors decides first: 1 means done (true), -1
     * means keep (false), and any other value falls through to the cases below. insertPOP is only
     * forwarded to removeAffectors.
     */
    public boolean removeExpression(InstructionGraph instGraph, 
				    Expression operator,
				    boolean insertPOP) {
	int stop = removeAffectors(instGraph, operator, insertPOP);
	if (stop==1) return true;
	if (stop==-1) return false;
	
	if (isSideEffector()) {
	    System.out.println("\tKEEPING "+inst+" "+System.identityHashCode(inst));
	    return false;
	}

	// With a one-slot operand the DUP2 forms copy two separate values, so removing only this half
	// cannot simply delete them.
	if (operand.isSingle()) {
	    if (inst instanceof DUP2_X1) {
		// Bottom half of DUP2_X1 dropped: the stack v3 v2 v1 should become v1 v3 v2 v1, which is
		// DUP_X2, the single copy inserted beneath three values.
		if (isBot()) {
		    System.out.println("\txyz REPLACING "+inst+" "+System.identityHashCode(inst)+
				       " with DUP_X2");
		    instGraph.replace(inst, new DUP_X2());
		} else {
		    // Top half dropped: each producer of the other half's operand gets a DUP_X1 right
		    // after it, so v3 v2 becomes v2 v3 v2 before v1 is pushed, and the DUP2_X1 itself is
		    // then deleted.
		    Iterator iter = ((DupExpression)otherHalf.getExpression()).getOperand().getExpressions();
		    // Records every DUP_X1 inserted so far, so that a later failing producer can undo all
		    // of them.
		    List appended = new ArrayList();
		    while (iter.hasNext()) {
			Instruction i = ((Expression)iter.next()).getInstruction();
			// A fresh depth-first traversal per producer, with the NeedsVisitor set up between
			// producer i's vertex and this instruction's vertex.
			DepthFirstTraversal dft = new DepthFirstTraversal(instGraph);
			NeedsVisitor needsVisitor = new NeedsVisitor(instGraph.getVertex(i),
								     instGraph.getVertex(inst));
			dft.traverse(instGraph.getVertex(i),
				     needsVisitor);
			int needs = needsVisitor.getNeeds();
			
			StackMonitorFramework.getStackMonitorVertex(instGraph.getVertex(i));
			
			// Gives up, returning false, when the instructions from producer i to this one reach
			// below what they push themselves (a swap of i's value, say): the DUP_X1 copy would
			// then not land under this instruction's third entry.
			if (needs>0) {
			    // Takes out the DUP_X1s already appended for earlier producers, so the graph is
			    // back to its state before this branch.
			    Iterator undo = appended.iterator();
			    while (undo.hasNext()) {
				instGraph.removeInstruction((Instruction)undo.next());
			    }
			    return false;
			}
			
			DUP_X1 dup_x1 = new DUP_X1();
			System.out.println("\txyz APPENDING "+i+" "+System.identityHashCode(i)+
					   " with "+dup_x1+" "+System.identityHashCode(dup_x1));
			instGraph.appendInstruction(i, dup_x1);
			appended.add(dup_x1);
		    }
		    System.out.println("\t1-xyz REMOVING "+inst+" "+System.identityHashCode(inst));
		    // Reached only when every producer passed the check, so all copies are in place before
		    // the DUP2_X1 goes.
		    instGraph.removeInstruction(inst);
		}
	    } else if (inst instanceof DUP2_X2) {
		System.out.println("DUP2_X2 isBot():"+isBot());
		throw new RuntimeException("FIX DUPEXPR expr:"+this);	

	    } else if (inst instanceof DUP2) {
		// Top half of a DUP2 over single values: it is replaced by DUP, which copies only the
		// uppermost value, and the other half is unlinked from its own operand's producers as
		// well.
		if (isTop()) {
		    System.out.println("\txyz REPLACING "+inst+" "+System.identityHashCode(inst)+
				       " with DUP");
		    instGraph.replace(inst, new DUP());
		    
		    Expression oh = otherHalf.getExpression();
		    
		    Iterator iter = ((DupExpression)oh).getOperand().getExpressions();
		    while (iter.hasNext()) {
			((Expression)iter.next()).deleteAffector(oh);
		    }	    
		} else {
		    throw new RuntimeException("FIX DUPEXPR expr:"+this);
		}
	    } else {
		// Other one-slot forms, such as DUP, DUP_X1 and DUP_X2, make a single copy, so this half
		// covers the whole instruction: unlink it from its producers, then delete it.
		System.out.println("\t2-xyz REMOVING "+inst+" "+System.identityHashCode(inst));
		
		Iterator iter = operand.getExpressions();
		while (iter.hasNext()) {
		    ((Expression)iter.next()).deleteAffector(this);
		}
		
		instGraph.removeInstruction(inst);	
	    }
	} else {
	    // A two-slot operand is a single copy for every dup form, so the instruction is deleted,
	    // except DUP2_X1 and DUP2_X2, which are kept by returning false.
	    if (inst instanceof DUP2_X1||
		inst instanceof DUP2_X2) return false;
		
	    System.out.println("\t3-xyz REMOVING "+inst+" "+System.identityHashCode(inst));

	    Iterator iter = operand.getExpressions();
	    while (iter.hasNext()) {
		((Expression)iter.next()).deleteAffector(this);
	    }
	    instGraph.removeInstruction(inst);
	}
	
	alterCrossOvers(instGraph, this);
	
	// This second unlink pass covers the DUP2_X1 branches, which do not unlink this expression
	// before reaching here.
	Iterator iter = operand.getExpressions();
	while (iter.hasNext()) {
	    Expression e = (Expression)iter.next();
	    e.deleteAffector(this);
	}
	
	return true;
    }
}
