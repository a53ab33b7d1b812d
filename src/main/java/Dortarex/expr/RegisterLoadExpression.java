/*
 * Models a register load as a one-operand expression and decides whether another expression's
 * instruction may be copied in front of it. prependExpression runs its checks in a fixed order:
 * the stored register must not be live, every producer of e's operands must dominate this
 * instruction, there must be no affectors, the original expression's instruction must postdominate
 * this one, and there must be at most one predecessor. Only after all of these pass is a clone of
 * e's instruction inserted into the instruction graph. removeExpression deletes the load unless it
 * is a side effector or removeAffectors has already decided the outcome.
 */
package Dortarex.expr;

import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.RegisterInstruction;
import Dortarex.Instructions.RegisterStoreInstruction;

import ValvoRia.DirectedGraph;
import ValvoRia.DomTree;
import ValvoRia.Graph;
import ValvoRia.PostDomTree;
import ValvoRia.PostDomVertex;
import ValvoRia.Vertex;
import ValvoRia.dataflow.LiveVariablesSpan;
import ValvoRia.dataflow.LiveVariablesSpanFramework;
import ValvoRia.dataflow.LiveVariablesSpanVertex;

import java.util.Iterator;

/**
 * Expressions that load from registers (e.g. ALOAD 0)
 **/

public class RegisterLoadExpression
	extends OneOperandExpression
{

	protected RegisterLoadExpression(Instruction inst, Element operand)
	{
		super(inst,operand);
	}

	public Vertex addToGraph(Graph graph){
		// A load with no operand is a leaf, so it gets a vertex of its own with no incoming edges.
		// Otherwise the superclass wires in the operand's producers, and the vertex is then
		// fetched from the graph.
		if(operand==null){
			return graph.addVertex(this);
		}else{
			super.addToGraph(graph);
			return graph.getVertex(this);
		}
	}

	private static int count=0;
	public boolean prependExpression(InstructionGraph instGraph, Expression e, Expression origExpr){
		DomTree domTree = DomTree.getDomTree(instGraph);
		Instruction eInst = e.getInstruction();
		// verify we're not storing over a live register
		if (eInst instanceof RegisterInstruction) {
			int reg = ((RegisterInstruction) eInst).getRegister();
			LiveVariablesSpanFramework lvsf =
				LiveVariablesSpanFramework.getLiveVariablesSpanFramework(instGraph);
			LiveVariablesSpan lvs;
			// When inst lies in a subroutine, liveness is queried through each vertex returned by
			// getNewVertices rather than through inst's own vertex. A span for reg at any of those
			// vertices blocks the prepend.
			if (lvsf.inSubroutine(inst) ) {
				Iterator newVertsIt = lvsf.getNewVertices(inst).iterator();
				while (newVertsIt.hasNext()) {
					LiveVariablesSpanVertex lvsv;
					Object newVert = newVertsIt.next();
					lvsv = LiveVariablesSpanFramework.getLiveVariablesSpanVertex(lvsf.getVertex(newVert));
					lvs = lvsv.getSpan(reg);
					// Only stores are blocked. A non-null span means reg is live here, so a
					// RegisterStoreInstruction copied in front would overwrite its value. A load
					// from a live register passes this check.
					if(eInst instanceof RegisterStoreInstruction && lvs != null){
						return false;
					}
				}
			} else {
				LiveVariablesSpanVertex lvsv;
				lvsv = LiveVariablesSpanFramework.getLiveVariablesSpanVertex(lvsf.getVertex(inst));
				lvs = lvsv.getSpan(reg);
				if(eInst instanceof RegisterStoreInstruction && lvs != null){
					return false;
				}
			}
		}

		// every operand of e must dominate this instruction
		Iterator iter = e.getOperands();
		while(iter.hasNext()){
			Element ele =(Element)iter.next();

			Iterator exprs = ele.getExpressions();
			while(exprs.hasNext()){
				Expression operExpr = (Expression)exprs.next();
				// If a producer of e's operands did not dominate inst, some path could reach the
				// cloned instruction before that operand value exists.
				if(!domTree.dominates(operExpr.getInstruction(),inst)){
					return false;
				}
			}
		}
		if(numAffectors()>0){
			return false;
		}



		/* postdomination check:
		 * the original expression's instruction must postdominate this instruction
		 */
		PostDomVertex pdv1 = PostDomTree.getPostDomVertex( instGraph.getVertex(inst));
		PostDomVertex pdv2 = PostDomTree.getPostDomVertex( instGraph.getVertex(origExpr.getInstruction()));
		// pdv2 dominating pdv1 in the postdominator tree means every path from inst to the exit
		// passes origExpr's instruction, so the copy runs only where the original also runs.
		if ( ! (pdv2.dominates(pdv1) )) {
			return false;
		}


		// only a single path may lead to this point
		if ( DirectedGraph.getDirectedVertex(instGraph.getVertex(inst)).numPredecessors() > 1) {
			return false;
		}

		// prepend a copy of e's instruction
		System.out.println("\trle-PREPENDING " + inst + " " +  System.identityHashCode(inst) + " with "+eInst + " " +  System.identityHashCode(eInst));
		// A clone is inserted, so eInst itself is left where it is.
		instGraph.prependInstruction(inst,(Instruction)(eInst.clone()));

		return true;
	}

	public boolean removeExpression(InstructionGraph instGraph, Expression operator, boolean insertPOP){
		// Unlike the two- and three-operand versions, the side-effector test comes before
		// removeAffectors, so a side-effecting load never reaches the affectors.
		if(isSideEffector()){
			System.out.println("\tKEEPING " + inst);
			return false;
		}
		// Any value other than 1 or -1 falls through to removing the load directly.
		int stop =  removeAffectors(instGraph, operator, insertPOP);
		if(stop == 1){
			return true; // processing can stop and instruction was removed
		}else if(stop == -1){
			return false; // processing can stop because instruction is referenced
		}//else keep going, this expression is not affected by any other expression

		System.out.println("\t%-REMOVING " + getInstruction() + " " + 
					System.identityHashCode(getInstruction()));
		instGraph.removeInstruction(getInstruction());

		alterCrossOvers(instGraph, this);
		return true;
	}

	/**
	 * This overload takes OneOperandExpression rather than Object, so only calls typed that way
	 * reach it. The instructions must be equal, and the operands must be either both null or equal
	 * under equals. For example, two expressions with the same instruction and null operands
	 * compare equal.
	 */
	public boolean equals(OneOperandExpression ooe){
		if(ooe.getInstruction().equals(getInstruction())){
			if(ooe.getOperand()==null && getOperand()!=null ||
				getOperand()==null && ooe.getOperand()!=null){
				return false;
			}else if(ooe.getOperand()==null && getOperand()==null){
				return true;
			}else{
				return ooe.getOperand().equals(getOperand());
			}
		}else{
			return false;
		}
	}

}
