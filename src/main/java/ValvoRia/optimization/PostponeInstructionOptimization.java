/*
 * Moves identical instructions that end several predecessors of a join vertex down into one copy
 * in front of the join, and repeats two passes until neither changes the instruction graph.
 * postponeInstructions acts only when all predecessors are the same instruction, each with at most
 * one edge to the join and one successor; it removes them and prepends a single clone to the join.
 * postponeSomeInstructions groups predecessors by opcode and merges the first qualifying
 * non-branch group of two or more into a new vertex that takes over their incoming edges. Each
 * pass stops its scan after one rewrite, and the views are switched off and on as in the peephole
 * optimizer.
 */
package ValvoRia.optimization;

import Dortarex.Instructions.BranchInstruction;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;

import ValvoRia.DirectedGraph;
import ValvoRia.DirectedVertex;
import ValvoRia.Edge;
import ValvoRia.EdgeIterator;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.GraphImpl;
import ValvoRia.GraphProperties;
import ValvoRia.Util;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.SortedMultiSet;

public class PostponeInstructionOptimization extends OptimizationFramework {
	public static GraphProperties graphProperties = new GraphProperties();
	static Class postponeInstructionOptimizationClass;
	static {
		graphProperties.graphType = "ValvoRia.optimization.PostponeInstructionOptimization";
		// Registers this class under its graphType, loading the Class only when the cached field
		// is still null.
		GraphFactory.addClass(graphProperties.graphType,
							  (postponeInstructionOptimizationClass != null ?
							   postponeInstructionOptimizationClass :
							   (postponeInstructionOptimizationClass =
								loadClass("ValvoRia.optimization.PostponeInstructionOptimization"))));
		GraphFactory.addDependency(graphProperties.graphType, InstructionGraph.graphProperties.graphType);
	}

	private static int count = 0;
	
	public PostponeInstructionOptimization(Graph core) {
		super(core);
	}

	/**
	 * Both passes run until a whole round changes nothing; the result says whether any round
	 * changed the graph.
	 */
	public boolean optimize(InstructionGraph g) {
		boolean pioChanged = false;
		boolean ret = false;		
		
		do {
			pioChanged = false;
			pioChanged = this.postponeInstructions(g) || pioChanged;
			pioChanged = this.postponeSomeInstructions(g) || pioChanged;
			if (pioChanged)
				ret = true;
		} while (pioChanged);
		return ret;
	}
	
	private boolean postponeInstructions(InstructionGraph g) {
		boolean ret = false;
		boolean pioChanged = false;
		do {
			pioChanged = false;
			System.out.println("PIO-1 optimizing " + this.getName() + g.getMethodSignature());
			((GraphImpl)this.getCore()).turnAllOff();
			g.turnOn();
			VertexIterator vIter = this.getVertices();
			while (vIter.hasNext()) {
				Vertex vertex = vIter.nextVertex();
				Instruction contents = (Instruction)vertex.getContents(); 
				DirectedVertex dirVertex = DirectedGraph.getDirectedVertex(vertex);
				// The exit vertex and vertices with fewer than two predecessors have nothing to
				// merge.
				if (g.isExit(vertex) ||
					dirVertex.numPredecessors() <= 1)
					continue;
				VertexIterator predList = dirVertex.getPredecessors();
				// The first predecessor is the reference; the others must equal it and must also
				// reach the join through a single edge with no other successor.
				Vertex hdVertex = predList.nextVertex();
				Instruction hd = (Instruction)hdVertex.getContents(); 
				boolean pio1 = true;
				List list = new ArrayList();
				if (g.numEdges(hd, contents) <= 1 &&
					DirectedGraph.getDirectedVertex(hdVertex).numSuccessors() == 1 ) {
					list.add(hd);
				} else
					pio1 = false;
				// The loop stops at the first mismatch, and the partly filled list is then
				// discarded.
				for (; pio1 && predList.hasNext();) {
					Vertex vert = predList.nextVertex();
					Instruction pred = (Instruction)vert.getContents(); 
					list.add(pred); 
					if (!(hd.sameInstruction(pred) &&
						  g.numEdges(pred, contents) <= 1 &&
						  DirectedGraph.getDirectedVertex(vert).numSuccessors() == 1)) {
						pio1 = false;
					}
				}
				// Example: predecessors POP and POP both lead to J. Both are removed and one POP
				// is prepended to J; ins holds the last removed instruction, and its clone is
				// inserted.
				if (pio1) {
					Instruction ins = null;
					for (Iterator iter = list.iterator(); iter.hasNext();) {
						ins = (Instruction)iter.next();
						System.out.println("\tpio1-REMOVING "+ins+" "+System.identityHashCode(ins));
						g.removeInstruction(ins);
					}
					System.out.println("\tpio1-PREPENDING "+contents+" WITH "+ins);
					g.prependInstruction
						(contents, (Instruction)ins.clone());
					pioChanged = true;
					break;
				}
			}
			if (pioChanged) {
				ret = true;
				this.turnOn();
				this.update();
			}
		} while (pioChanged);
		((GraphImpl)this.getCore()).turnAllOn();
		if (ret)
			g.update();
		return ret;
	}

	private boolean postponeSomeInstructions(InstructionGraph g) {
		boolean ret = false;
		boolean pioChanged = false;

		do {
			pioChanged = false;
			
			System.out.println("PIO-2 optimizing " + this.getName() + g.getMethodSignature());
			((GraphImpl)this.getCore()).turnAllOff();
			g.turnOn();
			
			VertexIterator vIter = this.getVertices();
			theFor: while (vIter.hasNext()) {
				Vertex vertex = vIter.nextVertex();
				Instruction contents = (Instruction)vertex.getContents();
				DirectedVertex dirVertex = DirectedGraph.getDirectedVertex(vertex);
				if (g.isExit(vertex) || dirVertex.numPredecessors() <= 1)
					continue;
				
				VertexIterator iter = dirVertex.getPredecessors();
				// Splits the predecessors into lists keyed by opcode, so each list holds
				// candidates that may be the same instruction.
				SortedMultiSet sms = this.dividePreds(iter);

				// once a group of predecessors fails, later groups of this vertex are not combined
				boolean pio2 = true;
				for (Iterator mapIter = sms.values().iterator(); mapIter.hasNext();) {
					List list = (List)mapIter.next();
					if (list.size() <= 1)
						continue;
					iter = new VertexIterator(list);
					Vertex hdVertex = iter.nextVertex();
					Instruction hd = (Instruction)hdVertex.getContents(); 
					if (hd instanceof BranchInstruction)
						continue;
					// Unlike the first pass, this test counts edges between vertices and needs
					// exactly one.
					if (!(g.numEdges(hdVertex, vertex) == 1 &&
						  DirectedGraph.getDirectedVertex(hdVertex).numSuccessors() == 1))
						pio2 = false;
					while (pio2 && iter.hasNext()) {
						Vertex vert = iter.nextVertex();
						Instruction pred = (Instruction)vert.getContents(); 
						if (!(hd.sameInstruction(pred) &&
							  g.numEdges(vert, vertex) == 1 &&
							  DirectedGraph.getDirectedVertex(vert).numSuccessors() == 1))
							pio2 = false;
					}
					if (pio2) {
						// if we get here, first instruction is hd
						Vertex newVertex = g.addVertex(hd.clone());
						// The new copy goes right before the join, in place of the group's
						// separate edges to it.
						g.addEdge(newVertex.getContents(),contents);
						System.out.println("\tpio2 COMBINING:"+Util.printContents(list)+" into "+
										   newVertex.getContents()+" "+
										   System.identityHashCode(newVertex.getContents()));
						iter = new VertexIterator(list);
						while (iter.hasNext()) {
							DirectedVertex incVertex =
								DirectedGraph.getDirectedVertex(iter.nextVertex());
							// Every incoming edge of every group member is copied to the new
							// vertex along with its contents, so edge labels such as "BRANCH" are
							// kept.
							EdgeIterator edgeIter = incVertex.getIncomingEdges();
							while (edgeIter.hasNext()) {
								Edge edge = edgeIter.nextEdge();
								Edge newEdge =
									g.addEdge(edge.getX().getContents(), newVertex.getContents());
								newEdge.setContents(edge.getContents());
							}
						}
						System.out.println("\tpio2 REMOVING:"+list);
						// The group's vertices are deleted only after their incoming edges have
						// been copied.
						g.removeVertices(list);
						pioChanged = true;
						// The labelled break leaves the whole vertex scan, because the graph has
						// changed.
						break theFor;
					}
				}
			}
			if (pioChanged) {
				ret = true;
				this.turnOn();
				this.update();
			}
		} while (pioChanged);
		((GraphImpl)this.getCore()).turnAllOn();
		if (ret)
			g.update();
		return ret;
	}

	private SortedMultiSet dividePreds(VertexIterator viter) {
		SortedMultiSet sms = new SortedMultiSet();
		while (viter.hasNext()) {
			Vertex vertex = viter.nextVertex();
			Instruction inst = (Instruction)vertex.getContents();
			// Keys are opcodes wrapped as Integer, so instructions with different opcodes never
			// share a group.
			sms.put(new Integer(inst.getOpcode()), vertex);
		}
		return sms;
	}
	
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			// Only the exception's message is kept; the cause is not attached.
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}


}
