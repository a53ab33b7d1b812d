/*
 * Removes JSR/RET subroutine calls from an instruction graph. removeJsrRet repeatedly scans for
 * ClazJSR vertices and asks findRets for the RETs that close each one; findRets walks the control
 * flow graph depth-first with a JsrRetVisitor that tracks JSR/RET nesting. Depending on what is
 * found, the JSR is either rewired or deleted, and the scan restarts after each change. The role
 * registers with GraphFactory under its class name and depends on DeluxeControlFlowGraph. Dot
 * dumps are written before each scan and after the last one.
 */
package ValvoRia.optimization;

import Dortarex.Instructions.BranchInstructionVertex;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.Java.RET;
import Dortarex.Instructions.Java.clazcode.ClazJSR;
import Dortarex.Instructions.RegisterStoreInstruction;

import ValvoRia.DepthFirstTraversal;
import ValvoRia.DirectedGraph;
import ValvoRia.DirectedVertex;
import ValvoRia.Edge;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.GraphImpl;
import ValvoRia.GraphProperties;
import ValvoRia.GraphVisitor;
import ValvoRia.Util;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;
import ValvoRia.dataflow.ControlFlowGraph;
import ValvoRia.dataflow.DeluxeControlFlowGraph;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JsrRetOptimization extends OptimizationFramework {
	public static GraphProperties graphProperties = new GraphProperties();   

    static {  
    	// Registers the class under its own name as a role type; the loaded class is cached in
    	// jsrRetOptimizationClass, so loadClass runs only while that field is null.
    	graphProperties.graphType = "ValvoRia.optimization.JsrRetOptimization";
        GraphFactory.addClass(graphProperties.graphType, 
        	JsrRetOptimization.jsrRetOptimizationClass == null ? 
 			jsrRetOptimizationClass = loadClass("ValvoRia.optimization.JsrRetOptimization") : 
        	JsrRetOptimization.jsrRetOptimizationClass);  
       
    	GraphFactory.addDependency(graphProperties.graphType, DeluxeControlFlowGraph.graphProperties.graphType);
    }

	/**
	 * Shared by all instances and raised on each dot dump, so the dump file names stay distinct
	 * across graphs and passes.
	 */
	private static int count = 0;
	
	public JsrRetOptimization(Graph core) {
		super(core);
	}
	
	/**
	 * removeJsrRet already loops until a scan makes no change, so this loop ends after the first
	 * call that returns false; the result is true if any call changed the graph.
	 */
	public boolean optimize(InstructionGraph ig) {
		boolean jro_changed = false;

		boolean ret = false;
		do {
			jro_changed = false;
			jro_changed |= removeJsrRet(ig);
			if ( jro_changed ) ret = true;
		} while ( jro_changed );

		return ret;
	}

	private boolean removeJsrRet(InstructionGraph ig) {
		boolean ret = false;
		
		boolean rjr_changed = false;
		do {
			rjr_changed = false;
			
			System.out.println("JRO optimizing " + getName() + ig.getMethodSignature() );
			
        	try {
        		Util.toDot("JRO."+ig.getName()+"."+count++, ig);
        	} catch( IOException ioe ) {}

			((GraphImpl) getCore()).turnAllOff();
			// The core graph's roles stay off during the scans and are all switched back on after
			// the loop, while the instruction graph itself is switched on.
			ig.turnOn();

			for(VertexIterator vIter = ig.getVertices(); vIter.hasNext(); ) {
				Vertex v = vIter.nextVertex();
				
				if ( !(v.getContents() instanceof ClazJSR) ) continue;
				
				ControlFlowGraph cfg = ControlFlowGraph.getControlFlowGraph(ig);
				// The returned RET vertices belong to this role's graph and are mapped into cfg
				// through their instruction contents.
				List list = findRets(v);
				System.out.println("JRO list:" + list);
				
				boolean remove = true;
				Iterator iter = list.iterator();
				
				if ( iter.hasNext() ) {

					while( iter.hasNext()) {
						Vertex vv = cfg.getVertex(((Vertex)iter.next()).getContents());
						
						// The JSR is handled only when every matched RET has exactly one
						// control-flow successor; otherwise this vertex is left as it is and the
						// scan moves on.
						if (DirectedGraph.getDirectedVertex(vv).numSuccessors() != 1) {
							remove = false;
							break;
						}
					}

					if ( remove ) {
						iter = list.iterator();
						
						if ( iter.hasNext()) {

							// Only the first matched RET is used for the rewiring.
							Vertex vv = cfg.getVertex(((Vertex)iter.next()).getContents());
							
							DirectedVertex dv = DirectedGraph.getDirectedVertex(vv);
							BranchInstructionVertex biv = InstructionGraph.getBranchInstructionVertex(v);

							
							// Null when the RET's first predecessor has no edge yet to the JSR's
							// fall-through instruction; if that edge already exists, only the JSR
							// itself is removed below.
							Edge test = ig.getEdge(dv.getPredecessor(0).getContents(),biv.getNonBranchTarget().getContents());
							
							if (test == null) {
								System.out.println("\tREMOVING "+biv.getNonBranchEdge());
								ig.removeEdge(biv.getNonBranchEdge());
								// The RET's first predecessor now continues straight at the
								// instruction after the JSR, replacing the JSR's fall-through
								// edge; the subroutine's entry instruction and the RET are then
								// removed.
								Edge e = ig.addEdge(dv.getPredecessor(0).getContents(),biv.getNonBranchTarget().getContents());
								System.out.println("\tADDED "+e);

								System.out.println("\tREMOVING "+biv.getBranchTarget().getContents()+" "+System.identityHashCode(biv.getBranchTarget().getContents()));
								ig.removeInstruction((Instruction)biv.getBranchTarget().getContents());
								// Clears the branch edge's contents once its target instruction
								// has been removed.
								biv.getBranchEdge().setContents(null);

								System.out.println("\tREMOVING "+vv.getContents()+" "+System.identityHashCode(vv.getContents()));
								ig.removeInstruction((Instruction)vv.getContents());
							}

								System.out.println("\tREMOVING "+v.getContents()+" "+System.identityHashCode(v.getContents()));
								ig.removeInstruction((Instruction)v.getContents());
								
								rjr_changed = true;
								
							// Leaves the vertex loop after the first change, since the graph under
							// the iterator was modified; the outer loop rescans from the start.
							break;
						}

					}

				} else {
					
					// No RET closes this JSR, so nothing returns to its fall-through instruction.
					// That edge is dropped, a register store at the branch target is removed, and
					// then the JSR itself. Finally, removeUnreachableCode deletes what only the
					// fall-through path reached.
					BranchInstructionVertex biv = InstructionGraph.getBranchInstructionVertex(v);

					System.out.println("\tREMOVING "+biv.getNonBranchEdge());
					ig.removeEdge(biv.getNonBranchEdge());
					ig.update();
					
					if ( biv.getBranchTarget().getContents() instanceof RegisterStoreInstruction) {
						System.out.println("\t2-REMOVING "+biv.getBranchTarget());
						ig.removeInstruction((Instruction)biv.getBranchTarget().getContents());
					}
					
					biv.getBranchEdge().setContents(null);

					System.out.println("\tREMOVING "+v);
					ig.removeInstruction((Instruction)v.getContents());

					ig.removeUnreachableCode();

					rjr_changed = true;
										
					break;

				}

			}
					
			if (rjr_changed) {
				ret = true;
				turnOn();
				update();
			}

		} while (rjr_changed);
		
    	try {
    		Util.toDot("JRO."+ig.getName()+"."+count++, ig);
    	} catch( IOException ioe ) {}

		((GraphImpl) getCore()).turnAllOn();
		
		// ig is updated only when some scan made a change.
		if ( ret ) ig.update();
		
		
    	return ret;
  	}


	/**
	 * Walks this role's control flow graph depth-first from the JSR vertex v and returns the RET
	 * vertices the visitor accepted, which may be an empty list.
	 */
	private List findRets(Vertex v) {
		List ret = null;
		
		DepthFirstTraversal dft = new DepthFirstTraversal(ControlFlowGraph.getControlFlowGraph(this));
		
		JsrRetVisitor jrVisitor = new JsrRetVisitor();

		dft.traverse(v,jrVisitor );
		
		ret = jrVisitor.list;
		
		return ret;
	}
	
	/**
	 * Tracks JSR/RET nesting during the traversal: preVisit raises refCount for each JSR and
	 * lowers it for each RET. A RET seen by isDone while refCount is one counts as the match: it
	 * is recorded, the traversal is told it is done there, and refCount resets to zero.
	 */
	class JsrRetVisitor extends GraphVisitor {
		List list;
		int refCount = 0;
		
		JsrRetVisitor() {
			list = new ArrayList();
		}

		public void preVisit(Vertex v) {
			if ( v.getContents() instanceof ClazJSR ) refCount++;
			if ( v.getContents() instanceof RET ) refCount--;
		}
		
		public boolean isDone(Vertex v) {
			boolean ret = false;
			
			if ( v.getContents() instanceof RET && refCount == 1) {
				ret = true;
				refCount = 0;
				list.add(v);
			}
			
			return ret;
		}
	}
	
	  // ----------------------------------------------------------------------
	  // UTILITY METHODS
	  // ----------------------------------------------------------------------
	
	  static Class jsrRetOptimizationClass;
	  /**
	   * Wraps a ClassNotFoundException in a NoClassDefFoundError that keeps it as the cause.
	   */
	  static Class loadClass(String className) {
	    try {
	      return Class.forName(className);
	    } catch(ClassNotFoundException e) {
	      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	    }
	  }
	
}
