/*
 * Assigns new local-variable register numbers to one method's register instructions by coloring an
 * interference graph of live-variable spans. optimize gathers the spans live at each instruction
 * from LiveVariablesSpanFramework, rewrites them in terms of original instructions, and connects
 * every pair that is live together. Double-width spans are colored first in a clone with the
 * singles removed. mergeDoublesGraph then gives each double a second-slot vertex and fixed colors
 * before the full graph is colored. reallocateRegisters rewrites each instruction whose color
 * differs from its register, and reports a change only when the total instruction length shrinks.
 */
package ValvoRia.optimization;

import Dortarex.Instructions.BogusInstruction;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.Java.IINC;
import Dortarex.Instructions.Java.RET;
import Dortarex.Instructions.RegisterInstruction;

import ValvoRia.ColoredGraph;
import ValvoRia.ColoredVertex;
import ValvoRia.ComparableObject;
import ValvoRia.DirectedGraph;
import ValvoRia.Graph;
import ValvoRia.GraphChange;
import ValvoRia.GraphFactory;
import ValvoRia.GraphImpl;
import ValvoRia.GraphProperties;
import ValvoRia.NoLoops;
import ValvoRia.NoMultipleEdges;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;
import ValvoRia.dataflow.ControlFlowGraph;
import ValvoRia.dataflow.LiveVariablesBitVector;
import ValvoRia.dataflow.LiveVariablesFramework;
import ValvoRia.dataflow.LiveVariablesSpan;
import ValvoRia.dataflow.LiveVariablesSpanFramework;
import ValvoRia.dataflow.LiveVariablesSpanHandle;
import ValvoRia.dataflow.LiveVariablesSpanVertex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import util.GrowingArray;

public class RegisterAllocationOptimization extends OptimizationFramework {
	public static GraphProperties graphProperties = new GraphProperties();

	static Class registerAllocationOptimizationClass;

	static {
		graphProperties.graphType = "ValvoRia.optimization.RegisterAllocationOptimization";
		// The class object is cached in the static field and is loaded by name only while that
		// field is null.
		GraphFactory.addClass(graphProperties.graphType,
			registerAllocationOptimizationClass == null ? 
				(registerAllocationOptimizationClass = classForName("ValvoRia.optimization.RegisterAllocationOptimization")) 
					: registerAllocationOptimizationClass);
		// The dependency on the span framework's graph type matters because optimize,
		// isLiveOnEntry and translateSpan each fetch that framework for this graph.
		GraphFactory.addDependency(graphProperties.graphType, LiveVariablesSpanFramework.graphProperties.graphType);
	}
	
	private static int count = 0;
	/**
	 * Constructor for RegisterAllocationOptimization
	 */
	public RegisterAllocationOptimization(Graph core) {
		super(core);
	}

	public boolean optimize(InstructionGraph instGraph){
		boolean rao_changed = false;
		boolean singlesFirst = false;
		System.out.println("RAO optimizing " + getName() + instGraph.getMethodSignature());
		
		// maxReg counts the argument slots, plus one for the receiver of an instance method; for
		// example, an argument size of 3 in a non-static method gives 4.
		int maxReg = instGraph.getMethodSignature().getArgumentSize();
		if (!instGraph.getAccessFlags().isStatic()){
			maxReg++;;
		}
		
		/* turn off all the vertices of this method's code */
		((GraphImpl)getCore()).turnAllOff();
		// After every core vertex is switched off, only this method's directed, control-flow and
		// instruction graphs are switched back on, so the vertex walks below see only this method.
		DirectedGraph.getDirectedGraph(instGraph).turnOn();
		ControlFlowGraph.getControlFlowGraph(instGraph).turnOn();
		instGraph.turnOn();

		Graph interferenceGraph = GraphFactory.createGraph();
		// Each instruction's spans are fully connected with themselves, and the same pair can
		// recur at many instructions, so these policies keep the graph free of parallel edges and
		// self-loops.
		interferenceGraph.addPolicy(new NoMultipleEdges());
		interferenceGraph.addPolicy(new NoLoops());

		LiveVariablesSpanFramework lvsf = LiveVariablesSpanFramework.getLiveVariablesSpanFramework(instGraph);
		
		// create interference graph from Live Variables Span
		for (VertexIterator vIter = instGraph.getVertices(); vIter.hasNext(); ){
			Vertex v = vIter.nextVertex();
			
			List l = new ArrayList();
	
			// A non-null list means the span framework holds several vertices for this
			// instruction; spans are collected from all of them, and otherwise from the
			// instruction's own span vertex.
			List newInsts = lvsf.getNewVertices(v.getContents());
		
			if (newInsts != null){
				Iterator newInstsIter = newInsts.iterator();
				while(newInstsIter.hasNext()){
					Object newInst = newInstsIter.next();
					LiveVariablesSpanVertex lvsvTemp = LiveVariablesSpanFramework.getLiveVariablesSpanVertex(lvsf.getVertex(newInst));
					for (Iterator spans = lvsvTemp.getLiveVariablesSpans().asList().iterator(); spans.hasNext(); ){
						LiveVariablesSpanHandle lvsh = (LiveVariablesSpanHandle)spans.next();
						// Empty handle slots and handles without a span are skipped.
						if (lvsh != null && lvsh.getSpan() != null){
							l.add(lvsh.getSpan());
						}
					}
				}
			}
			else {
				Vertex vtemp = lvsf.getVertex(v.getContents());
				// can vtemp ever == null? check clause might not be necessary
				if (vtemp != null){
					LiveVariablesSpanVertex lvsv = LiveVariablesSpanFramework.getLiveVariablesSpanVertex(vtemp);
				
					for (Iterator spans = lvsv.getLiveVariablesSpans().asList().iterator(); spans.hasNext(); ){
						LiveVariablesSpanHandle lvsh = (LiveVariablesSpanHandle)spans.next();
						if (lvsh != null && lvsh.getSpan() != null){
							l.add(lvsh.getSpan());
						}
					}
				}
			}
			
			// translate each span and weight it by its number of non-RET, non-IINC instructions
			List l2 = new ArrayList();
			for (Iterator iter2 = l.iterator(); iter2.hasNext(); ){
				LiveVariablesSpan o1 = (LiveVariablesSpan)iter2.next();
				LiveVariablesSpan o2 = translateSpan(o1);
				
				l2.add(new ComparableObject(o2,numNonRETs(o2.getInstructionSet())));
			}
						
			// Every span live at this instruction is joined to every other span live there,
			// because spans that are live together must not share a register.
			interferenceGraph.fullyConnect(l2,l2);
		}
			
		// create coloredGraph
		ColoredGraph coloredGraph = (ColoredGraph)(interferenceGraph.addRole(ColoredGraph.graphProperties.graphType));
		
		// create doublesGraph
		ColoredGraph doublesGraph = (ColoredGraph)(((Graph)coloredGraph.clone()).addRole(ColoredGraph.graphProperties.graphType));
		
		// The clone gets the same no-parallel-edge and no-self-loop policies as the interference
		// graph.
		doublesGraph.addPolicy(new NoMultipleEdges());
		doublesGraph.addPolicy(new NoLoops());

		List remove = new ArrayList();
		
		// remove singles and precolor argument spans that are live on entry
		for(VertexIterator dgIter = doublesGraph.getVertices(); dgIter.hasNext(); ){
			ColoredVertex coloredVertex = ColoredGraph.getColoredVertex(dgIter.nextVertex());
			
			LiveVariablesSpan lvs = (LiveVariablesSpan)((ComparableObject)coloredVertex.getContents()).getObject();
	
			/* take out singles */
			if (!lvs.isDouble()){
				// Single-width spans are only collected here and removed after the walk, so the
				// graph being iterated is not changed during iteration.
				remove.add(coloredVertex);
			}
			
			// A span on a register up to maxReg that is live on entry holds an incoming argument.
			// It is precolored with that register in both graphs, so the argument stays in the
			// slot where the caller put it.
			if (lvs.getRegister() <= maxReg){
				if (isLiveOnEntry(lvs)){
					coloredVertex.setColor(lvs.getRegister());
				
					ColoredGraph.getColoredVertex(coloredGraph.getVertex(coloredVertex.getContents())).setColor(lvs.getRegister());
				}
			}
		}
		// The update after the removal applies it before the doubles graph is colored with its
		// minimum color count.
		doublesGraph.removeVertices(remove);
		doublesGraph.update();

		doublesGraph.color(doublesGraph.minColor());
		
		// Doubles are merged before coloredGraph is colored, so both halves of each double already
		// carry colors when the remaining spans are colored.
		mergeDoublesGraph(coloredGraph, doublesGraph, maxReg);

		coloredGraph.color(coloredGraph.minColor());
				
		rao_changed = reallocateRegisters(coloredGraph, instGraph);
		
		instGraph.addChange(new GraphChange(null));
		
		/* turn on all the vertices of this method's code */
		((GraphImpl)getCore()).turnAllOn();
		// The instruction graph is updated only after all core vertices are switched back on.
		instGraph.update();
		return rao_changed;
	}
	
	/**
	 * Each double gets a placeholder vertex for its second slot. The placeholder is joined to the
	 * first half and to all of its neighbours, so no interfering span can take either slot. A
	 * double that is live on entry keeps its precolor r and takes r+1. Any other double with
	 * doubles color c moves past the arguments to 2c+argSize and 2c+argSize+1; for example, c=1
	 * with argSize=3 gives registers 5 and 6.
	 */
	private void mergeDoublesGraph(Graph coloredGraph, Graph doublesGraph, int argSize){
		/* merge doublesGraph into coloredGraph */
		for(VertexIterator vIter = doublesGraph.getVertices(); vIter.hasNext(); ){
			ColoredVertex dgVertex = ColoredGraph.getColoredVertex(vIter.nextVertex());
			ColoredVertex c1Vertex = ColoredGraph.getColoredVertex(coloredGraph.getVertex(dgVertex.getContents()));
			LiveVariablesSpan lvs1 = (LiveVariablesSpan)((ComparableObject)c1Vertex.getContents()).getObject();
	
			Instruction secondHalf = new BogusInstruction("BOGUS");
			ColoredVertex c2Vertex = (ColoredVertex)coloredGraph.addVertex(secondHalf).addRole(ColoredGraph.graphProperties.vertexType);		

			coloredGraph.addEdge(c1Vertex.getContents(), c2Vertex.getContents());

			for (VertexIterator avIter = c1Vertex.getAdjacentVertices(); avIter.hasNext(); ){
				Vertex adjacentVertex = avIter.nextVertex();
				coloredGraph.addEdge(c2Vertex.getContents(), adjacentVertex.getContents());
			}
			if (isLiveOnEntry(lvs1)){
				c1Vertex.setColor(dgVertex.getColor());
				c2Vertex.setColor(c1Vertex.getColor() + 1);
			}
			else {
				c1Vertex.setColor((dgVertex.getColor() * 2) + argSize);
				c2Vertex.setColor(c1Vertex.getColor() + 1);
			}
		}
	}
	
	/**
	 * Returns true only when two things hold: the register's bit is set in the entry instruction's
	 * live bit vector, and one of the entry's spans equals lvs after translation to original
	 * instructions.
	 */
	private boolean isLiveOnEntry(LiveVariablesSpan lvs){
		LiveVariablesSpanFramework lvsf = LiveVariablesSpanFramework.getLiveVariablesSpanFramework(this);
		
		/* get the entry vertex */
		Vertex entry = lvsf.getVertex(InstructionGraph.getInstructionGraph(this).getEntry().getContents());
		LiveVariablesSpanVertex entry_lvsv = LiveVariablesSpanFramework.getLiveVariablesSpanVertex(entry);
		
		/* get its live variables bit vector */
		LiveVariablesBitVector lvbv = (LiveVariablesBitVector)entry_lvsv.getValue();
		
		/* check to see if it is live on entry */
		if (lvbv.get(lvs.getRegister())) {
		
			/* find lvs that matches with lvs parm */
			GrowingArray entry_spans = entry_lvsv.getLiveVariablesSpans();
			for (Iterator iter = entry_spans.asList().iterator(); iter.hasNext(); ){
				LiveVariablesSpanHandle lvsh = (LiveVariablesSpanHandle)iter.next();
				if (lvsh != null && lvsh.getSpan() != null){
					if (translateSpan(lvsh.getSpan()).equals(lvs)) return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Walks each span vertex and clones every register instruction whose register differs from the
	 * span's color, then replaces the original with the clone. Replacements happen even when the
	 * method returns false, because the result compares only total lengths. For example, lengths
	 * 2+2 before and 1+1 after give true, while equal totals give false.
	 */
	private boolean reallocateRegisters(Graph interferenceGraph, InstructionGraph instGraph){
		int sizeBefore = 0;
		int sizeAfter = 0;
		int sumBefore = 0;
		int sumAfter = 0;
		
		LiveVariablesSpanFramework.getLiveVariablesSpanFramework(this);
		LiveVariablesFramework.getLiveVariablesVertex(instGraph.getEntry());
	
		for (VertexIterator vIter = interferenceGraph.getVertices(); vIter.hasNext(); ){
			Vertex vertex = vIter.nextVertex();
			
			// Placeholder vertices added by mergeDoublesGraph hold BogusInstruction contents
			// rather than spans, and they are skipped here.
			if (!(vertex.getContents() instanceof ComparableObject)) {
				continue;
			}
			
			LiveVariablesSpan lvs = (LiveVariablesSpan)((ComparableObject)vertex.getContents()).getObject();			
			Iterator insts = lvs.getInstructions();
			
			while(insts.hasNext()){
				Instruction inst = (Instruction)insts.next();
				if (inst instanceof RegisterInstruction){

					sizeBefore += ((RegisterInstruction)inst).getLength();
					
					int reg = ((RegisterInstruction)inst).getRegister();
					sumBefore += reg;
					
					RegisterInstruction	 newInst = null;

	
					int color = ColoredGraph.getColoredVertex(vertex).getColor();
					
					System.out.println("\tinst:" + inst + " " + System.identityHashCode(inst) + " color:" + color);
					
					if (color != reg){
						// The clone is measured after setRegister, so a register change that
						// alters the encoded length shows up in sizeAfter.
						newInst = (RegisterInstruction)inst.clone();
						newInst.setRegister(color);
						
						instGraph.replace(inst, newInst);
					}
	
					if (newInst == null) {
						sizeAfter += ((RegisterInstruction)inst).getLength();
					}
					else {
						sizeAfter += newInst.getLength();
					}
					
					sumAfter += color;
				}
			}
		}

		System.out.println("\tsizeBefore:" + sizeBefore);
		System.out.println("\tsizeAfter:" + sizeAfter);
		System.out.println("\tsumBefore:" + sumBefore);
		System.out.println("\tsumAfter:" + sumAfter);

		if (sizeAfter < sizeBefore){
			return true;
		}
		return false;
	}
	
	/**
	 * Counts the instructions that are neither RET nor IINC, which gives 0 for an empty
	 * collection; optimize uses this count as each span's weight in the interference graph.
	 */
	private int numNonRETs(Collection coll){ 
		int count = 0;
		Iterator iter = coll.iterator();
		while(iter.hasNext()){
			Instruction inst = (Instruction)iter.next();
			if (!(inst instanceof RET) && !(inst instanceof IINC)) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Returns true on the first RET found in the span, and false otherwise.
	 */
	private boolean containsRET(LiveVariablesSpan lvs){
		Iterator iter = lvs.getInstructions();
		while(iter.hasNext()){
			Instruction inst = (Instruction)iter.next();
			if (inst instanceof RET){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Builds a span with the same type and register whose instructions are the originals, looked
	 * up by getOrigVertex. Each original must be a RegisterInstruction, or the cast fails.
	 */
	private LiveVariablesSpan translateSpan(LiveVariablesSpan lvs){
		LiveVariablesSpanFramework lvsf = LiveVariablesSpanFramework.getLiveVariablesSpanFramework(this);
		LiveVariablesSpan ret = new LiveVariablesSpan(lvs.getType(), lvs.getRegister());
		
		for (Iterator iter = lvs.getInstructions(); iter.hasNext(); ){
			RegisterInstruction ri = (RegisterInstruction)lvsf.getOrigVertex(iter.next()).getContents();
			ret.addInstruction(ri);
		}
		return ret;
	}

	/**
	 * A missing class becomes a NoClassDefFoundError with the ClassNotFoundException as its cause,
	 * which can be thrown from the static initializer.
	 */
	static Class classForName(String c) {
		try {
			return Class.forName(c);
		} catch (ClassNotFoundException x) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x);
		}
	}

}
