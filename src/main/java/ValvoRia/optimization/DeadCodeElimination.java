/*
 * Removes instructions whose effect cannot reach the program's output. optimize runs three passes
 * in rounds until none of them changes anything: dead stores, decidable or redundant conditional
 * branches, and POP/POP2 whose operand expression can be deleted. The passes share one pattern:
 * switch off every role of the core graph except instGraph, make one edit, stop the scan, switch
 * on and update this view, then rescan. At the end all roles are switched back on, and instGraph
 * is updated if anything changed. The static initializer declares dependencies on dominator,
 * live-span, expression and stack-monitor roles. The live-span and expression roles are queried
 * for each vertex.
 */
package ValvoRia.optimization;

import Dortarex.Instructions.BranchInstructionVertex;
import Dortarex.Instructions.ConditionalBranchInstruction;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.Java.POP;
import Dortarex.Instructions.Java.POP2;
import Dortarex.Instructions.Java.clazcode.ClazGOTO;
import Dortarex.Instructions.MultiBranchInstruction;
import Dortarex.Instructions.OneOperandConditionalBranchInstruction;
import Dortarex.Instructions.RegisterInstruction;
import Dortarex.Instructions.RegisterLoadInstruction;
import Dortarex.Instructions.TwoByteInstruction;
import Dortarex.Instructions.TwoOperandConditionalBranchInstruction;
import Dortarex.expr.Element;
import Dortarex.expr.Expression;
import Dortarex.expr.ExpressionGraph;
import Dortarex.expr.ExpressionVertex;
import Dortarex.expr.OneOperandExpression;
import Dortarex.expr.TwoOperandExpression;

import ValvoRia.DirectedGraph;
import ValvoRia.DomTree;
import ValvoRia.Edge;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.GraphImpl;
import ValvoRia.GraphProperties;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;
import ValvoRia.dataflow.LiveVariablesSpan;
import ValvoRia.dataflow.LiveVariablesSpanFramework;
import ValvoRia.dataflow.StackMonitorFramework;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/** Eliminate code that would not affect the output of the program.
 * 
 */


public class DeadCodeElimination extends OptimizationFramework{
    public static GraphProperties graphProperties = new GraphProperties();

    static{
	graphProperties.graphType = "ValvoRia.optimization.DeadCodeElimination";
	// Registers this class with GraphFactory under its type name so it can be built from the name.
	GraphFactory.addClass(graphProperties.graphType,
			      classForName("ValvoRia.optimization.DeadCodeElimination"));
	
	// Registers the dominator tree, live-variable spans, expression graph and stack monitor as
	// dependencies of this role.
	GraphFactory.addDependency(graphProperties.graphType,
				   DomTree.graphProperties.graphType);
	
	GraphFactory.addDependency(graphProperties.graphType,
				   LiveVariablesSpanFramework.graphProperties.graphType);
	
	GraphFactory.addDependency(graphProperties.graphType,
				   ExpressionGraph.graphProperties.graphType);
	
	GraphFactory.addDependency(graphProperties.graphType,
				   StackMonitorFramework.graphProperties.graphType);

	count = 0;
    }
    
    private static int count;
    
    /**
     * Looks up this role on graph under its type name and casts it to DeadCodeElimination.
     */
    public static DeadCodeElimination getDeadCodeElimination(Graph graph){
	return (DeadCodeElimination)graph.getRole(graphProperties.graphType);
    }
    
    
    /** Constructor.
     * 
     * @param graph Core Graph
     */


    
    public DeadCodeElimination(Graph graph){
	super(graph);
    }
    
    
    
    /*********************************************************************************************
     *                              METHODS
     *********************************************************************************************/
    
    
    public boolean optimize(InstructionGraph instGraph){
	boolean dce_changed = false;
	boolean ret = false;
	
	do{dce_changed = false;
	
	// Each pass call stays on the left of ||, so all three passes run in every round, whatever the
	// earlier ones returned.
	dce_changed = removeDeadStores(instGraph) ||  dce_changed;
	dce_changed = removeDeadBranches(instGraph) || dce_changed;
	dce_changed = removeDeadPOPs(instGraph) || dce_changed;

	if (dce_changed) ret = true;
	}while(dce_changed);
	
	return ret;
	
	
    }

    

  private boolean removeDeadStores(InstructionGraph instGraph){
     if (!instGraph.inGraph(instGraph.getExit()))return false;// there is an infinite loop
     boolean ret = false;
    
    
    boolean rds_changed = false;
    
    do{ 
	// Rebuilt in each round because spans are recomputed after every edit.
	Set liveInstructions = new HashSet();
	
	
	rds_changed = false;
	   
	    System.out.println("DCE-1 optimizing "+getName()+instGraph.getMethodSignature());
	    
	    (((GraphImpl)this.getCore())).turnAllOff();
	    instGraph.turnOn();
	    
	    LiveVariablesSpanFramework lvsf = LiveVariablesSpanFramework.getLiveVariablesSpanFramework(this);
	   
	 
	    // Unites the instruction sets of every span, giving each instruction that lies inside some
	    // live range.
	    for(Iterator iter = lvsf.getAllSpans2().iterator(); iter.hasNext(); ){
		liveInstructions.addAll(((LiveVariablesSpan)iter.next()).getInstructionSet());
	    }
	    
	    VertexIterator vIter = getVertices();
	    while (vIter.hasNext()){
		Vertex vertex = vIter.nextVertex();
	  
		Instruction inst = (Instruction)vertex.getContents(); 
		
		
     
		// Only stores are checked, meaning register instructions that are not loads.
		if (inst instanceof RegisterInstruction && !(inst instanceof RegisterLoadInstruction)){
		   
                    
                    
		    // A store that lies in no live span writes a value that is never read.
		    if (!liveInstructions.contains(inst)){
			ExpressionVertex exprVertex = ExpressionGraph.getExpressionVertex(vertex);
		       
			        
			// removeExpression tries to delete the store together with the code that computes its
			// value. If it returns false, a POP2 (for a TwoByteInstruction) or a POP is placed
			// before the store so the value is still consumed, and then the store itself is
			// removed.
			if (!exprVertex.removeExpression(instGraph)){
			    //need to remove from graph also
			    if(exprVertex.getContents() instanceof TwoByteInstruction){
				 System.out.println("\tdce-a PREPENDING "+exprVertex.getContents()+" with POP2");
				instGraph.prependInstruction(exprVertex.getContents(),new POP2());
			    }else{
				System.out.println("\tdce-b PREPENDING "+exprVertex.getContents()+" "+System.identityHashCode(exprVertex.getContents())+" with POP");
				instGraph.prependInstruction(exprVertex.getContents() ,(Instruction)new POP());
			    }
			    System.out.println("\tdce-c REMOVING "+exprVertex.getContents()+" "+System.identityHashCode(exprVertex.getContents()));
			     instGraph.removeInstruction((Instruction)exprVertex.getContents());		      
			}
			
			// As soon as one store is handled, the scan stops so the spans are recomputed from the
			// edited graph.
			rds_changed = true;
			break;
		    }		
		}
	    }
	    if (rds_changed){
		ret = true;
		turnOn();
		update();
	    }
	
	}while (rds_changed);
	
	
	((GraphImpl)getCore()).turnAllOn();
	if (ret)instGraph.update();
	
	return ret;
	
    }
    
    
 
    
    
    private boolean removeDeadBranches(InstructionGraph instGraph){
	 boolean ret = false;
    
    
    boolean rdb_changed = false;
    
    do{rdb_changed = false;
	
	System.out.println("DCE-2 optimizing "+getName()+instGraph.getMethodSignature());
	
	(((GraphImpl)this.getCore())).turnAllOff();
	instGraph.turnOn();
	
	VertexIterator vIter = getVertices();
	while (vIter.hasNext()){
	    Vertex vertex = vIter.nextVertex();
	  
	    Instruction inst = (Instruction)vertex.getContents(); 
	    

	    
	    // Only conditional branches are handled, and MultiBranchInstruction is skipped.
	    if (!(inst instanceof ConditionalBranchInstruction)) continue;
	    if (inst instanceof MultiBranchInstruction) continue;

	    ExpressionVertex exprVertex = ExpressionGraph.getExpressionVertex(vertex);
	    // a branch whose operands are all constant always takes the same edge
	    if (inst instanceof OneOperandConditionalBranchInstruction){
		
		Element operand = ((OneOperandExpression)exprVertex.getExpression()).getOperand();
		
		
		
		// The branch can be decided only when exactly one expression reaches its operand and that
		// expression has a known value.
		if (operand.numExpressions() ==1){
		    Expression expr = (Expression)(operand.getExpressions().next());
		    if(expr.getValue() != null){
			Edge e;
			// If evaluate returns true the branch is always taken, so the fall-through edge is
			// dropped; if it returns false, the branch edge is dropped.
			if (((OneOperandConditionalBranchInstruction)inst).evaluate(expr.getValue())){
			    e = InstructionGraph.getBranchInstructionVertex(exprVertex).getNonBranchEdge();
			}else{
			    e = InstructionGraph.getBranchInstructionVertex(exprVertex).getBranchEdge();
			}
			System.out.println("\tdce-d REMOVING "+e);
                        
                        instGraph.removeEdge(e);
                        
			instGraph.update();
                        
                        // Once the graph is updated, any branch edge that still exists has its
                        // contents cleared.
                        if (InstructionGraph.getBranchInstructionVertex(exprVertex).getBranchEdge() !=null) {
                            InstructionGraph.getBranchInstructionVertex(exprVertex).getBranchEdge().setContents(null);
                            
                        }
			// Deletes whatever could only be reached through the removed edge, then removes the
			// branch along with the expression that computes its operand.
			instGraph.removeUnreachableCode();
			exprVertex.removeExpression(instGraph);
			
			rdb_changed = true;
			break;
		    }
		}
		
	    }else if (inst instanceof TwoOperandConditionalBranchInstruction){
		
		Element operand1 = ((TwoOperandExpression)exprVertex.getExpression()).getOperand1();
		Element operand2 = ((TwoOperandExpression)exprVertex.getExpression()).getOperand2();
		
		
		// The same fold for a two-operand comparison needs a single known value on each side.
		if (operand1.numExpressions() ==1 && operand2.numExpressions() ==1){
		    Expression expr1 = (Expression)(operand1.getExpressions().next());
		    Expression expr2 = (Expression)(operand2.getExpressions().next());

		    if(expr1.getValue() != null && expr2.getValue() !=null){
		    		Edge e;
			if (((TwoOperandConditionalBranchInstruction)inst).evaluate(expr1.getValue(),expr2.getValue())){
			    e = InstructionGraph.getBranchInstructionVertex(exprVertex).getNonBranchEdge();
			}else{
			    e = InstructionGraph.getBranchInstructionVertex(exprVertex).getBranchEdge();
			}
			
			System.out.println("\t2-dce REMOVING "+e );
                        // Here the branch edge's contents are cleared before the chosen edge is
                        // removed.
                        InstructionGraph.getBranchInstructionVertex(exprVertex).getBranchEdge().setContents(null);
			instGraph.removeEdge(e);
                        instGraph.removeUnreachableCode();
                        exprVertex.removeExpression(instGraph);
			rdb_changed = true;
			break;
		    }
		}
	    }
	    
	    // Reached only when the branch cannot be decided; the cases below look at where its two
	    // targets go.
	    BranchInstructionVertex bInstVertex =  InstructionGraph.getBranchInstructionVertex(vertex);

	    
	    // When both targets are the same vertex, the test has no effect on control flow.
	    if (bInstVertex.getBranchTarget() == bInstVertex.getNonBranchTarget()){
		instGraph.removeEdge( bInstVertex.getBranchEdge());
		instGraph.update();
		// If the operand expression cannot be removed, a POP is appended for each operand and the
		// instruction is removed.
		if(!exprVertex.removeExpression(instGraph) ){
		    System.out.println("\tdce-e APPENDING "+ exprVertex.getContents() +" with POP");
		    instGraph.appendInstruction(instGraph.getVertex(exprVertex.getContents()),new POP());
		    
		      if (inst instanceof TwoOperandConditionalBranchInstruction){
			  instGraph.appendInstruction(instGraph.getVertex(exprVertex.getContents()),new POP());
		      }
		      System.out.println("\tdce-f REMOVING "+exprVertex.getContents());
		      instGraph.removeInstruction((Instruction)exprVertex.getContents());
		}

		rdb_changed = true;
		break;
	    }
	    
	    // branch jumps to a GOTO that leads straight to the fall-through target
	    if (bInstVertex.getBranchTarget().getContents() instanceof ClazGOTO){ 
		// afterGoto is the first successor of the GOTO. For example, a branch to GOTO L whose
		// fall-through is already L reaches L either way.
		Vertex afterGoto = DirectedGraph.getDirectedVertex(bInstVertex.getBranchTarget()).getSuccessor(0);
		if (afterGoto.equals(bInstVertex.getNonBranchTarget())){
		    // The branch edge, the GOTO and the branch's expression are removed, so only the
		    // fall-through path is left.
		    instGraph.removeEdge(bInstVertex.getBranchEdge());
		    instGraph.removeInstruction((Instruction)bInstVertex.getBranchTarget().getContents());
		    exprVertex.removeExpression(instGraph);

		    rdb_changed = true;
		    break;
		}
	    }
	    
	    // fall-through is a GOTO that leads straight to the branch target
	    if (bInstVertex.getNonBranchTarget().getContents() instanceof ClazGOTO){
                // This is the mirror case: the fall-through GOTO leads to the branch target.
                Vertex afterGoto = DirectedGraph.getDirectedVertex(bInstVertex.getNonBranchTarget()).getSuccessor(0);
		if (afterGoto.equals(bInstVertex.getBranchTarget())){
		    instGraph.removeEdge(bInstVertex.getBranchEdge());
		    // Once the branch edge and the fall-through GOTO are removed, the fall-through reaches
		    // the former branch target directly.
		    instGraph.removeInstruction((Instruction)bInstVertex.getNonBranchTarget().getContents());
		    exprVertex.removeExpression(instGraph);

		    rdb_changed = true;
		    break;		    
		}                
	    }
	    
	 
	}
	if (rdb_changed){
	    ret = true;
	    turnOn();
	    update();
	}
	
    }while (rdb_changed);
    
    
    ((GraphImpl)getCore()).turnAllOn();
    if (ret)instGraph.update();
    
    return ret;
    
    }
    
    
    
    
    private boolean removeDeadPOPs(InstructionGraph instGraph){
	 boolean ret = false;
    
    
    boolean rdp_changed = false;
    
    do{rdp_changed = false;
	
	System.out.println("DCE-3 optimizing "+getName()+instGraph.getMethodSignature());
	
	(((GraphImpl)this.getCore())).turnAllOff();
	instGraph.turnOn();
	
	VertexIterator vIter = getVertices();
	while (vIter.hasNext()){
	    Vertex vertex = vIter.nextVertex();
	  
	    Instruction inst = (Instruction)vertex.getContents(); 
	    
	    if (inst instanceof POP){
		
		ExpressionVertex exprVertex = ExpressionGraph.getExpressionVertex(vertex);
		OneOperandExpression expr = (OneOperandExpression)(exprVertex.getExpression());
		// A POP is deleted only when exactly one expression reaches its operand and removing that
		// expression succeeds.
		if (expr.getOperand().numExpressions() == 1){
		    if ( expr.removeExpression(instGraph,false) ){	//meaning that it has been removed
			rdp_changed = true;
			break;
		    }
		} 
		
	    }else if (inst instanceof POP2){
		
		ExpressionVertex exprVertex = ExpressionGraph.getExpressionVertex(vertex);
		Expression expr =(exprVertex.getExpression());
		// POP2 is handled only when its expression is a OneOperandExpression; the number of
		// operand expressions is not checked.
		if (expr instanceof OneOperandExpression)
		    if ( expr.removeExpression(instGraph, false)){
			rdp_changed = true;
			break;
		    }   
	    }
	}
	if (rdp_changed){
	    ret = true;
	    turnOn();
	    update();
	}
	
    }while (rdp_changed);
    
    
    ((GraphImpl)getCore()).turnAllOn();
    // instGraph is updated only when a POP or POP2 was removed.
    if (ret)instGraph.update();
    
    return ret;
    
    }
    
    
    /*********************************************************************************************
     *                              UTILITY METHODS
     *********************************************************************************************/
    
    
    static Class classForName(String className){
	// Converts the checked ClassNotFoundException into a NoClassDefFoundError with the original
	// exception as its cause, so the static initializer can call this.
	try{
	    return Class.forName(className);
	}catch(ClassNotFoundException t){ throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(t);}
    }
    
    
}
