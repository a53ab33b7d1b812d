/*
 * Computes per-vertex stack and register state for an instruction graph by attaching stack-monitor
 * roles to its vertices and to selected edges, then solving a data flow problem over the control
 * flow graph. The constructor runs a full iterative solve. Later edits go through removeVertexHere
 * and replaceVertexHere, which queue affected vertices in workList and may set useDoit1.
 * updateOtherHere then reruns either the full solve or an incremental one seeded from that list. A
 * cloned directed copy of the CFG, rebuilt on each solve, lets removals still find the neighbours
 * of a vertex being deleted.
 */
package ValvoRia.dataflow;

import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.Java.SWAP;
import Dortarex.Instructions.RegisterInstruction;
import Dortarex.Instructions.RegisterLoadInstruction;
import Dortarex.Instructions.RegisterStoreInstruction;
import Dortarex.Instructions.ReturnInstruction;
import Dortarex.expr.DupExpression;
import Dortarex.expr.Expression;
import Dortarex.expr.ExpressionHandle;
import Dortarex.expr.TwoOperandExpression;

import ValvoRia.DFST;
import ValvoRia.DirectedGraph;
import ValvoRia.Edge;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.GraphProperties;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.GrowingArray;

public class StackMonitorFramework extends DataFlowFramework {
	//...................................................................
	//. Graph Interface
	//...................................................................

	public static GraphProperties graphProperties = new GraphProperties();

	static {
		// Role names under which the stack-monitor graph, vertex and edge roles are stored and
		// looked up by the static getters below.
		graphProperties.graphType = "ValvoRia.dataflow.StackMonitorFramework";
		graphProperties.vertexType = "ValvoRia.dataflow.StackMonitorVertex";
		graphProperties.edgeType = "ValvoRia.dataflow.StackMonitorEdge";

		// Registration runs once at class load, so the factory knows this role type and what it
		// depends on.
		GraphFactory.addClass(
				graphProperties.graphType,
				StackMonitorFramework.class);
		GraphFactory.addDependency(
				graphProperties.graphType,
				DirectedGraph.graphProperties.graphType);
		GraphFactory.addDependency(
				graphProperties.graphType,
				ControlFlowGraph.graphProperties.graphType);
		GraphFactory.addDependency(
				graphProperties.graphType,
				LiveVariablesSpanFramework.graphProperties.graphType);
		GraphFactory.addDependency(
				graphProperties.graphType,
				DFST.graphProperties.graphType);
	}

	public static StackMonitorFramework getStackMonitorFramework(Graph graph) {
		return (StackMonitorFramework) graph.getRole(graphProperties.graphType);
	}

	public static StackMonitorVertex getStackMonitorVertex(Vertex vertex) {
		return (StackMonitorVertex) vertex.getRole(graphProperties.vertexType);
	}
	//...................................................................
	//. Edge access
	//...................................................................

	public static StackMonitorEdge getStackMonitorEdge(Edge edge) {
		return (StackMonitorEdge) edge.getRole(graphProperties.edgeType);
	}
	private static int count = 0;

	// vertices whose stack state must be recomputed on the next incremental update
	private List workList = new ArrayList();

	// directed copy of the control flow graph, used to find neighbours of removed vertices
	private DirectedGraph copy;

	// forces a full recomputation instead of an incremental one
	private boolean useDoit1 = false;

	/**
	 * Largest per-vertex maximum, or 0 when there are no vertices; for vertices reporting 2, 5 and
	 * 3 the result is 5.
	 */
	public int getMaximumStackSize() {
		int ret = 0;
		for (VertexIterator vIter = getVertices(); vIter.hasNext();) {
			ret = Math.max(ret, getStackMonitorVertex(vIter.nextVertex()).maximumStackSize());
		}
		return ret;
	}
	//...................................................................
	//. Constructor
	//...................................................................

	public StackMonitorFramework(Graph ig) {
		super(ig, new StackMonitorSemiLattice());
		doIt();
	}

	/**
	 * Roles are attached to every vertex and qualifying edge before solving so the solver finds
	 * them; the copy is recloned from the current CFG so later removals see the edited graph.
	 */
	private void doIt() {
		for (VertexIterator vIter = getVertices(); vIter.hasNext();) {
			addVertexHere(vIter.nextVertex());
		}

		for (Iterator iter = getEdges(); iter.hasNext();) {
			addEdgeHere((Edge) iter.next());
		}
		InstructionGraph instGraph = InstructionGraph.getInstructionGraph(this);
		Graph cfg =
				((ControlFlowGraph) getRole(ControlFlowGraph.graphProperties.graphType)).getCFG();
		copy = (DirectedGraph)
				((Graph) cfg.clone()).addRole(DirectedGraph.graphProperties.graphType);
		setDataFlowGraph(cfg);
		System.out.println("SMF." + instGraph.getName() + " size:" +
				instGraph.getCodeSize());
		// Full solve from the top value set by addVertexHere on each vertex.
		new Iterative(this).solve(graphProperties.vertexType, graphProperties.edgeType);
		// addVertexHere queued every vertex, and the full solve has covered them all, so the queue
		// is emptied.
		workList.clear();
	}

	/**
	 * Incremental counterpart of doIt: it recaptures the CFG and copy but solves only from the
	 * vertices queued since the last update.
	 */
	private void doIt2() {
		InstructionGraph.getInstructionGraph(this);
		Graph cfg =
				((ControlFlowGraph) getRole(ControlFlowGraph.graphProperties.graphType)).getCFG();
		copy = (DirectedGraph)
				((Graph) cfg.clone()).addRole(DirectedGraph.graphProperties.graphType);
		setDataFlowGraph(cfg);
		new IncrementalIterative(this, workList).solve(graphProperties.vertexType, graphProperties.edgeType);
		workList.clear();
	}

	protected Vertex addVertexHere(Vertex vertex) {
		StackMonitorVertex smv =
				(StackMonitorVertex) vertex.addRole(graphProperties.vertexType);
		// Each new vertex starts at the lattice top so the solver can only lower it.
		smv.setValue(getSemiLattice().top());
		workList.add(vertex);
		return smv;
	}

	protected Edge addEdgeHere(Edge edge) {
		InstructionGraph.getInstructionGraph(this);

		// Only exception edges and edges into a return instruction get an edge role; any other
		// edge yields null.
		if (InstructionGraph.isExceptionEdge(edge) ||
				(edge.getY().getContents() instanceof ReturnInstruction)) {
			return (StackMonitorEdge) edge.addRole(graphProperties.edgeType);
		} else {
			return null;
		}
	}

	/**
	 * Order matters: SWAP affectors are detached first, then DUP or SWAP operand links, then
	 * neighbours are queued, and the role is removed last because the earlier steps read it.
	 * Vertices are looked up in copy because the removed vertex may already be gone from this
	 * graph.
	 */
	protected void removeVertexHere(Vertex vertex) {
		StackMonitorVertex smv = getStackMonitorVertex(vertex);
		Expression expr = smv.getExpression();
		fixSwaps(expr);
		if (expr instanceof DupExpression) {
			for (Iterator iter = ((DupExpression) expr).getOperand().getExpressions();
			iter.hasNext();) {
				Expression e = (Expression) iter.next();
				e.deleteAffector(expr);
				workList.add(copy.getVertex(e.getInstruction()));
			}
		} else if (expr != null && expr.getInstruction() instanceof SWAP) {
			// For a SWAP, both operands' expressions drop it as an affector and their vertices are
			// requeued.
			for (Iterator iter = ((TwoOperandExpression) expr).getOperand1().
					getExpressions();
			iter.hasNext();) {
				Expression e = (Expression) iter.next();
				e.deleteAffector(expr);
				workList.add(copy.getVertex(e.getInstruction()));
			}
			for (Iterator iter = ((TwoOperandExpression) expr).getOperand2().
					getExpressions();
			iter.hasNext();) {
				Expression e = (Expression) iter.next();
				e.deleteAffector(expr);
				workList.add(copy.getVertex(e.getInstruction()));
			}
		}
		// queue the neighbours in the copied CFG whose stack state depends on this vertex
		if (copy.getVertex(vertex.getContents()) != null) {
			// A vertex that pushes values feeds its successors, and one that pops values depends
			// on its predecessors, so those sides are requeued.
			if (((Instruction) vertex.getContents()).stackProduced() > 0) {
				for (VertexIterator vIter = DirectedGraph.
						getDirectedVertex(copy.getVertex(vertex.getContents())).
						getSuccessors();
				vIter.hasNext();) {
					workList.add(vIter.next());
				}
			}
			if (((Instruction) vertex.getContents()).stackConsumed() > 0) {
				for (VertexIterator vIter = DirectedGraph.
						getDirectedVertex(copy.getVertex(vertex.getContents())).
						getPredecessors();
				vIter.hasNext();) {
					workList.add(vIter.next());
				}
			}
		}

		// Removing a store strips its expression from that register's handle in every vertex's
		// value; the GrowingArray is indexed by register number, and vertices without a handle are
		// skipped.
		if (vertex.getContents() instanceof RegisterStoreInstruction) {
			int reg = ((RegisterStoreInstruction) vertex.getContents()).getRegister();
			for (VertexIterator vIter = getVertices(); vIter.hasNext();) {
				smv = getStackMonitorVertex(vIter.nextVertex());
				if (smv != null) {
					GrowingArray ga = ((StackMonitorLatticeValue) smv.getValue()).
							getRegisters();
					StackMonitorRegisterHandle smrh = (StackMonitorRegisterHandle) ga.get(reg);
					if (smrh != null) {
						smrh.getElement().removeExpression(expr);
					}
				}
			}
		} else if (vertex.getContents() instanceof RegisterLoadInstruction) {
			// A removed load cannot be repaired locally, so the next update does a full solve.
			useDoit1 = true;
		}

		vertex.removeRole(graphProperties.vertexType);
	}

	/**
	 * For each SWAP that affects expr, detaches the SWAP from every operand expression and
	 * requeues those expressions' vertices; a null expr yields no SWAPs.
	 */
	private void fixSwaps(Expression expr) {
		for (Iterator swaps = getSwapAffectors(expr); swaps.hasNext();) {
			Expression swap = (Expression) swaps.next();
			System.out.println("SWAP:" + swap);
			for (Iterator iter = ((TwoOperandExpression) swap).getOperand1().
					getExpressions();
			iter.hasNext();) {
				Expression e = (Expression) iter.next();
				e.deleteAffector(swap);
				workList.add(copy.getVertex(e.getInstruction()));
			}
			for (Iterator iter = ((TwoOperandExpression) swap).getOperand2().
					getExpressions();
			iter.hasNext();) {
				Expression e = (Expression) iter.next();
				e.deleteAffector(swap);
				workList.add(copy.getVertex(e.getInstruction()));
			}
		}
	}

	private Iterator getSwapAffectors(Expression expr) {
		// Affectors are copied into a separate list so fixSwaps' deleteAffector calls do not run
		// while expr's affector iterator is open.
		List ret = new ArrayList();
		if (expr != null) {
			for (Iterator iter = expr.getAffectors(); iter.hasNext();) {
				Expression aff = ((ExpressionHandle) iter.next()).getExpression();
				if (aff.getInstruction() instanceof SWAP) {
					ret.add(aff);
				}
			}
		}
		return ret.iterator();
	}

	protected void replaceVertexHere(Vertex vertex, Object oldContents) {
		StackMonitorVertex smv = getStackMonitorVertex(vertex);
		Expression expr = smv.getExpression();
		// The replaced vertex restarts at top and is requeued; copy is updated so later lookups by
		// the new contents still succeed.
		smv.setValue(getSemiLattice().top());
		copy.replace(oldContents, vertex.getContents());
		workList.add(vertex);
		// Swapping one register instruction for another forces a full solve on the next update.
		if (vertex.getContents() instanceof RegisterInstruction &&
				oldContents instanceof RegisterInstruction) {
			useDoit1 = true;
		}
		// A replaced DUP detaches itself from its operand's expressions; unlike removal, those
		// vertices are looked up in this graph, not copy.
		if (expr instanceof DupExpression) {
			for (Iterator iter = ((DupExpression) expr).getOperand().getExpressions();
			iter.hasNext();) {
				Expression e = (Expression) iter.next();
				e.deleteAffector(expr);
				workList.add(getVertex(e.getInstruction()));
			}
		}
	}

	protected void removeEdgeHere(Edge edge) {
		edge.removeRole(graphProperties.edgeType);
	}

	protected void updateOtherHere() {
		// A pending full-solve request wins over the work list; with neither, nothing is
		// recomputed. The flag is reset afterwards so it applies to one update only.
		if (useDoit1) {
			doIt();
		} else if (!workList.isEmpty()) {
			doIt2();
		}
		useDoit1 = false;
	}
}
