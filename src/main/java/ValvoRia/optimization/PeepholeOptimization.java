/*
 * Runs peephole rewrites on an instruction graph and repeats two passes until neither changes
 * anything. convertInstructions checks each vertex with exactly one successor, or a run of DUPs,
 * against fixed patterns: jump chains, GOTO into return or throw, and redundant DUP, POP and SWAP
 * sequences. convertBranchInstructions turns a two-way conditional branch whose fall-through
 * target is a GOTO into its negation and drops the GOTO. Each pass stops its scan after one
 * rewrite, updates this view and scans again. While editing, every view of the shared core graph
 * is switched off except g, and all views are switched back on afterwards.
 */
package ValvoRia.optimization;

import Dortarex.Instructions.AdditionInstruction;
import Dortarex.Instructions.BranchInstruction;
import Dortarex.Instructions.BranchInstructionVertex;
import Dortarex.Instructions.ConditionalBranchInstruction;
import Dortarex.Instructions.ExceptionInstruction;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.InstructionVertex;
import Dortarex.Instructions.Java.ATHROW;
import Dortarex.Instructions.Java.DUP;
import Dortarex.Instructions.Java.DUP2;
import Dortarex.Instructions.Java.DUP2_X2;
import Dortarex.Instructions.Java.DUP_X1;
import Dortarex.Instructions.Java.DUP_X2;
import Dortarex.Instructions.Java.POP;
import Dortarex.Instructions.Java.POP2;
import Dortarex.Instructions.Java.SWAP;
import Dortarex.Instructions.Java.clazcode.ClazBranchInstruction;
import Dortarex.Instructions.Java.clazcode.ClazGOTO;
import Dortarex.Instructions.MultiBranchInstruction;
import Dortarex.Instructions.MultiplicationInstruction;
import Dortarex.Instructions.ReturnInstruction;

import ValvoRia.DirectedGraph;
import ValvoRia.DirectedVertex;
import ValvoRia.Edge;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.GraphImpl;
import ValvoRia.GraphProperties;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;

import java.util.ArrayList;
import java.util.List;

public class PeepholeOptimization extends OptimizationFramework {

	/**
	 * The graphType string is the key for registering this class with GraphFactory and for looking
	 * the role up in getPeepholeOptimization.
	 */
	public static GraphProperties graphProperties = new GraphProperties();
	/**
	 * Caches the Class object so that the static block loads it by name only when the field is
	 * still null.
	 */
	static Class peepholeOptimizationClass;
	static {
		graphProperties.graphType = "ValvoRia.optimization.PeepholeOptimization";
		GraphFactory.addClass(graphProperties.graphType, peepholeOptimizationClass != null ? peepholeOptimizationClass :
							  (peepholeOptimizationClass = loadClass("ValvoRia.optimization.PeepholeOptimization")));
		// Registers the instruction graph role as a dependency of this role.
		GraphFactory.addDependency(graphProperties.graphType, InstructionGraph.graphProperties.graphType);
	}
	
	public static PeepholeOptimization
		getPeepholeOptimization(Graph g) {
		// Returns the role that g holds under this class's graphType, cast to this class.
		return (PeepholeOptimization) g.getRole(graphProperties.graphType);
	}
	
	private static int count = 0;
	public PeepholeOptimization(Graph core) {
		super(core);
	}

	/**
	 * A rewrite in one pass can expose a pattern for the other, so both passes run until a whole
	 * round changes nothing; the result says whether any round changed the graph.
	 */
	public boolean optimize(InstructionGraph g) {
		
		boolean phoChanged = false;
		boolean ret = false;
		do {
			phoChanged = false;
			// The pass call sits on the left of the || so it runs every time, whatever the flag
			// already holds.
			phoChanged = this.convertInstructions(g) || phoChanged;
			phoChanged = this.convertBranchInstructions(g) || phoChanged;
			if (phoChanged)
				ret = true;
		} while (phoChanged);
		return ret;
	}

	private boolean convertInstructions(InstructionGraph g) {
		boolean ret = false;
		boolean ciChanged = false;

		do {
			ciChanged = false;

			System.out.println("PHO-1 optimizing " + this.getName() + g.getMethodSignature());
			VertexIterator vIter = this.getVertices();
			while (vIter.hasNext()) {
				Vertex vertex = vIter.nextVertex();
				DirectedVertex dirVertex = DirectedGraph.getDirectedVertex(vertex);
				
				
				Instruction inst = (Instruction)vertex.getContents();
				// Vertices with zero successors or several successors, such as exits and branches,
				// are never the first element of a pattern.
				if (dirVertex.numSuccessors() != 1)
					continue;
				
				Vertex succ = dirVertex.getSuccessor(0);
				Instruction succInst = (Instruction)succ.getContents();
				
				((GraphImpl)this.getCore()).turnAllOff();
				g.turnOn();
				
				if (inst instanceof ClazGOTO) {
					if (succInst instanceof ExceptionInstruction ||
						succInst instanceof ReturnInstruction) {// PHO 1
						System.out.println("\tpho 1: GOTO -> RETURN/ATHROW");
						System.out.println("\tREPLACING "+inst+" "+
										   System.identityHashCode(inst)+" with RETURN/ATHROW");
						// If this GOTO is the only predecessor of the return or throw, the GOTO
						// alone is removed. Otherwise the target still serves other paths, so the
						// GOTO is rerouted to the exit and replaced by a clone of that
						// instruction.
						if (DirectedGraph.getDirectedVertex(succ).numPredecessors() == 1)
							g.removeInstruction(inst);						
						else {
							g.removeEdge(inst, succInst);
							g.addEdge(inst, g.getExit().getContents());
							g.replace(inst, (Instruction)succInst.clone());
						}
						ciChanged = true;
						// Each rewrite changes the vertex set being iterated, so the scan stops
						// here and the do-while starts a fresh scan.
						break;
					} else if (succInst instanceof ClazGOTO) { // PHO 2
						System.out.println("\tpho 2: GOTO -> GOTO");
						System.out.println("\tREMOVING " + succInst);
						g.removeInstruction(succInst);
						ciChanged = true;
						break;
					}
				} else if (inst instanceof DUP) {
					// inst is a DUP, so the returned run holds at least this vertex and
					// get(size-1) has an element to return.
					List dups = this.getConsecutiveDups(vertex, new ArrayList());
					Vertex last = (Vertex)dups.get(dups.size()-1);
					
					Vertex next = DirectedGraph.getDirectedVertex(last).getSuccessor(0);
					Instruction nextInst = (Instruction)next.getContents();
					// PHO 3 needs at least two DUPs in front of the DUP_X2 and turns the DUP_X2
					// into a plain DUP.
					if (nextInst instanceof DUP_X2 && dups.size() >= 2) { // PHO 3
						System.out.println("\tpho 3: DUP -> DUP_X2");
						Instruction newInst = new DUP();
						System.out.println("\tREPLACING "+nextInst+" "+
										   System.identityHashCode(nextInst)+" with "+
										   newInst+" "+System.identityHashCode(newInst));
						g.replace(nextInst, newInst);
						ciChanged = true;
						break;
					} else if (nextInst instanceof DUP_X1) { // PHO 4
						System.out.println("\tpho 4: DUP -> DUP_X1");
						Instruction newInst = new DUP();
						System.out.println("\tREPLACING "+nextInst+" "+
										   System.identityHashCode(nextInst)+" with "+
										   newInst+" "+System.identityHashCode(newInst));
						g.replace(nextInst, newInst);
						ciChanged = true;
						break;
					} else if (nextInst instanceof SWAP) { // PHO 5
						System.out.println("\tpho 5: DUP -> SWAP");
						System.out.println("\tREMOVING "+nextInst+" "+
										   System.identityHashCode(nextInst));
						g.removeInstruction(nextInst);
						ciChanged = true;
						break;
					} else if (nextInst instanceof POP) { // PHO 6
						System.out.println("\tpho 6: DUP -> POP");
						System.out.println("\tREMOVING "+inst+" "+
										   System.identityHashCode(inst));
						System.out.println("\tREMOVING "+nextInst+" "+
										   System.identityHashCode(nextInst));
						g.removeInstruction(inst);
						g.removeInstruction(nextInst);
						ciChanged = true;
						break;
					} else if (nextInst instanceof ATHROW) {
						throw new RuntimeException("POSSIBLE OPTIMIZIATION DUP -> ATHROW");
					} else if (nextInst instanceof ReturnInstruction) {
						throw new RuntimeException("POSSIBLE OPTIMIZIATION DUP -> RETURN");
					} else if (dups.size() < 3){
						continue;
					}
					System.out.println("\tpho 7: DUP+ -> DUP -> DUP -> DUP");
					System.out.println("\tREPLACING "+last.getContents()+" "+
									   System.identityHashCode(last.getContents())+
									   " with DUP2");
					// Example: DUP, DUP, DUP gives a run of 3. The last DUP becomes DUP2 and the
					// second-to-last is removed, which leaves DUP followed by DUP2.
					g.replace(last.getContents(), new DUP2());
					// nextInst is reused here to hold the second-to-last DUP of the run.
					nextInst = (Instruction)((Vertex)dups.get(dups.size()-2)).getContents();
					System.out.println("\tREMOVING "+nextInst+" "+
									   System.identityHashCode(nextInst));
					g.removeInstruction(nextInst);
					ciChanged = true;
					break;
				} else if (inst instanceof DUP_X1) {
					if (succInst instanceof POP) { // PHO 8
						System.out.println("\tpho 8: DUP_X1 -> POP");
						System.out.println("\tREPLACING both with SWAP");
						g.removeInstruction(succInst);
						// The POP is removed before the DUP_X1 is replaced, and the pair becomes a
						// single SWAP.
						g.replace(inst, new SWAP());
						ciChanged = true;
						break;
					} else if (succInst instanceof DUP_X2) { //PHO 9
						System.out.println("\tpho 9: DUP_X1 -> DUP_X2");
						System.out.println("\tREPLACING "+succInst+" with DUP_X1");
						g.replace(succInst, new DUP_X1());
						ciChanged = true;
						break;
					}
				} else if (inst instanceof DUP2) {
					if (succInst instanceof DUP2_X2) { // PHO 10
						System.out.println("\tpho 10: DUP2 -> DUP2_X2");
						g.replace(succInst, new DUP2());
						ciChanged = true;
						break;
					} else if (succInst instanceof POP2) { // PHO 11
						System.out.println("\tpho 11: DUP2 -> POP2");
						System.out.println("\tREMOVING "+inst);
						System.out.println("\tREMOVING "+succInst);
						g.removeInstruction(inst);
						g.removeInstruction(succInst);
						ciChanged = true;
						break;
					}
				} else if (inst instanceof SWAP) {
					if (succInst instanceof SWAP) {// PHO 12
						System.out.println("\tpho 12: SWAP -> SWAP");
						System.out.println("\tREMOVING "+inst);
						System.out.println("\tREMOVING "+succInst);
						g.removeInstruction(inst);
						g.removeInstruction(succInst);
						ciChanged = true;
						break;
					} else if (succInst instanceof AdditionInstruction ||
							   succInst instanceof MultiplicationInstruction) { // PHO 13
						System.out.println("\tpho 13: SWAP -> add/mul");
						System.out.println("\tREMOVING "+inst+" "+System.identityHashCode(inst));
						g.removeInstruction(inst);
						ciChanged = true;
						break;
					}
				} else if (inst instanceof POP) {
					if (succInst instanceof POP) { // PHO 14
						System.out.println("\tpho 14: POP -> POP");
						System.out.println("\tREMOVING "+inst);
						g.removeInstruction(inst);
						System.out.println("\tREPLACING "+succInst+" with POP2");
						// Two POPs in a row become one POP2: the first is removed and the second
						// is replaced.
						g.replace(succInst, new POP2());
						ciChanged = true;
						break;
					}
				}
			}
			// The view is switched on and refreshed after a rewrite so that the next scan sees the
			// edited graph.
			if (ciChanged) {
				ret = true;
				this.turnOn();
				this.update();
			}
		} while (ciChanged);
		((GraphImpl)this.getCore()).turnAllOn();
		
		// g is updated only when at least one rewrite happened.
		if (ret)
			g.update();
		return ret;
	}

	private boolean convertBranchInstructions(InstructionGraph g) {
		boolean ret = false;
		boolean cbiChanged = false;
		do {
			cbiChanged = false;
			System.out.println("PHO-2 optimizing " + this.getName() + g.getMethodSignature());
			VertexIterator vIter = this.getVertices();
			while (vIter.hasNext()) {
				Vertex vertex = InstructionGraph.getInstructionVertex(vIter.nextVertex());
				Instruction inst = (Instruction)vertex.getContents();
				// MultiBranchInstruction is excluded, so only two-way conditional branches are
				// considered.
				if (inst instanceof ConditionalBranchInstruction &&
					!(inst instanceof MultiBranchInstruction)) { // PHO 2-1
					InstructionVertex nbTarget =
						((BranchInstructionVertex)vertex).getNonBranchTarget();
					if (nbTarget.getContents() instanceof ClazGOTO) {
						((GraphImpl)this.getCore()).turnAllOff();
						g.turnOn();
						// The cast assumes that every matching branch is a ClazBranchInstruction;
						// getNegation supplies the branch with the opposite condition.
						BranchInstruction newBranch =
							((ClazBranchInstruction)inst).getNegation();
						System.out.println("\tpho 2-1: BRANCH -> GOTO");
						System.out.println("\tREPLACING "+inst+" "+System.identityHashCode(inst)+
										   " with "+newBranch+" "+System.identityHashCode(newBranch));
						g.replace(inst, newBranch);
						System.out.println("\tREMOVING "+nbTarget.getInstruction()+" "+
										   System.identityHashCode(nbTarget.getInstruction()));
						g.removeInstruction(nbTarget.getInstruction());
						Edge branchEdge = ((BranchInstructionVertex)vertex).getBranchEdge();
						Edge nonBranchEdge = ((BranchInstructionVertex)vertex).getNonBranchEdge();
						// The edge labels are swapped so the negated test jumps where it used to
						// fall through and falls through where it used to jump. The former
						// fall-through edge gets the label "BRANCH".
						branchEdge.setContents(null);
						nonBranchEdge.setContents("BRANCH");
						cbiChanged = true;
						break;
					}
				}
			}
			if (cbiChanged) {
				ret = true;
				this.turnOn();
				this.update();
			}
		} while (cbiChanged);
		((GraphImpl)this.getCore()).turnAllOn();
		if (ret)
			g.update();
		return ret;
	}

	/**
	 * Follows the single-successor chain through recursion and appends each DUP vertex to the
	 * shared list. It stops at the first non-DUP or at a vertex without exactly one successor, so
	 * DUP, DUP, POP gives two vertices.
	 */
	private List getConsecutiveDups(Vertex vertex, List list) {
		if (vertex.getContents() instanceof DUP)
			list.add(vertex);
		DirectedVertex dirVertex = DirectedGraph.getDirectedVertex(vertex);
		if (dirVertex.numSuccessors() != 1)
			return list;
		Vertex succ = dirVertex.getSuccessor(0);
		if (succ.getContents() instanceof DUP)
			return this.getConsecutiveDups(succ, list);
		return list;
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			// The ClassNotFoundException is kept as the cause of the NoClassDefFoundError.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
		}
	}
}
