package Dortarex.expr;

import Dortarex.Instructions.ExceptionThrower;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.Java.DUP;
import Dortarex.Instructions.Java.DUP2;
import Dortarex.Instructions.Java.DUP2_X1;
import Dortarex.Instructions.Java.DUP2_X2;
import Dortarex.Instructions.Java.DUP_X1;
import Dortarex.Instructions.Java.DUP_X2;
import Dortarex.Instructions.Java.Opcodes;
import Dortarex.Instructions.Java.POP;
import Dortarex.Instructions.Java.POP2;
import Dortarex.Instructions.Java.SWAP;
import Dortarex.Instructions.SideEffector;

import ValvoRia.DepthFirstTraversal;
import ValvoRia.DomTree;
import ValvoRia.DomVertex;
import ValvoRia.Edge;
import ValvoRia.Graph;
import ValvoRia.GraphVisitor;
import ValvoRia.Vertex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** An expression represents an internal representation of <b>effect</b> in
    java source code, namely the side effect: the state of the operand stack
    before the instruction executes and the state of the operand stack after.
    This representation is simple enough and can "hook" into the other
    graphs (InstructionGraph and ControlFlowGraph) to prove that
    the first two stack Elements and the result have no affector or crossOver 
    (side effect) members.
    <br><br>
    One way to look at...assuming a pure functional language (no side effects), we
    can declare a local variable that is reused, since the function is pure any
    side effects that would make the code behave differently if the variable is
    changed can be detected at compile time and (should be) prohibited.
    <br><br>
    On the other hand, Java lets side effects occur -all the time-, even the 
    simple POP instruction.  
    Each of these side effects can be listed and we can check to see if any needed
    information is lost when prepending the instruction(s).  If so, an error 
    message can be displayed and the offending code can be changed by hand (and 
    a post code commment added). This allows us to operate on quasi-pure 
    functions (those where the "side effect checker" finds they are ok).
    
    The other case is that the side effects can be moved and then prepended 
    without problem (as far as I know, this is where a formal derivation of the
    "rules of side effect" in java bytecode would be needed... a few examples of
    where things can go wrong is the FIELD and VAR instructions:
    <br>
    <pre>
                               <b>VAR</b><i>:the variable is changed in between
                                     the two effects</i>
         4 istore 1
         5 iload 1
         6 i2f
         8 iload 1                
         9 i2d
        10 invokestatic #184 &lt;Method double sqrt(double)&gt;
        13 d2i
        15 istore 2
        16 iload 2


                               <b>FIELD</b><i> : if the objectref belongs to
            another object or could belong to another object and that object 
             changes the field (and this is meaningful!)</i>
        25 aload_0
        26 invokevirtual #214 &lt;Method java.awt.Component java.awt.Container.
                                                                getComponent(int)&gt;
        29 checkcast #274 &lt;Class Dortarex.TestSetUI.Dortarex.MPlayerUI&gt;
        32 getfield #227 &lt;Field java.awt.Container Dortarex.MPlayerUI.target&gt;
        35 invokevirtual #218 &lt;Method java.awt.Point java.awt.Point.
                                                                   getLocation()&gt;
        38 areturn
        39 astore_1
        40 aload_1
        41 athrow
    </pre>
    <i>possibility of changing target in between test in 32 and use of it
    in 35 so when prepended it is no good</i>
    there is an easy way to handle basic blocks (make it so that they are only
    basic once any of these states are met), and also to handle method calls
    by moving those to PROG nodes (if it were introduced).
    The PROG node would contain a basic block of instructions of its own; 
    consisting of prepended things plus a method call.
    Since a number of calls would be removed by optimizing, calls that persist
    would show up as bootlegged into pointless PROG nodes.
    
    These new nodes would let us further optimize and add things like
    loop analysis or profiling.
    <br><br>
    One further note is that i currently see local variable semantics as 
    quite limited:  the local variable store is still going to be needed in 
    nodes with NOP on the concrete side of the node (and no contents) for
    analysis... currently the local elements were swapped out of the expression
    graph... this needs to be changed so that these elements are used as 
    connection points to exit a node --- no node is an island (except for its 
    "Exists" method)... when moved into a PROG we can simply nest a new graph
    under that node with an independent stack and local variables... no need for
    an aliasing scheme for local variables.
    */
public abstract class Expression implements Opcodes {

    public static final int RETURN_TRUE = 1,
                            CONTINUE = 0,
                            RETURN_FALSE = -1;

    /** holds the instruction (inside the ByteCode) */
    protected Instruction inst;
    /** the evaluated or constant value of the expression */
    protected ExpressionValue value;
    /** the role that this expression assumes */
    protected ExpressionVertex exprVertex;
    
    /** affectors set for a ExpressionGraph */
    public Set affectors;
    /** crossOvers set for a ExpressionGraph */
    public Set crossOvers;

    /**
     * Both sets start empty, and exprVertex stays null until setExpressionVertex is called.
     */
    protected Expression(Instruction inst){
	this.inst = inst;
	affectors = new java.util.HashSet();
	crossOvers = new java.util.HashSet();
    }
    
    /** all the operands that this expression contains, INVERTED so that the 
	enum gives the operands in the reverse order of its real stack order 
	(this gives us the operands in their executed order :)) */
    public abstract Iterator getOperands();

    public Instruction getInstruction(){
	return inst;
    }

    
    /** set underlying instruction (used in DUP*) */
    public void setInstruction(Instruction inst){
	this.inst = inst;
    }
    
    
    public abstract Vertex addToGraph(Graph graph);
    
    /** remove from original graph */
    public abstract void removeFromGraph(Graph graph);
    
    /** remove from our graph */
    public void removeFromGraph(){
	exprVertex.removeFromGraph();
    }

    /** add an expression to this expression (place it before us),
	ensuring that the side effects are checked.  it is asked to be
	prepended since it is somewhat easier than appending, but the iterator
	that follows is needed if the params are *not* allowed to have
	side effects (code transforms) but rather should 
	persist until optimized out of existance 
	(made dead by opcode checks)
	*/
    public abstract boolean prependExpression(InstructionGraph instGraph, 
				    Expression operand, Expression harbinger);

    /** remove an expression from this expression */
    public boolean removeExpression(InstructionGraph instGraph){
	return removeExpression(instGraph, null);
    }
    /** remove an expression from this expression */
    public boolean removeExpression(InstructionGraph instGraph, boolean canAppend){
	return removeExpression(instGraph, null, canAppend);
    }
    /** remove an expression from this expression */
    public boolean removeExpression(InstructionGraph instGraph, Expression param){
	return removeExpression(instGraph, param, true);
    }
     /** remove an expression from this expression
	CArguments: RemoveExpr(<head of the instgraph>, <the calling param>,
	<true if an earlier code-based POP statement can remove it>)
	the third param relates nicely to the stackProduced problem */  
    public abstract boolean removeExpression(InstructionGraph instGraph, 
				    Expression param, boolean canAppend);
   
    /** remove extra affectors and remove the affectors set (return success / fail) */
    public int removeAffectors(InstructionGraph instGraph, Expression operand, 
						boolean canAppend){
	// Refuses with -1 when the expression vertex has more than one successor, since the produced
	// value then feeds more than one consumer.
	if(exprVertex.numSuccessors() > 1){
	    // more than one successor: cannot remove
	    return -1;
	}
	
	int ret = 0;
	Iterator iter = affectors.iterator();
	if(iter.hasNext()){
	    Expression expr = ((ExpressionHandle) iter.next()).getExpression();
	    
	    // Only the first affector the iterator yields decides the case. Set order is unspecified,
	    // so whenever a second affector exists the DUP cases defer to tryNonDom rather than trust
	    // that pick. The return is 1 on success, -1 on refusal, and 0 when there is no affector or
	    // a SWAP was dropped.
	    switch(expr.getInstruction().getOpcode()){
		case 89: // DUP
		    if(iter.hasNext()){
			return tryNonDom(instGraph, canAppend);
		    }
		    return removeDUP(instGraph, expr);
	    
		case 90: // DUP_X1
		    if(iter.hasNext()){
			return tryNonDom(instGraph, canAppend);
		    }
		    return removeDUP_X1(instGraph, expr);
		    
		case 91: // DUP_X2
		    if(iter.hasNext()){
			return tryNonDom(instGraph, canAppend);
		    }
		    return removeDUP_X2(instGraph, expr, canAppend);
		    
		case 92: // DUP2
		    if(iter.hasNext()){
			return tryNonDom(instGraph, canAppend);
		    }
		    return removeDUP2(instGraph, expr);
	
		case 93: // DUP2_X1
		    if(iter.hasNext()){
			return tryNonDom(instGraph, canAppend);
		    }
		    return removeDUP2_X1(instGraph, expr);
		    
		case 94: // DUP2_X2
		    if(iter.hasNext()){
			return tryNonDom(instGraph, canAppend);
		    }
		    return removeDUP2_X2(instGraph, expr);
		case 95: // SWAP
		    // A SWAP is dropped only when this expression has no side effects and the SWAP is the
		    // sole affector. It leaves the expression graph before the instruction graph, and
		    // iter.remove then drops its handle from the affectors set.
		    if(!isSideEffector() && !iter.hasNext()){
			if(instGraph.inGraph(expr.getInstruction())){
			    System.out.println("\tREMOVING " + expr.getInstruction() + " "
					    + System.identityHashCode(expr.getInstruction()));
			    expr.removeFromGraph();
			    instGraph.removeInstruction(expr.getInstruction());
			    iter.remove();
			}
			break;
		    }
		    return -1;
		// Opcodes 132 and 281 are always refused with -1.
		case opc_iinc:
		case 281:
		    return -1;
		case opc_checkcast:
		    throw new RuntimeException("in expr");
		default:
		    throw new RuntimeException("IN removeFIRSTAffector ; case " + "needed for "
						+ expr.getInstruction());
	    }
	}
	return ret;
    }
    
    
    /**
     * Applies only when every affector is an exact DUP-family class. The set is narrowed by
     * dominance, and the removal proceeds only if exactly one non-dominated DUP remains; otherwise
     * the result is -1.
     */
    private int tryNonDom(InstructionGraph instGraph, boolean canAppend){
	// splice to whatever works for nondom
	if(containsOnly(affectors.iterator(), new Class[]{ 
		    DUP.class, 
		    DUP_X1.class, 
		    DUP_X2.class, 
		    DUP2.class, 
		    DUP2_X1.class, 
		    DUP2_X2.class
		    })){
					
	    Set nonDoms = getNonDominators(instGraph, (HashSet) affectors);
	    if(nonDoms.size() == 1){
		Expression nonDom = ((ExpressionHandle)
		    nonDoms.iterator().next()).getExpression();
		switch(nonDom.getInstruction().getOpcode()){
		    case 89: // DUP
			return removeDUP(instGraph, nonDom);
		    case 90: // DUP_X1
			return removeDUP_X1(instGraph, nonDom);
		    case 91: // DUP_X2
			return removeDUP_X2(instGraph, nonDom, canAppend);
		    case 92: // DUP2
			return removeDUP2(instGraph, nonDom);
		    case 93: // DUP2_X1
			return removeDUP2_X1(instGraph, nonDom);
		    case 94: // DUP2_X2
			return removeDUP2_X2(instGraph, nonDom);
		}
	    }
	}
	return -1;
    }
    
    private int removeDUP(InstructionGraph instGraph, Expression expr){
	// An instruction no longer in the graph counts as removed, so a second request for the same
	// DUP still succeeds.
	if(!instGraph.inGraph(expr.getInstruction())){
	    // already taken care of...
	    return 1;
	}
	if(!expr.isSideEffector()){
	    System.out.println("\t^REMOVING " + expr.getInstruction() + " "
		+ System.identityHashCode(expr.getInstruction()));
		
	    // alter crossovers before removing from instgraph so calculation of crossover expr is right
	    expr.alterCrossOvers(instGraph, expr);
	    alterCrossOvers(instGraph, expr);
	    
	    instGraph.removeInstruction(expr.getInstruction());
	    deleteAffector(expr);
	    return 1;
	}
	return -1;
    }
    
    /**
     * DUP_X1 turns ..., v2, v1 into ..., v1, v2, v1. Without the top copy the same effect is ...,
     * v1, v2, which is a SWAP. The DupExpression is replaced by a TwoOperandExpression, and each
     * jumped expression moves it from crossover to affector.
     */
    private int removeDUP_X1(InstructionGraph instGraph, Expression expr){
	if(!expr.isSideEffector()){
	    
	    Instruction swap=(Instruction)new SWAP();
	    System.out.println("\tREPLACING " + expr.getInstruction() + " "
				+ System.identityHashCode(expr.getInstruction()) + " with "
				+ swap + " " + System.identityHashCode(swap));
							
	    instGraph.replace(expr.getInstruction(), swap);
	    deleteAffector(expr);
	    // now instead of removing the exprHolder, replace it by another one
	    
	    Expression toe = new TwoOperandExpression(swap, 
				(StackElement) ((DupExpression) expr).getOperand(), 
				((DupExpression) expr).getJumped1());
							    
	    // examine the elements it jumps to and substitute it as the new one
	    Iterator jumped = ((DupExpression) expr).getJumped1().getExpressions();
	    while(jumped.hasNext()){
		Expression j = (Expression) jumped.next();
		
		// if jumped was an crossOver, then
		// replace that in the crossOver collection
		j.deleteCrossOver(expr);
		// add the jump to new head as an affector 
		j.addAffector(new ExpressionHandle(toe));
	    }
	    // add the node to the graph
	    Vertex v = toe.addToGraph(expr.getExpressionVertex().getInternalGraph());
	    // add the role and find the new expressionVertex
	    ExpressionVertex exprVertex =
	       (ExpressionVertex) v.addRole(ExpressionGraph.graphProperties.vertexType);
	    // set the internal graph
	    exprVertex.setInternalGraph(expr.getExpressionVertex().getInternalGraph());
	    // set the expr vertex for the expression and set ourself
	    toe.setExpressionVertex(exprVertex);
	    exprVertex.setExpression(toe);	
	    return 1;
	}
	return -1;
    }
    /**
     * The DUP_X2 instruction is kept, and a POP is appended to discard its extra top copy. Because
     * this changes the code after the DUP, it is done only when canAppend allows it.
     */
    private int removeDUP_X2(InstructionGraph instGraph, Expression expr, boolean canAppend){
	// todo: find value2 and handle special case
	if(!expr.isSideEffector() && canAppend){
	    System.out.println("\tAPPENDING " + expr.getInstruction() + " "
		+ System.identityHashCode(expr.getInstruction()) + " with "
		+ "POP");
	    instGraph.appendInstruction(expr.getInstruction(), new POP());
	    deleteAffector(expr);
	    return 1;
	}
	return -1;
    }
    private int removeDUP2(InstructionGraph instGraph, Expression expr){
	if(!expr.isSideEffector()){
	    // This tests this expression's width, not the DUP2's. When this expression consumes a
	    // two-word result, the whole DUP2 copy is unused and can go. For the bottom half of a
	    // split DUP2, the instruction becomes DUP_X1 instead.
	    if(inst.stackProduced() == 2){
		System.out.println("\tREMOVING " + expr.getInstruction() + " "
		    + System.identityHashCode(expr.getInstruction()));
		expr.alterCrossOvers(instGraph, expr);
		instGraph.removeInstruction(expr.getInstruction());
		deleteAffector(expr);
		return 1;
	    }
	    if(((DupExpression) expr).isBot()){
		System.out.println("\tcoe REPLACING " + expr.getInstruction() + " "
		    + System.identityHashCode(expr.getInstruction()) + " with "
		    + "DUP_X1");
		Instruction dupX1 = new DUP_X1();
		instGraph.replace(expr.getInstruction(), dupX1);
		expr.setInstruction(dupX1);
		expr.alterCrossOvers(instGraph, expr);
		deleteAffector(expr);
		return 1;
	    }
	}
	return -1;
    }
    /**
     * This always ends in -1, or throws when the instruction's stackProduced is 1. DUP2_X1 and
     * DUP2_X2 are never removed here.
     */
    private int removeDUP2_X1(InstructionGraph instGraph, Expression expr){
	if(!expr.isSideEffector()){
	    if(expr.getInstruction().stackProduced() == 1){
		throw new RuntimeException("IN Expression.removeDUP2_1 " + expr);
	    }
	}
	return -1;
    }
    private int removeDUP2_X2(InstructionGraph instGraph, Expression expr){
	if(!expr.isSideEffector()){
	    if(expr.getInstruction().stackProduced() == 1){
		throw new RuntimeException("IN Expression.removeDUP2_1 " + expr);
	    }
	}
	return -1;
    }
    /**
     * Classes must match exactly, so subclasses of the listed classes do not count. An empty
     * iterator yields true.
     */
    private boolean containsOnly(Iterator iter, Class[] oa){
	while(iter.hasNext()){
	    boolean ret = false;
	    Expression expr = ((ExpressionHandle) iter.next()).getExpression();
	    for(int i = 0; i < oa.length; i++){
		if(expr.getInstruction().getClass() == oa[i]){
		    ret = true;
		}
	    }
	    if(!ret) return ret;
	}
	return true;
    }
    /**
     * Each pass works on a clone and compares the first element of the clone against the elements
     * after it. It drops at most one element, the dominating one. Recursion goes on while a pass
     * shrank the set and more than one element is left. For example, {a, b, c} where a dominates b
     * gives {b, c} and another pass.
     */
    private Set getNonDominators(Graph graph, HashSet hs){
	// iterate over the hs; check for dominance
	// if dominance found, disregard one element and recurse
	// check for changed size; if the same then return
	HashSet hs2 = (HashSet) hs.clone();
	
	Iterator iter = hs2.iterator();
	
	outerloop:
	while(iter.hasNext()){
	    ExpressionHandle eh1 = (ExpressionHandle) iter.next();
	    Expression expr1 = eh1.getExpression();
	    System.out.println("expr1:" + expr1 + " " + System.identityHashCode(expr1.getInstruction()));
	    
	    Vertex vertex1 = graph.getVertex(expr1.getInstruction());
	    System.out.println("vertex1:" + vertex1);

	    DomVertex domV1 = DomTree.getDomVertex(vertex1);

	    while(iter.hasNext()){
		Expression expr2 = ((ExpressionHandle) iter.next()).getExpression();
		DomVertex domV2 = DomTree.getDomVertex(graph.getVertex(expr2.getInstruction()));

		if(domV1.dominates(domV2)){
		    // throw away 1 and break out for a new hasheset to be made
		    hs2.remove(eh1);
		    break outerloop;
		}
		if(domV2.dominates(domV1)){
		    // hs2 is a clone so iterator is ok
		    iter.remove();
		    break outerloop;
		}
	    }
	}
	// if need be recurse to try it again, if it might
	if( (hs.size() != hs2.size()) && (hs2.size() != 1)){
	    return getNonDominators(graph, hs2);
	} else return hs2;
    }
    // only for some operations 
    public void alterCrossOvers(InstructionGraph instGraph, Expression expr){
	int num;
	// with swap, dup_x1 and dup_x2
	// the top element on astack is crossedOver
	if(expr instanceof DupExpression && (((DupExpression) expr).otherHalf != null))
	    num = 1;
	else
	    num = expr.getInstruction().stackProduced();
	    
	// A copy, since a DUP2_X1 below removes itself from the crossovers of what it jumps, which
	// may be this expression. Two handles may name one dup, which is altered once.
	Iterator crossOvers = new ArrayList(this.crossOvers).iterator();
	Set altered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap());
	while(crossOvers.hasNext()){
	    DupExpression xOver = ((DupExpression) ((ExpressionHandle) crossOvers.next())
										.getExpression());
	    if(!altered.add(xOver)) continue;
	    Instruction replacer;
	    switch(xOver.getInstruction().getOpcode()){
		case 90: // DUP_X1
		    replacer = new DUP();
		    System.out.println("\taxo-REPLACING " + xOver.getInstruction() 
					    + " with DUP");
		    instGraph.replace(xOver.getInstruction(), replacer);
		    break;
		
		case 91: // DUP_X2
		    if(num == 2)
			replacer=new DUP();
		    else
			replacer=new DUP_X1();
		    System.out.println("\taxo-REPLACING " + xOver.getInstruction() 
			    + " " + System.identityHashCode(xOver.getInstruction()) + " with " 
			    + replacer);
		    instGraph.replace(xOver.getInstruction(), replacer);
		    break;
		
		case 93: // DUP2_X1
		    replacer = new DUP2();
		    // DUP2_X1 becomes DUP2, which no longer jumps anything, so the jumped expressions must
		    // drop it as a crossover.
		    Iterator iter = xOver.jumped1.getExpressions();
		    while(iter.hasNext()){
			Expression jumped = (Expression) iter.next();
			jumped.deleteCrossOver(xOver);
		    }
		    System.out.println("\taxo-REPLACING " + xOver.getInstruction() 
			    + " " + System.identityHashCode(xOver.getInstruction()) + " with " 
			    + replacer + " " + System.identityHashCode(replacer));
		    instGraph.replace(xOver.getInstruction(), replacer);
		    break;
		    
		case 94: // DUP2_X2
		    if(num == 2)
			replacer=new DUP2();
		    else
			replacer=new DUP2_X1();
		    System.out.println("\taxo-REPLACING " + xOver.getInstruction() 
			    + " " + System.identityHashCode(xOver.getInstruction()) + " with " 
			    + replacer);
		    instGraph.replace(xOver.getInstruction(), replacer);
		    break;
		
		default:
		    throw new RuntimeException("EXPRESSION alterCrossOvers:" + xOver
				+ " " + System.identityHashCode(xOver.getInstruction()));
	    }
	    // The graph now holds replacer, so the dup's expression names it from here on.
	    xOver.setInstruction(replacer);
	}
    }

    public abstract boolean operandContains(Expression operand);
    
    public int stackProduced(){
        return inst.stackProduced();
    }

    /** set role */
    public void setExpressionVertex(ExpressionVertex exprVertex){
	this.exprVertex = exprVertex;
    }
    /** get role of the exprVertex -- this is why they are roles,
	this bit of state-maintainance makes a call
	to getRole() un-needed.*/
    public ExpressionVertex getExpressionVertex(){
	return exprVertex;
    }
    /** sets the internal set */
    public void setAffectors(Set affectors){
	this.affectors = affectors;
    }
    /** returns the internalset */
    public Set getAffectorsSet(){
	return affectors;
    }

    /** add an affecting element, elements must be added to this 
	expression which might be affected by this or else it will not
	have proper bi-directionality...  note that since elements are
	fusing the stack into an unkown state, an element might be 
	affected by two functions... 
	true is returned if affector added 
	(otherwise its probably already there)
    */
    public boolean addAffector(ExpressionHandle affector){
	// if already existing, conflict ; ret false
	Iterator iter = getAffectors();
	while(iter.hasNext()){
	    Object o = iter.next();
	    if(o.equals(affector)){ 
	        return false;
	    }
	}
	return affectors.add(affector);
    }
    
    /** delete an affecting element */
    public boolean deleteAffector(ExpressionHandle affector){
	return affectors.remove(affector);
    }
	/** delete an affecting element */
    public void deleteAffector(Expression affector){
	Iterator iter = getAffectors();
	while(iter.hasNext()){
	    ExpressionHandle eh = (ExpressionHandle) iter.next();
	    if((eh.getExpression()).equals(affector)){
		iter.remove();
		return;
	    }
	}
    }
    /** delete an crossover */
     public boolean deleteCrossOver(ExpressionHandle crossover){
	return crossOvers.remove(crossover);
    }
    /** delete an crossover */
    public void deleteCrossOver(Expression crossover){
	Iterator iter = getCrossOvers();
	while(iter.hasNext()){
	    ExpressionHandle eh = (ExpressionHandle) iter.next();
	    if((eh.getExpression()).equals(crossover)){
		iter.remove();
		return;
	    }
	}
    }
    
    /** iterate over the vertices that affect this one */
    public Iterator getAffectors(){
	return affectors.iterator();
    }    
    /** returns the number of affectors that have been added */
    public int numAffectors(){
	return affectors.size();
    }
 
    /** add an affecting element, added to an edge only */
    public boolean addCrossOver(ExpressionHandle crossOver){
	return crossOvers.add(crossOver);
    }
    /** crossovers a crossover of the 1st order (ie. the top may affect) */
    public Iterator getCrossOvers(){
	return crossOvers.iterator();
    }
    /** returns the number of crossOvers that have been added */
    public int numCrossOvers(){
	return crossOvers.size();
    }

    
    /** set the value of the expression */
    public void setValue(ExpressionValue value){
	this.value = value;
    }    
    /** get the value of the expression */
    public ExpressionValue getValue(){
	return value;
    }
    
    /** checks to see if the instruction throws or has side effects,
	or the Expression has >1 successors */
    public boolean isSideEffector(){
	Instruction inst = getInstruction();
	
	if(inst instanceof ExceptionThrower || inst instanceof SideEffector ||
					exprVertex.numSuccessors() > 1)
	    return true;
	
	return false;
    }
    
    /** checks to see if they are equal (for the set) */
    public abstract boolean sameExpression(Expression expr);
    
    /**
     * The hash comes from the instruction alone, so expressions on the same instruction land in
     * the same bucket.
     */
    public int hashCode(){
	return getInstruction().hashCode();
    }
    
    public String toString(){
	return inst.toString()+" val:"+value;
    }
    public String printAffectors(){
	String ret="[";
	Iterator iter = affectors.iterator();
	while(iter.hasNext()){
	    Expression expr = ((ExpressionHandle) iter.next()).getExpression();
	    ret+=expr.getInstruction()+" "+System.identityHashCode(expr)+" "
	        + System.identityHashCode(expr.getInstruction()) + ", ";
	}
	ret+="]";
	return ret;
    }
    
    private String printCrossOvers(){
	String ret="[";
	Iterator iter = crossOvers.iterator();
	while(iter.hasNext()){
	    Expression expr = ((ExpressionHandle) iter.next()).getExpression();
	    ret+=expr.getInstruction()+" "
	        + System.identityHashCode(expr.getInstruction()) + ", ";
	}
	ret+="]";
	return ret;
    }
    
    /**
     * Each producer of the operand is asked to remove itself. When it refuses and canAppend is
     * true, its value is discarded with pops inserted on the edge from the producer to this
     * instruction. When it refuses and canAppend is false, false is returned immediately.
     */
    protected boolean doOperand(Element operand, InstructionGraph instGraph, boolean canAppend){
	Iterator iter = operand.getExpressions();
	while(iter.hasNext()){
	    Expression expr = (Expression) iter.next();
	    if(!expr.removeExpression(instGraph, this, canAppend)){
		if(canAppend){
		    
		    int count;
		    // the DUP_X2 expression follows a pattern similar to holding onto
		    // a jump, only -one- goto needs to exist, and it is,
		    // of course, lowest virtually... -the stack is more complicated
		    // than this, two or more gotos can access it
		    if(expr instanceof DupExpression && (((DupExpression) expr).otherHalf != null))
			// in this special case we are popping off 1 element, not 1/2 now
			count = Math.min(inst.stackConsumed(), 1);
		    else 
			count = Math.min(inst.stackConsumed(), expr.stackProduced());
		    
		    int i=0;
		    List l = new ArrayList();
		    for(i = 0; i < count/2; i++){
			l.add(new POP2());
		    }
		    for(i = 0; i < count%2; i++){
			l.add(new POP());
		    }
		    Edge properEdge = getProperEdge(instGraph, expr.getInstruction(),
							inst);
		    System.out.println("\texpr-!INSERTING " + l + " along "
							+ properEdge);
		    instGraph.insertInstructions(properEdge, l.iterator());
		}
		else return false;
	    }
	}
	return true;
    }
    
    /** get the edge that we should insert into from an expression node
         to an instruction node*/
    private Edge getProperEdge(InstructionGraph instGraph, Object start, Object stop){
	Edge e = instGraph.getEdge(start, stop);
	if(e != null) return e;
	// if not, get a node from it...
	// myeh, might run into problems if goto isn't a proper edge.
	DepthFirstTraversal dft = new DepthFirstTraversal(instGraph);
	ProperEdgeVisitor pev = new ProperEdgeVisitor(instGraph, 
	    					instGraph.getVertex(stop));
	dft.traverse(instGraph.getVertex(start), pev);
	return pev.edge;
    }
    
    /** used to find an edge inbetween nodes (that may not be connected
         by Role of Edge graphProperties... */
    class ProperEdgeVisitor extends GraphVisitor{
	Edge edge;
	Graph graph;
	Vertex stop;
	ProperEdgeVisitor(Graph graph, Vertex stop){
	    this.graph = graph;
	    this.stop = stop;
	}
	/**
	 * The edge is taken from the traversal parent at the moment stop is first visited, so it
	 * depends on the traversal order.
	 */
	protected boolean isDone(Vertex vertex){
	    if(vertex.equals(stop)){
		edge = graph.getEdge(parent.getContents(), vertex.getContents());
		return true;
	    }
	    return false;
	}
    }
}
