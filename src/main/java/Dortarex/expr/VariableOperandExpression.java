/*
 * Represents an instruction whose operands form a list of Elements, so any count is handled by
 * looping over that list. Graph edges run from every producer of every operand to this expression.
 * prependExpression either clones e's instruction directly when the list is empty, or follows the
 * sole producer of the last operand. removeExpression first settles affectors, then loads the
 * class named by the MethodrefInstruction through its class loader, parses that class file and
 * inspects the target method. Only after that method passes does it touch the graph.
 */
package Dortarex.expr;

import Dortarex.ClassFile;
import Dortarex.ClassPath;
import Dortarex.CodeAttribute;
import Dortarex.Instructions.ExceptionThrower;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.Java.POP;
import Dortarex.Instructions.MethodrefInstruction;
import Dortarex.Instructions.SideEffector;
import Dortarex.Method;
import Dortarex.VerificationException;

import ValvoRia.DomTree;
import ValvoRia.Graph;
import ValvoRia.Vertex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

/**
 * An Expression containing a variable number of operands, typically the
 * arguments given to a method invocation.
 *
 * removeExpression only removes invocations of private methods without
 * side effectors; operands that cannot be removed are popped.
**/
public class VariableOperandExpression
	extends Expression
{
	/**
	 * The list is held by reference: setOperand writes into it and numOperands reads its size, so
	 * the list given to the constructor is shared with this expression.
	 */
	List operands;

	public VariableOperandExpression(Instruction inst, List operands)
	{
		super(inst);
		this.operands = operands;
	}
	public Iterator getOperands(){
		return operands.iterator();
	}
	public int numOperands(){
		return operands.size();
	}
	/**
	 * i must be within the list's bounds; otherwise List.set throws IndexOutOfBoundsException.
	 */
	public void setOperand(int i, Element ele){
		operands.set(i, ele);
	}
	public Vertex addToGraph(Graph graph){
		Iterator iter1 = getOperands();
		while(iter1.hasNext()){
			Element element = (Element)iter1.next();
			Iterator iter2 = element.getExpressions();
			while(iter2.hasNext()){
				graph.addEdge(iter2.next(), this);
			}
		}
		// With no operands no edge is added, so the vertex may not exist yet and is added here;
		// otherwise the existing one is returned.
		if(graph.inGraph(this)){
			return graph.getVertex(this);
		}else{
			return graph.addVertex(this);
		}
	}
	/**
	 * This removes each producer's whole vertex, not only the edge into this one, and then this
	 * vertex.
	 */
	public void removeFromGraph(Graph graph){
		Iterator iter1 = getOperands();
		while(iter1.hasNext()){
			Element element = (Element)iter1.next();
			Iterator iter2 = element.getExpressions();
			while(iter2.hasNext()){
				Object o = iter2.next();
				if(graph.inGraph(o)){
					graph.removeVertex(o);
				}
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

		// With no operands there is no earlier producer to follow, so e's instruction is cloned
		// directly in front of inst after a dominance check. Unlike RegisterLoadExpression, no
		// liveness, postdominance or predecessor check is made here.
		if(numOperands() == 0){

			DomTree domTree = DomTree.getDomTree(instGraph);

			Iterator iter = e.getOperands();
			while(iter.hasNext()){
				Element ele = (Element)iter.next();
				Iterator exprs = ele.getExpressions();
				while(exprs.hasNext()){
					Expression operExpr = (Expression)exprs.next();
					if(!domTree.dominates(operExpr.getInstruction(),inst)){
						return false;
					}
				}
			}
			System.out.println("\trle-PREPENDING " + inst + " " + System.identityHashCode(inst) + " WITH " + e.getInstruction() + " " +  System.identityHashCode(e.getInstruction()));
			instGraph.prependInstruction(inst,(Instruction)(e.getInstruction()).clone());
			return true;


		}else{
			// The last list entry is followed, and only when exactly one expression produces it.
			Element operand = (Element)operands.get(operands.size()-1);
			if(operand.numExpressions() == 1){
				return ((Expression)operand.getExpressions().next()).prependExpression(instGraph, e, origExpr);
			}else{
				return false;
			}
		}
	}
	public boolean removeExpression(InstructionGraph instGraph, Expression operator, boolean insertPOP){
		int stop =  removeAffectors(instGraph, operator, insertPOP);
		if(stop == 1){
			return true; // processing can stop and instruction was removed
		}else if(stop == -1){
			return false; // processing can stop because instruction is referenced
		}//else keep going, this expression is not affected by any other expression

		// The cast assumes inst is a MethodrefInstruction. A slash-form name such as
		// java/lang/String becomes java.lang.String for Class.forName, and then
		// java/lang/String.class as the resource name.
		try{
			String cName = ((MethodrefInstruction)inst).getClassName();
			InputStream is1 = (new ClassPath()).getInputStream(cName);
			Class c = Class.forName(cName.replace('/', '.'));
			ClassLoader cl = c.getClassLoader();

			URL url;
			String resName = c.getName().replace('.', '/') + ".class";
			// getClassLoader returns null for classes loaded by the bootstrap loader, so the
			// system resource lookup is used for them.
			if (cl == null) {
				url = ClassLoader.getSystemResource(resName);
			} else {
				url = c.getClassLoader().getResource(resName);
			}
			InputStream is = url.openStream();
			// A class that ClassPath can open but the loader cannot raises RuntimeException rather
			// than returning false.
			if(is1 != null && is == null)
				throw new RuntimeException("ClassLoader problem");
			ClassFile cf = new ClassFile(is);

			Method meth = cf.getMethod(((MethodrefInstruction)inst).getName(),
				((MethodrefInstruction)inst).getMethodSignature());
			// Each failed test returns false before any operand or instruction is changed, so the
			// graph stays as it was.
			if(meth == null){
				return false;
			}
			if(!meth.isPrivate()){
				return false;
			}
			if(containsSideEffectors(meth)){
				return false;
			}
		}catch(ClassNotFoundException cnfe){
			// Lookup and parse failures are printed and treated as not removable.
			cnfe.printStackTrace();
			return false;
		}catch(VerificationException voe){
			voe.printStackTrace();
			return false;
		}catch(IOException ioe){
			ioe.printStackTrace();
			return false;
		}

		// Each operand that doOperand cannot remove gets its own POP in front of inst. For
		// example, a call with two unremovable arguments gains two POPs before it is deleted.
		Iterator iter1 = getOperands();
		while(iter1.hasNext()){
			StackElement operand = (StackElement)iter1.next();
			if(!doOperand(operand, instGraph, insertPOP)){
					// the operand stays on the stack, so pop it
					System.out.println("\tvoe PREPENDING " + inst + " with POP");
					instGraph.prependInstruction(inst,new POP());
			}
		}

		System.out.println("\tvoe REMOVING " + inst);
		instGraph.removeInstruction(inst);
		alterCrossOvers(instGraph, this);
		return true;
	}
	/**
	 * Scans every instruction of the method's code. An ExceptionThrower counts the same as a
	 * SideEffector, so a method that may throw is kept.
	 */
	private boolean containsSideEffectors(Method meth){
		CodeAttribute ca = meth.getCodeAttribute();
		Iterator iter = ca.getInstructions().iterator();
		while(iter.hasNext()){
			Instruction inst = (Instruction)iter.next();
			if(inst instanceof ExceptionThrower || inst instanceof SideEffector){
				return true;
			}
		}
		return false;
	}
	/**
	 * True if expr equals any producer of any operand in the list.
	 */
	public boolean operandContains(Expression expr){
		Iterator iter1 = getOperands();
		while(iter1.hasNext()){
			Element ele = (Element)iter1.next();
			Iterator iter2 = ele.getExpressions();
			while(iter2.hasNext()){
				if(expr.equals((Expression)iter2.next())){
					return true;
				}
			}
		}
		return false;
	}
	public boolean sameExpression(Object o){
		return o instanceof VariableOperandExpression && sameExpression((VariableOperandExpression)o);
	}
	public boolean sameExpression(Expression expr){
		return expr instanceof VariableOperandExpression && sameExpression((VariableOperandExpression)expr);
	}
	/**
	 * Operands are compared pairwise in list order only after the sizes match, so iter2 cannot run
	 * out before iter1.
	 */
	public boolean sameExpression(VariableOperandExpression voe){
		if(!voe.getInstruction().sameInstruction(getInstruction()) || voe.numOperands() != numOperands()){
			return false;
		}
		Iterator iter1 = voe.getOperands();
		Iterator iter2 = getOperands();
		while(iter1.hasNext()){
			if(!((Element)iter1.next()).sameElement((Element)iter2.next())){
				return false;
			}
		}
		return true;
	}

	public boolean equals(Object o){
		return o instanceof VariableOperandExpression && equals((VariableOperandExpression)o);
	}
	/**
	 * Same shape as sameExpression, but using equals on the instruction and on each operand pair.
	 */
	public boolean equals(VariableOperandExpression voe){
		if(!voe.getInstruction().equals(getInstruction()) || voe.numOperands() != numOperands()){
			return false;
		}
		Iterator iter1 = voe.getOperands();
		Iterator iter2 = getOperands();
		while(iter1.hasNext()){
			if(!iter1.next().equals(iter2.next())){
				return false;
			}
		}
		return true;
	}
}
