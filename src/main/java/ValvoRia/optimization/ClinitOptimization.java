/*
 * Rewrites a static initializer so that a GETSTATIC of a field already stored by PUTSTATIC, or
 * already loaded by GETSTATIC, earlier in the same basic block is served by duplicating the value
 * already on the operand stack. optimize repeats removeGetPutStatics, which pairs each block's
 * static field accesses in order. For each pair it measures a stack-depth difference and a needs
 * count, then chooses a DUP-family insertion plus a removal or rewrite of the second access. After
 * each single rewrite the graph is updated and the scan restarts, until a full pass changes
 * nothing. A static block registers the class with GraphFactory together with the graphs it
 * depends on.
 */
package ValvoRia.optimization;

import Dortarex.Instructions.FieldrefInstruction;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.Java.DUP;
import Dortarex.Instructions.Java.DUP2;
import Dortarex.Instructions.Java.DUP2_X1;
import Dortarex.Instructions.Java.DUP2_X2;
import Dortarex.Instructions.Java.DUP_X1;
import Dortarex.Instructions.Java.DUP_X2;
import Dortarex.Instructions.Java.GETSTATIC;
import Dortarex.Instructions.Java.POP;
import Dortarex.Instructions.Java.POP2;
import Dortarex.Instructions.Java.PUTSTATIC;
import Dortarex.Instructions.Java.SWAP;
import Dortarex.Signature;

import ValvoRia.BasicBlock;
import ValvoRia.BasicBlockGraph;
import ValvoRia.DFST;
import ValvoRia.DepthFirstTraversal;
import ValvoRia.DirectedGraph;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.GraphImpl;
import ValvoRia.GraphProperties;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;
import ValvoRia.dataflow.StackMonitorFramework;
import ValvoRia.dataflow.StackMonitorVertex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClinitOptimization extends OptimizationFramework {
	
	/**
	 * Shared by every instance; its graphType is filled in by the static block below and is the
	 * key under which GraphFactory knows this class.
	 */
	public static GraphProperties graphProperties=new GraphProperties();
 
	static {
		graphProperties.graphType="ValvoRia.optimization.ClinitOptimization";
		// Registers the class under its key and declares the instruction, stack-monitor and
		// basic-block graphs as dependencies, so GraphFactory can relate this graph to them.
		GraphFactory.addClass(graphProperties.graphType,ValvoRia.optimization.ClinitOptimization.class);
		GraphFactory.addDependency(graphProperties.graphType,InstructionGraph.graphProperties.graphType);
		GraphFactory.addDependency(graphProperties.graphType,StackMonitorFramework.graphProperties.graphType);
		GraphFactory.addDependency(graphProperties.graphType,BasicBlockGraph.graphProperties.graphType);
		count=0;
	}

	public ClinitOptimization(Graph graph) {
		super(graph);	
	}

	private static int count;
	public boolean optimize(InstructionGraph instGraph) {
		
		// Only the JVM static initializer, named <clinit>, is rewritten; every other method is
		// returned unchanged with false.
		if (!getName().equals("<clinit>"))
			return false;
		
		boolean ret=false;
		boolean cio_changed=false;
		// Repeats removeGetPutStatics until a call reports no change. That method already loops
		// internally, so any successful call is followed by one more call that finds nothing; the
		// result is true if any call changed code.
		do{
			cio_changed=false;
			cio_changed|=removeGetPutStatics(instGraph);

			if (cio_changed)
				ret=true;
		}while(cio_changed);
		return ret;	
	}
	
	// Replaces a later GETSTATIC of a field that was just stored or loaded in the same
	// basic block with stack duplication, one rewrite per pass until nothing changes.
	private boolean removeGetPutStatics(InstructionGraph instGraph){
		
		boolean ret=false;
		
		boolean rgps_changed=false;
		// Obtains the stack monitor for this method before scanning, because the rewrite choices
		// below are driven by its per-instruction stack sizes.
		StackMonitorFramework.getStackMonitorFramework(this);
		do{
			rgps_changed=false;
			System.out.println("CLO optimizing "+getName()+"("+instGraph.getMethodSignature().getArgumentTypesAsString()+")");
			((GraphImpl)getCore()).turnAllOff();
			instGraph.turnOn();
			
			// Fetched again on every pass, so the blocks reflect the instructions as they stand
			// after the previous rewrite.
			BasicBlockGraph bbg=BasicBlockGraph.getBasicBlockGraph(this);
			VertexIterator vIter=bbg.getVertices();
			// Labelled so that any successful rewrite can leave all three loops at once, because
			// the span and stack sizes were computed before the edit.
			l1:while(vIter.hasNext()){
				BasicBlock bb=(BasicBlock)vIter.nextVertex().getContents();
				List list=getSpan(bb);
			
				Vertex vtemp1;
				StackMonitorVertex smv1;
				Vertex vtemp2;
				StackMonitorVertex smv2;
				
				FieldrefInstruction inst1;
				FieldrefInstruction inst2;
				
				for(int i=0;i<list.size();i++){
					// Span vertices belong to the block's traversal, so each is mapped back to the
					// instruction graph vertex holding the same instruction.
					vtemp1=instGraph.getVertex(((Vertex)list.get(i)).getContents());
			
					for(int j=i+1;j<list.size();j++){
						// Reset for every j because the GETSTATIC branch may move smv1 to a
						// trailing DUP; when no rewrite fires, the next pair must start from the
						// original access again.
						smv1=StackMonitorFramework.getStackMonitorVertex(vtemp1);
						vtemp2=instGraph.getVertex(((Vertex)list.get(j)).getContents());
						smv2=StackMonitorFramework.getStackMonitorVertex(vtemp2);
						
						// The casts hold because getSpan keeps only GETSTATIC and PUTSTATIC, which
						// are field reference instructions.
						inst1=(FieldrefInstruction)smv1.getContents();
						inst2=(FieldrefInstruction)smv2.getContents();
						// Two accesses count as the same field when both class name and field name
						// match; the descriptor is not compared.
						if ((inst1.getClassName().equals(inst2.getClassName())) &&
							(inst1.getName().equals(inst2.getName()))){
							// A later store to the same field ends the pairs for inst1.
							if (inst2 instanceof PUTSTATIC)
								break;
					
	
							if ((inst1 instanceof PUTSTATIC) && (inst2 instanceof GETSTATIC)){
							
								// change is how much deeper the stack is just before the second
								// access than just after the first. For example, depth 2 after the
								// store and depth 3 before the load give change 1.
								int change=smv2.stackSizeBefore()-smv1.stackSizeAfter();
									
								DepthFirstTraversal dft=new DepthFirstTraversal(instGraph);
								// needs is the count a NeedsVisitor collects during a depth-first
								// traversal starting at smv1, built with both endpoints. The pair
								// (change, needs) selects one rewrite below; any combination not
								// listed leaves the pair as it is.
								NeedsVisitor needsVisitor=new NeedsVisitor(smv1,smv2);
								dft.traverse(smv1,needsVisitor);
								int needs=needsVisitor.getNeeds();
	
								// Under JVM rules long and double take two stack slots, so they
								// use the DUP2 family, while other types use DUP, DUP_X1, DUP_X2
								// and SWAP.
								if ((inst1.getType() instanceof Signature.Double)||
									(inst1.getType() instanceof Signature.Long)){
	
									// With no depth difference and nothing needed, a DUP2 before
									// the store leaves a copy exactly where the load would have
									// pushed its value, so the load is deleted.
									if ((change==0) && (needs==0)){
										System.out.println("clo 1");
										prepend(instGraph,smv1,new DUP2());
										remove(instGraph,smv2);
										rgps_changed=true;
										break l1;
									} else if ((change==-1) && (needs==1)){
										// DUP2_X1 places the copy beneath one further value, so
										// this case requires a stack size of at least 2 before the
										// store.
										if (smv1.stackSizeBefore()>=2){
											System.out.println("clo 2");											
											prepend(instGraph,smv1,new DUP2_X1());
											remove(instGraph,smv2);
											rgps_changed=true;
											break l1;									
										}
									} else if ((change==-2) && (needs==2)){
										if (smv1.stackSizeBefore()>=3){
											System.out.println("clo 3");											
											prepend(instGraph,smv1,new DUP2_X2());
											remove(instGraph,smv2);
											rgps_changed=true;
											break l1;									
										}
									} else if ((change==1) && (needs==0)){
										System.out.println("clo 4");											
										prepend(instGraph,smv1,new DUP2());
										replace(instGraph,smv2,new DUP2_X1(),new POP2());
										rgps_changed=true;
										break l1;									
									} else if ((change==0) && (needs==1)){
										if (smv1.stackSizeBefore()>=2){
											System.out.println("clo 5");											
											prepend(instGraph,smv1,new DUP2_X1());
											replace(instGraph,smv2,new DUP_X2(),new POP());
											rgps_changed=true;
											break l1;									
										}
									} else if ((change==-1) && (needs==2)){
										if (smv1.stackSizeBefore()>=4){
											System.out.println("clo 6");										
											prepend(instGraph,smv1,new DUP2_X2());
											replace(instGraph,smv2,new DUP_X2(),new POP());
											rgps_changed=true;
											break l1;									
										}
									} else if ((change==2) && (needs==0)){
										System.out.println("clo 7");											
										prepend(instGraph,smv1,new DUP2());
										replace(instGraph,smv2,new DUP2_X2(),new POP2());
										rgps_changed=true;
										break l1;									
									} else if ((change==1) && (needs==1)){
										if (smv1.stackSizeBefore()>=4){
											System.out.println("clo 8");											
											prepend(instGraph,smv1,new DUP2_X1());
											replace(instGraph,smv2,new DUP2_X2(),new POP2());
											rgps_changed=true;
											break l1;									
										}
									} else if ((change==0) && (needs==2)){
										if (smv1.stackSizeBefore()>=4){
											System.out.println("clo 9");							
											prepend(instGraph,smv1,new DUP2_X2());
											replace(instGraph,smv2,new DUP2_X2(),new POP2());
											rgps_changed=true;
											break l1;									
										}
									} 
	
								} else {																	
									// DUP before the store keeps the stored value on the stack, so
									// at the load the copy is already on top when nothing was
									// pushed or popped in between.
									if ((change==0) && (needs==0)){
										System.out.println("clo 10");	
										prepend(instGraph,smv1,new DUP());
										remove(instGraph,smv2);
										rgps_changed=true;
										break l1;										
									} else if ((change==-1) && (needs==1)){
										if (smv1.stackSizeBefore()>=2){
											System.out.println("clo 11");										
											prepend(instGraph,smv1,new DUP_X1());
											remove(instGraph,smv2);
											rgps_changed=true;
											break l1;										
										}
									} else if ((change==-2) && (needs==2)){
										if (smv1.stackSizeBefore()>=3){
											System.out.println("clo 12");										
											prepend(instGraph,smv1,new DUP_X2());
											remove(instGraph,smv2);
											rgps_changed=true;
											break l1;
										}
									} else if ((change==1) && (needs==0)){
										// Worked example: the DUP leaves copy c, and one value x
										// is pushed before the load, giving c, x. SWAP turns this
										// into x, c, the same order the GETSTATIC would have
										// produced.
										System.out.println("clo 13");										
										prepend(instGraph,smv1,new DUP());
										replace(instGraph,smv2,new SWAP());
										rgps_changed=true;
										break l1;										
									} else if ((change==0) && (needs==1)){
										if (smv1.stackSizeBefore()>=2){
											System.out.println("clo 14");										
											prepend(instGraph,smv1,new DUP_X1());
											replace(instGraph,smv2,new SWAP());
											rgps_changed=true;
											break l1;	
										}
									} else if ((change==-1) && (needs==2)){
										if (smv1.stackSizeBefore()>=3){
											System.out.println("clo 15");										
											prepend(instGraph,smv1,new DUP_X2());
											replace(instGraph,smv2,new SWAP());
											rgps_changed=true;
											break l1;
										}
									} else if ((change==2) && (needs==0)){
										// Two values a and b lie above copy c. The appended pair
										// rotates them: c, a, b becomes a, b, c, a, b after
										// DUP2_X1, then a, b, c after POP2.
										System.out.println("clo 16");										
										prepend(instGraph,smv1,new DUP());
										append(instGraph,smv2,new DUP2_X1(),new POP2());
										rgps_changed=true;
										break l1;
									} else if ((change==1) && (needs==1)){
										if (smv1.stackSizeBefore()>=2){
											System.out.println("clo 17");										
											prepend(instGraph,smv1,new DUP_X1());
											append(instGraph,smv2,new DUP2_X1(),new POP2());
											rgps_changed=true;
											break l1;
										}
									}  else if ((change==0) && (needs==2)){
										if (smv1.stackSizeBefore()>=3){
											System.out.println("clo 18");										
											prepend(instGraph,smv1,new DUP_X2());
											append(instGraph,smv2,new DUP2_X1(),new POP2());
											rgps_changed=true;
											break l1;
										}
									} 
									
								}
							
							} else if ((inst1 instanceof GETSTATIC) && (inst2 instanceof GETSTATIC)){
	
								// For a load-load pair the new duplicate goes after any DUP or
								// DUP2 run already following the first load. For example, with
								// GETSTATIC, DUP, DUP, smv1 becomes the second DUP; inst1 still
								// holds the GETSTATIC for the type checks.
								if ((inst1.getType() instanceof Signature.Double)||
									(inst1.getType() instanceof Signature.Long))
									smv1=StackMonitorFramework.getStackMonitorVertex(lastConsecutiveDup2(smv1));
								else 
									smv1=StackMonitorFramework.getStackMonitorVertex(lastConsecutiveDup(smv1));
								
								// Recomputed from the moved smv1, so the depth difference counts
								// from after the last existing duplicate rather than from the load
								// itself.
								int change=smv2.stackSizeBefore()-smv1.stackSizeAfter();
								DepthFirstTraversal dft=new DepthFirstTraversal(instGraph);
								NeedsVisitor needsVisitor=new NeedsVisitor(smv1,smv2);
								dft.traverse(smv1,needsVisitor);
								int needs=needsVisitor.getNeeds();
								
								if ((inst1.getType() instanceof Signature.Double)||
									(inst1.getType() instanceof Signature.Long)){
								
									if ((change==0) && (needs==0)){
										System.out.println("clo 19");
										// Appending rather than prepending puts the duplicate
										// after the first load, which still pushes the field value
										// itself.
										append(instGraph,smv1,new DUP2());
										remove(instGraph,smv2);
										rgps_changed=true;
										break l1;
									} else if ((change==-1) && (needs==1)){
										if (smv1.stackSizeBefore()>=2){
											System.out.println("clo 20");
											append(instGraph,smv1,new DUP2_X1());
											remove(instGraph,smv2);
											rgps_changed=true;
											break l1;
										}
									} else if ((change==-2) && (needs==2)){
										System.out.println("clo 21");
										append(instGraph,smv1,new DUP2_X2());
										remove(instGraph,smv2);
										rgps_changed=true;
										break l1;
									} else if ((change==1) && (needs==0)){
										System.out.println("clo 22");
										append(instGraph,smv1,new DUP2());
										replace(instGraph,smv2,new DUP_X2(),new POP());
										rgps_changed=true;
										break l1;
									} else if ((change==0) && (needs==1)){
										System.out.println("clo 23");
										append(instGraph,smv1,new DUP2_X1());
										replace(instGraph,smv2,new DUP_X2(),new POP());
										rgps_changed=true;
										break l1;
									} else if ((change==-1) && (needs==2)){
										System.out.println("clo 24");
										append(instGraph,smv1,new DUP2_X2());
										replace(instGraph,smv2,new DUP_X2(),new POP());
										rgps_changed=true;
										break l1;
									} else if ((change==2) && (needs==0)){
										System.out.println("clo 25");
										append(instGraph,smv1,new DUP2());
										replace(instGraph,smv2,new DUP2_X2(),new POP2());
										rgps_changed=true;
										break l1;
									} else if ((change==1) && (needs==1)){
										System.out.println("clo 26");
										append(instGraph,smv1,new DUP2_X1());
										replace(instGraph,smv2,new DUP2_X2(),new POP2());
										rgps_changed=true;
										break l1;
									} else if ((change==0) && (needs==2)){
										System.out.println("clo 26");
										append(instGraph,smv1,new DUP2_X2());
										replace(instGraph,smv2,new DUP2_X2(),new POP2());
										rgps_changed=true;
										break l1;
									} 
	
								} else {	
									if ((change==-1) && (needs==1)){
										System.out.println("clo 27");
										append(instGraph,smv1,new DUP());
										remove(instGraph,smv2);
										rgps_changed=true;

										break l1;
									} else if ((change==-2) && (needs==3)){
										System.out.println("clo 28");
										append(instGraph,smv1,new DUP_X2());
										replace(instGraph,smv2,new SWAP());
										rgps_changed=true;
										break l1;
									} else if ((change==-3) && (needs==3)){
										System.out.println("clo 29");
										append(instGraph,smv1,new DUP_X2());
										remove(instGraph,smv2);
										rgps_changed=true;
										break l1;
									} else if ((change==0) && (needs==1)){
										System.out.println("clo 30");
										append(instGraph,smv1,new DUP());
										replace(instGraph,smv2,new SWAP());
										rgps_changed=true;
										break l1;
									} else if ((change==-1) && (needs==2)){
										System.out.println("clo 31");
										// In these single-slot load-load cases the guards test the
										// depth after smv1 or before smv2, rather than before smv1
										// as the store cases do.
										if (smv1.stackSizeAfter()>=2){
											append(instGraph,smv1,new DUP_X1());
											replace(instGraph,smv2,new SWAP());
											rgps_changed=true;
											break l1;
										}
									} else if ((change==-2) && (needs==2)){
										if (smv1.stackSizeAfter()>=3){
											System.out.println("clo 32");
											append(instGraph,smv1,new DUP_X1());
											remove(instGraph,smv2);
											rgps_changed=true;
											break l1;
										}
									} else if ((change==1) && (needs==1)){
										if (smv2.stackSizeBefore()>=3){
											System.out.println("clo 33"); 
											append(instGraph,smv1,new DUP());
											replace(instGraph,smv2,new DUP2_X1(),new POP2());
											rgps_changed=true;
											break l1;
										}
									} else if ((change==0) && (needs==2)){ 
										if (smv1.stackSizeAfter()>=2){
											if (smv2.stackSizeBefore()>=3){
												// clo 34 additionally requires that the expression
												// monitored at the second load reports no affectors.
												if (smv2.getExpression().numAffectors()==0){
													System.out.println("clo 34");
													append(instGraph,smv1,new DUP_X1());
													replace(instGraph,smv2,new DUP2_X1(),new POP2());
													rgps_changed=true;
													break l1;
												}
											}
										}
									} else if ((change==-1) && (needs==3)){
										if (smv1.stackSizeAfter()>=3){
											if (smv2.stackSizeBefore()>=3){
												System.out.println("clo 35");
												append(instGraph,smv1,new DUP_X2());
												replace(instGraph,smv2,new DUP2_X1(),new POP2());
												rgps_changed=true;
												break l1;
											}
										}
									} 
								}
								
							}
						}
					}
				}
			}
			// Only after a rewrite are the roles turned back on and the graph updated, so the next
			// pass sees fresh blocks and stack sizes.
			if (rgps_changed){
				ret=true;
				turnOn();
				update();
			}	
		}while(rgps_changed);


		((GraphImpl)getCore()).turnAllOn();
	
		// Final update after every role is back on, so the instruction graph reflects all rewrites
		// made.
		instGraph.update();
		

		return ret;
	}
	
	// Collects the GETSTATIC and PUTSTATIC vertices of a basic block in forward order.
	private	List getSpan(BasicBlock bb){
		List ret=new ArrayList();
				
		// Order comes from the forward discovery of a DFST role added to the block, and this order
		// is what lets the caller treat index j as later than index i.
		DFST dfst=(DFST)bb.addRole(DFST.graphProperties.graphType);
		VertexIterator vIter=dfst.forwardDiscovery();
		
		while(vIter.hasNext()){
			Vertex vertex=vIter.nextVertex();
			
			if ((vertex.getContents() instanceof GETSTATIC) ||
				(vertex.getContents() instanceof PUTSTATIC))
				ret.add(vertex);
		}

		return ret;
	}
	
	// Follows a chain of DUP successors and returns the vertex before the first non-DUP.
	private Vertex lastConsecutiveDup(Vertex vertex){
		
		// Only the first successor is examined, and the vertex must have at least one successor or
		// next() throws NoSuchElementException.
		Iterator succs=DirectedGraph.getDirectedVertex(vertex).getSuccessors();
		Vertex v=(Vertex)succs.next();
		
		// Recursion follows the chain one DUP at a time. For example, GETSTATIC, DUP, DUP, then a
		// store returns the second DUP.
		if (v.getContents() instanceof DUP) 
			return lastConsecutiveDup(v);
		else
			return vertex;
	}

	/**
	 * Same walk as lastConsecutiveDup, but it follows DUP2 instructions, for runs that follow a
	 * long or double load.
	 */
	private Vertex lastConsecutiveDup2(Vertex vertex){
		
		Iterator succs=DirectedGraph.getDirectedVertex(vertex).getSuccessors();
		Vertex v=(Vertex)succs.next();
		
		if (v.getContents() instanceof DUP2) 
			return lastConsecutiveDup2(v);
		else
			return vertex;
	}	
	
	private final void remove(InstructionGraph instGraph,Vertex v){
	
// The identity hash separates instruction objects that print the same text.
System.out.println("\tREMOVING "+
	v.getContents()+" "+System.identityHashCode(v.getContents()));

	instGraph.removeInstruction((Instruction)v.getContents());
	
	}

	private final void prepend(InstructionGraph instGraph,Vertex v,
		   Instruction inst){
		
System.out.println("\tPREPENDING "+v.getContents()+" "+
	System.identityHashCode(v.getContents())+" with "+inst);
	
		// Insertion is keyed by the instruction object held in the vertex, not by the vertex
		// itself.
		instGraph.prependInstruction(v.getContents(),inst);
	}

	private final void prepend(InstructionGraph instGraph,Vertex v,
		   Instruction inst1,Instruction inst2){
		
System.out.println("\tPREPENDING "+v.getContents()+" "+
	System.identityHashCode(v.getContents())+" with "+inst1+" "+inst2);

		// Inserts inst1 before the original instruction, then puts inst2 in its place, so inst1
		// and inst2 end up where v stood.
		instGraph.prependInstruction(v.getContents(),inst1);		  
		instGraph.replace(v.getContents(),inst2);
		
	}

	private final void append(InstructionGraph instGraph,Vertex v,
			Instruction inst){

System.out.println("\tAPPENDING "+v.getContents()+" "+
	System.identityHashCode(v.getContents())+" with "+inst);

		instGraph.appendInstruction(v.getContents(),inst);
	}
		
	private final void append(InstructionGraph instGraph,Vertex v,
		Instruction inst1,Instruction inst2){

System.out.println("\tAPPENDING "+v.getContents()+" "+
	System.identityHashCode(v.getContents())+" with "+inst1+" "+inst2);
	
		// Appends inst2 while the original instruction still anchors the position, then replaces
		// the original with inst1, giving inst1 followed by inst2.
		instGraph.appendInstruction(v.getContents(),inst2);
		instGraph.replace(v.getContents(),inst1);

	}
				
	private final void replace(InstructionGraph instGraph,Vertex v,
			Instruction inst){

System.out.println("\tREPLACING "+v.getContents()+" "+
	System.identityHashCode(v.getContents())+" with "+inst);

		instGraph.replace(v.getContents(),inst);

	}	

	private final void replace(InstructionGraph instGraph,Vertex v,
		Instruction inst1,Instruction inst2){

System.out.println("\tREPLACING "+v.getContents()+" "+
	System.identityHashCode(v.getContents())+" with "+inst1+" "+inst2);
	
		// Produces the same inst1 then inst2 sequence as the two-instruction append, anchoring the
		// append through the instruction graph vertex of v's contents.
		instGraph.appendInstruction(instGraph.getVertex(v.getContents()),inst2);
		instGraph.replace(v.getContents(),inst1);

	}	
	
}
