/*
 * Computes live-variable spans over a wrapped control-flow graph and keeps them current as
 * vertices are added, replaced or removed. Construction runs a full solve: the wrapped graph is
 * transposed, rooted at the instruction graph's exit, and handed to an iterative solver, after
 * which spans are gathered from every vertex into three sets. The add, replace and remove hooks
 * fill a shared work list, strip edited instructions from existing spans, and set a flag when an
 * edit may break the span assumptions. updateOtherHere then runs either a full re-solve or an
 * incremental one seeded by the work list. A clone of the wrapped graph, taken at each solve, is
 * used to walk the neighbours of vertices that may already be gone, and most graph queries and
 * edits are passed straight to the wrapped graph.
 */
package ValvoRia.dataflow;

import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.RegisterInstruction;
import Dortarex.Instructions.RegisterStoreInstruction;

import ValvoRia.DirectedGraph;
import ValvoRia.Edge;
import ValvoRia.EdgeIterator;
import ValvoRia.Graph;
import ValvoRia.GraphAdmissionPolicy;
import ValvoRia.GraphFactory;
import ValvoRia.GraphProperties;
import ValvoRia.Util;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import util.GrowingArray;

public class LiveVariablesSpanFramework extends DataFlowFramework {

    /**
     * Registry names for this graph role and its vertex role; the static block below registers the
     * class with GraphFactory under that name and declares that the instruction graph and deluxe
     * CFG roles are needed alongside it.
     */
    public static GraphProperties graphProperties = new GraphProperties();

    static {
        graphProperties.graphType = "ValvoRia.dataflow.LiveVariablesSpanFramework";
        graphProperties.vertexType = "ValvoRia.dataflow.LiveVariablesSpanVertex";

        GraphFactory.addClass(graphProperties.graphType, LiveVariablesSpanFramework.class);
        
        GraphFactory.addDependency(graphProperties.graphType, InstructionGraph.graphProperties.graphType);
        GraphFactory.addDependency(graphProperties.graphType, DeluxeControlFlowGraph.graphProperties.graphType);
    }
    
    private boolean debug = false;

    /**
     * Wrapped deluxe CFG; every Graph method near the end of the class delegates to it, so the
     * vertices of "this" are its vertices.
     */
    private DeluxeControlFlowGraph inner;
    /**
     * Raw spans gathered by collectSpans; these stay null if the constructor's solve returned
     * early because the exit was not in the graph.
     */
    private HashSet allSpans;
    private HashSet allSpanHandles;
    /**
     * Spans rewritten by translateSpan so that they refer to original program instructions rather
     * than subroutine copies.
     */
    private HashSet allSpans2;
    /**
     * Vertices whose values must be recomputed; filled by the vertex hooks and by the zero walks,
     * consumed by IncrementalIterative in doIt2, and cleared after every solve. It is an
     * ArrayList, so one vertex may appear several times.
     */
    private List workList;
    /**
     * Snapshot of the wrapped graph taken at each solve, carrying a DirectedGraph role; successor
     * and predecessor walks use it because a removed vertex is no longer in the wrapped graph.
     */
    private DirectedGraph copy;
    /**
     * When true, updateOtherHere runs a full re-solve instead of the incremental one; it is reset
     * to false after each update.
     */
    private boolean useDoit1;
    /**
     * Contents already passed through by zeroSuccessors or zeroPredecessors; cleared before each
     * walk so that cycles of missing vertices end.
     */
    private HashSet zeroVisited = new HashSet();
    
    /**
     * Returns the role attached to the graph under this framework's name, cast to this class.
     */
    public static LiveVariablesSpanFramework getLiveVariablesSpanFramework(Graph graph) {

        return (LiveVariablesSpanFramework)graph.getRole(graphProperties.graphType);
    }

    public static LiveVariablesSpanVertex getLiveVariablesSpanVertex(Vertex vertex) {

        return (LiveVariablesSpanVertex)vertex.getRole(graphProperties.vertexType);
    }

    // I'm so lazy.  Use instance initializers instead of updating all the ctors...
    {
        // Runs before any constructor body, so the list exists when the constructor calls doIt and
        // addVertexHere adds to it.
        this.workList = new ArrayList();
        this.useDoit1 = false;
    }
    
    /**
     * Builds the framework with a full solve; the work list filled while vertex values are first
     * set up is then discarded, since the solve has already covered every vertex.
     */
    public LiveVariablesSpanFramework(Graph graph) {
        
	super(graph, new LiveVariablesSemiLattice());

        // make sure that my inner graph is a deluxe cfg
        inner = DeluxeControlFlowGraph.getDeluxeControlFlowGraph(this);

        doIt();

        workList.clear();
    }

    private void doIt() {

        // Full solve: gives every vertex a fresh top value, transposes the wrapped graph for a
        // backward analysis, solves, and gathers spans.
        InstructionGraph instGraph = InstructionGraph.getInstructionGraph(this);

        // initialize new vertices
        VertexIterator vIter = this.getVertices();
        // Each vertex passes through addVertexHere, which resets its value to top with an empty
        // span array and queues it.
        while (vIter.hasNext()) {
            this.addVertexHere(vIter.nextVertex());
        }
        
        // Without the exit vertex there is no root for the backward pass, so the span sets keep
        // their previous values.
        if (!instGraph.inGraph(instGraph.getExit())) {
            return;
        }

        allSpans = new HashSet();
        allSpanHandles = new HashSet();
        allSpans2 = new HashSet();
        // Liveness flows from uses back to definitions, so the solver runs on the transposed graph
        // rooted at the exit.
        DirectedGraph transpose = inner.transpose();

        System.out.println("LVSF."+instGraph.getName()+" "+instGraph.getMethodSignature()+" size:"+instGraph.getCodeSize());

        // this was set to the instGraph exit vertex.  imagine that :-/
        Vertex exit = instGraph.getExit();
        transpose.setRoot(exit.getContents());
        this.setDataFlowGraph(transpose);
        // The snapshot is taken before solving, so it holds the same vertices and edges the spans
        // are computed over.
        copy = (DirectedGraph)((Graph)inner.clone()).addRole(DirectedGraph.graphProperties.graphType);

        Iterative solver = new Iterative(this);
        solver.solve(graphProperties.vertexType);

        this.collectSpans();

        workList.clear();
	// The transpose is used only for this solve; its role is dropped and the data-flow graph unset
	// once spans are collected.
	transpose.removeRole(DirectedGraph.graphProperties.graphType);
        this.setDataFlowGraph(null);
    }

    /**
     * Incremental solve: same setup as doIt, but vertex values are not reset and
     * IncrementalIterative starts only from the queued vertices.
     */
    private void doIt2() {
        allSpans = new HashSet();
        allSpanHandles = new HashSet();
        allSpans2 = new HashSet();
        DirectedGraph transpose = inner.transpose();
        InstructionGraph instGraph = InstructionGraph.getInstructionGraph(this);
        System.out.println("LVSF."+instGraph.getName()+" size:"+instGraph.getCodeSize());
        
        // this was set to the instGraph exit vertex.  imagine that :-/
        Vertex exit = instGraph.getExit();

        transpose.setRoot(exit.getContents());
        
        this.setDataFlowGraph(transpose);
        copy = (DirectedGraph)((Graph)inner.clone()).addRole(DirectedGraph.graphProperties.graphType);
        IncrementalIterative solver = new IncrementalIterative(this, workList);
        solver.solve(graphProperties.vertexType);
        this.collectSpans();
        workList.clear();
    }

    /**
     * Gathers every non-null span handle from every vertex into the three sets; since they are
     * HashSets, duplicates as judged by equals collapse to one entry.
     */
    private void collectSpans() {
        // this is a complete hack...
        Vertex v;
        VertexIterator vIter = this.getVertices();
        while (vIter.hasNext()) {
            v = vIter.nextVertex();
            LiveVariablesSpanVertex lvv = getLiveVariablesSpanVertex(v);
            Iterator i3 = lvv.getLiveVariablesSpans().asList().iterator();
            while (i3.hasNext()) {
                LiveVariablesSpanHandle lvsh = (LiveVariablesSpanHandle)i3.next();
                if (lvsh != null && lvsh.getSpan() != null) {
                    allSpanHandles.add(lvsh);
                    allSpans.add(lvsh.getSpan());
                    // Each span is stored both as computed and translated to original
                    // instructions; translateSpan throws a RuntimeException if an instruction has
                    // no original vertex.
                    allSpans2.add(translateSpan(lvsh.getSpan()));
                }
            }
        }
    }

    public HashSet getAllSpans() {
        return allSpans;
    }

    public HashSet getAllSpanHandles() {
        return allSpanHandles;
    }
    
    public HashSet getAllSpans2() {
        return allSpans2;
    }
    
    /**
     * Shared across instances, only to give each debug dot file a distinct name.
     */
    private static int count = 0;
    /**
     * Sets up span data for a new vertex: if it lies in a subroutine, every copy of its contents
     * gets a top value and an empty span array, and so does its own vertex if the wrapped graph
     * holds it; each one is queued. It always returns null.
     */
    protected Vertex addVertexHere(Vertex vertex) {        
        if (debug) {
            System.out.println("\nLVSF addVertexHere vertex:"+vertex+" "+System.identityHashCode(vertex));
            try {
                Util.toDot("LVSF.INNER."+count++, inner);
            } catch (IOException ioe) {}
            System.out.println("LVSF addVertexHere inner.inSubroutine(vertex):"+inner.inSubroutine(vertex));
            System.out.println("LVSF addVertexHere inner.inGraph(vertex.getContents()):"+inner.inGraph(vertex.getContents()));
        }
        
        if (inner.inSubroutine(vertex)) {
            Iterator iter = this.getNewVertices(vertex.getContents()).iterator();
            while (iter.hasNext()) {
                Object o = iter.next();
                Vertex dcfgv = this.getVertex(o);
                LiveVariablesSpanVertex lvsv = (LiveVariablesSpanVertex)dcfgv.addRole(graphProperties.vertexType);
                lvsv.setValue(getSemiLattice().top());
                ((LiveVariablesBitVector)lvsv.getValue()).setLiveVariablesSpans(new GrowingArray(0));
                workList.add(dcfgv);
            }
        }
        if (inner.inGraph(vertex.getContents())) {
            Vertex dcfgv = this.getVertex(vertex.getContents());
            LiveVariablesSpanVertex lvsv = (LiveVariablesSpanVertex)dcfgv.addRole(graphProperties.vertexType);
            lvsv.setValue(getSemiLattice().top());
            ((LiveVariablesBitVector)lvsv.getValue()).setLiveVariablesSpans(new GrowingArray(0));
            workList.add(dcfgv);
        }

        return null;
    }

    /**
     * Updates spans when a vertex's contents change from oldContents to the vertex's current
     * contents; oldContents must be an Instruction or the cast throws.
     */
    protected void replaceVertexHere(Vertex vertex, Object oldContents) {

        if (debug) {
            System.out.println("\nLVSF replaceVertexHere vertex:"+vertex.getContents()+" "+System.identityHashCode(vertex.getContents()));
            System.out.println("LVSF replaceVertexHere oldContents:"+oldContents+" "+System.identityHashCode(oldContents));
            try {
                Util.toDot("LVSF.INNER."+count++, inner);
            } catch (IOException ioe) {}
            System.out.println("LVSF replaceVertexHere inGraph(vertex.getContents()):"+inner.inGraph(vertex.getContents()));
            System.out.println("LVSF replaceVertexHere inGraph(oldContents):"+inner.inGraph(oldContents));
            try {
                Util.toDot("LVSF.INNER."+count++, inner);
            } catch (IOException ioe) {}
        }

        Instruction inst = (Instruction)oldContents;
        if (inst instanceof RegisterInstruction) {
            // if oldContents is a register instruction, then we need to do 
            // analysis from scratch, since we may have disturbed some spans
            if (oldContents instanceof RegisterInstruction) {
                useDoit1 = true;
            }
            
            // For each copy of the new instruction, the span recorded for the old instruction's
            // register loses every copy of the old instruction, then the copy is queued.
            if (inner.inSubroutine(oldContents)) {
                Iterator iter = this.getNewVertices(vertex.getContents()).iterator();
                while (iter.hasNext()) {
                    Object o = iter.next();
                    Vertex dcfgv = this.getVertex(o);
                    LiveVariablesSpanVertex lvsv = getLiveVariablesSpanVertex(dcfgv);
                    
                    Iterator iter2 = this.getNewVertices(oldContents).iterator();
                    while (iter2.hasNext()) {
                        Object o2 = iter2.next();
                        
                        GrowingArray ga = ((LiveVariablesBitVector)lvsv.getValue()).getLiveVariablesSpans();
                        // The span array is indexed by register number, so the handle for the
                        // edited register sits at that index.
                        LiveVariablesSpanHandle lvsh = (LiveVariablesSpanHandle)ga.get(((RegisterInstruction)inst).getRegister());
                        if (lvsh != null && lvsh.getSpan() != null) {
                            
                            LiveVariablesSpan lvs = lvsh.getSpan();
                            if (debug) {
                                System.out.println("3-LVSF replaceVertexHere lvs:"+lvs);
                            }
                            lvs.getInstructionSet().remove(o2);
                            if (debug) {
                                System.out.println("4-LVSF replaceVertexHere lvs:"+lvs);
                            }
                        }
                    }
                    workList.add(this.getVertex(o)); 
                }
            }
            // Same removal for the vertex in the main graph, removing the old instruction itself
            // rather than its copies.
            if (inner.inGraph(vertex.getContents())) {
                Vertex dcfgv = this.getVertex(vertex.getContents());
                LiveVariablesSpanVertex lvsv = getLiveVariablesSpanVertex(dcfgv);
                
                GrowingArray ga = ((LiveVariablesBitVector)lvsv.getValue()).getLiveVariablesSpans();
                LiveVariablesSpanHandle lvsh = (LiveVariablesSpanHandle)ga.get(((RegisterInstruction)inst).getRegister());
                if (lvsh != null && lvsh.getSpan() != null) {
                    
                    LiveVariablesSpan lvs = lvsh.getSpan();
                    if (debug) {
                        System.out.println("1-LVSF replaceVertexHere lvs:"+lvs);
                    }
                    lvs.getInstructionSet().remove(inst);
                    if (debug) {
                        System.out.println("2-LVSF replaceVertexHere lvs:"+lvs);
                    }
                }
                workList.add(this.getVertex(vertex.getContents())); 
            }
        } else {
            if (inner.inGraph(vertex.getContents())) {
                Vertex dcfgv = this.getVertex(vertex.getContents());
                LiveVariablesSpanVertex lvsv = getLiveVariablesSpanVertex(dcfgv);
                
                workList.add(vertex);
                // all the vertices added will be into the code
                copy.replace(oldContents, vertex.getContents());
                
                // A fresh top value carries over the existing span array, so spans survive while
                // liveness bits are recomputed.
                LiveVariablesBitVector lvbv = (LiveVariablesBitVector)getSemiLattice().top();
                lvbv.setLiveVariablesSpans(((LiveVariablesBitVector)lvsv.getValue()).getLiveVariablesSpans());
                lvsv.setValue(lvbv);
            }
        }
    }

    /**
     * Cleans up spans when a vertex leaves the graph; only register instructions can appear in
     * spans, so other vertices are simply queued. The vertex role is read before it is removed at
     * the end.
     */
    protected void removeVertexHere(Vertex vertex) {

        if (debug) {
            System.out.println("\nLVSF removeVertexHere vertex:"+vertex);
            try {
                Util.toDot("LVSF.COPY."+count++, copy);
            } catch (IOException ioe) {}
            try {
                Util.toDot("LVSF.THIS."+count++, this);
            } catch (IOException ioe) {}
            System.out.println("LVSF removeVertexHere inner.inGraph(vertex.getContents()):"+inner.inGraph(vertex.getContents()));
            System.out.println("LVSF removeVertexHere inner.inSubroutine(vertex):"+inner.inSubroutine(vertex));
        }

        if (vertex.getContents() instanceof RegisterInstruction) {
            // Removing a store can leave uses with no preceding definition, so a full re-solve is
            // forced.
            if (vertex.getContents() instanceof RegisterStoreInstruction) {
                useDoit1 = true;
            }
        
            Vertex entry = InstructionGraph.getInstructionGraph(this).getEntry();
            LiveVariablesSpanVertex entry_lvsv = getLiveVariablesSpanVertex(inner.getVertex(entry.getContents()));

            RegisterInstruction inst = (RegisterInstruction)vertex.getContents();
            // For a subroutine instruction, the successors of every copy in the snapshot are
            // queued; if the copy is already gone from the wrapped graph, the walks strip each
            // copy of the instruction from the neighbouring spans.
            if (inner.inSubroutine(inst)) {
                Iterator iter = this.getNewVertices(inst).iterator();
                while (iter.hasNext()) {
                    Object o = iter.next();
                    if (debug) {
                        System.out.println("\no:"+o+" "+System.identityHashCode(o));
                    }
                    this.addSuccessors(o);
                    
                    if (this.getVertex(o) == null) {
                        // we've already deleted the vertex in the sub-class, as well as all in/out edges
                        Iterator iter2 = this.getNewVertices(inst).iterator();
                        while (iter2.hasNext()) {
                            Object o2 = iter2.next();
                            if (debug) {
                                System.out.println("o2:"+o2+" "+System.identityHashCode(o2));
                            }
                            zeroVisited.clear();
                            this.zeroPredecessors(copy.getVertex(o), (RegisterInstruction)o2);
                            // A store also appears in the spans of the uses it reaches, so for
                            // stores the walk goes forward as well as backward.
                            if (inst instanceof RegisterStoreInstruction) {
                                zeroVisited.clear();
                                this.zeroSuccessors(copy.getVertex(o), (RegisterInstruction)o2);
                            }
                        }
                    }
                }
            }
            
            // A vertex still in the snapshot but with no role is walked the same way as a removed
            // copy.
            if (copy.inGraph(vertex.getContents())) {
                
                LiveVariablesSpanVertex lvsv = getLiveVariablesSpanVertex(vertex);
                
                if (lvsv == null) {
                    zeroVisited.clear();
                    this.zeroPredecessors(vertex, inst);
                    if (inst instanceof RegisterStoreInstruction) {
                        zeroVisited.clear();
                        this.zeroSuccessors(vertex, inst);
                    }
                } else {
                    this.addSuccessors(inst);
                    
                    GrowingArray ga = ((LiveVariablesBitVector)lvsv.getValue()).getLiveVariablesSpans();
                    LiveVariablesSpanHandle lvsh = (LiveVariablesSpanHandle)ga.get(inst.getRegister());
                    // Without span data at the entry vertex the incremental checks below cannot be
                    // made, so a full re-solve is forced.
                    if (entry_lvsv == null) {
                        useDoit1 = true;
                    } else {
                        int reg = ((RegisterInstruction)vertex.getContents()).getRegister();
                        GrowingArray entry_spans = entry_lvsv.getLiveVariablesSpans();
                        // if this register has no uses, don't update
                        LiveVariablesSpan span = entry_lvsv.getSpan(reg);
                        if (span != null) {
                            if (span.contains(vertex.getContents())) {
                                // need to redo analysis from scratch, because the assumption is all register uses 
                                // are preceded by defs, and now we've violated that by deleting the vertex
                                useDoit1 = true;
                            }
                        }
                        
                        // A handle referenced from the entry means its register is live on entry,
                        // so its span depends on a path without a definition; editing it forces a
                        // full re-solve.
                        if (entry_spans.contains(lvsh)) {
                            useDoit1 = true;
                        }
                    }
                    // Whatever path is chosen, the removed instruction is taken out of its
                    // register's span so the span no longer refers to it.
                    if (lvsh != null && lvsh.getSpan() != null) {
                        
                        LiveVariablesSpan lvs = lvsh.getSpan();
                        lvs.getInstructionSet().remove(inst);
                    }
                }
            }
        } else {
            workList.add(vertex);
        }

        // Removing the role last keeps it readable by the lookups above.
        vertex.removeRole(LiveVariablesSpanFramework.graphProperties.vertexType);
    }

    /**
     * Queues the successors of the given contents in the snapshot, which still holds vertices
     * already removed from the wrapped graph.
     */
    private void addSuccessors(Object inst) {
        VertexIterator vIter = (DirectedGraph.getDirectedVertex(copy.getVertex(inst))).getSuccessors();
        while (vIter.hasNext()) {
            workList.add(vIter.nextVertex());
        }
    }
    
    /**
     * Walks forward from a vertex in the snapshot: successors missing from this graph are passed
     * through recursively, and each present successor with a role has the instruction (or, in a
     * subroutine, its copies) removed from the span for the instruction's register and is queued.
     * For example, with a→b→c and b already gone, zeroSuccessors(a) passes through b and edits c's
     * span.
     */
    private void zeroSuccessors(Vertex vertex, RegisterInstruction inst) {
        VertexIterator vIter = (DirectedGraph.getDirectedVertex(copy.getVertex(vertex.getContents()))).getSuccessors();
        
        while (vIter.hasNext()) {
            Vertex temp = vIter.nextVertex();
            Vertex v = this.getVertex(temp.getContents());
            if (v == null) {
                // HashSet.add returns false on a second visit, so each missing vertex is passed
                // through at most once per walk.
                if (zeroVisited.add(temp.getContents())) {
                    this.zeroSuccessors(temp, inst);
                }
            } else {
                LiveVariablesSpanVertex lvsv = LiveVariablesSpanFramework.getLiveVariablesSpanVertex(v);
                if (lvsv != null) {

                    GrowingArray ga = ((LiveVariablesBitVector)lvsv.getValue()).getLiveVariablesSpans();
                    LiveVariablesSpanHandle lvsh = (LiveVariablesSpanHandle)ga.get(inst.getRegister());
                    
                    if (lvsh != null && lvsh.getSpan() != null) {
                        LiveVariablesSpan lvs = lvsh.getSpan();
                        if (inner.inSubroutine(inst)) {
                            Iterator iter = inner.getNewVertices(inst).iterator();
                            while (iter.hasNext()) {
                                Object o = iter.next();
                                lvs.getInstructionSet().remove(o);
                                // Queued once for each copy, so the work list may hold duplicates.
                                workList.add(v);
                            }
                        } else {
                            lvs.getInstructionSet().remove(inst);
                            workList.add(v);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Backward counterpart of zeroSuccessors; unlike it, the instruction itself is removed after
     * its copies, even inside a subroutine.
     */
    private void zeroPredecessors(Vertex vertex, RegisterInstruction inst) {
        VertexIterator vIter = (DirectedGraph.getDirectedVertex(copy.getVertex(vertex.getContents()))).getPredecessors();
        while (vIter.hasNext()) {
            Vertex temp = vIter.nextVertex();
            Vertex v = this.getVertex(temp.getContents());
            if (v == null) {
                if (zeroVisited.add(temp.getContents())) {
                    this.zeroPredecessors(temp, inst);
                }
            } else {
                LiveVariablesSpanVertex lvsv = LiveVariablesSpanFramework.getLiveVariablesSpanVertex(v);
                if (lvsv != null) {
                    
                    GrowingArray ga = ((LiveVariablesBitVector)lvsv.getValue()).getLiveVariablesSpans();
                    LiveVariablesSpanHandle lvsh = (LiveVariablesSpanHandle)ga.get(inst.getRegister());
                    
                    if (lvsh != null && lvsh.getSpan() != null) {
                        LiveVariablesSpan lvs = lvsh.getSpan();
                        if (inner.inSubroutine(inst)) {
                            Iterator iter = inner.getNewVertices(inst).iterator();
                            while (iter.hasNext()) {
                                Object o = iter.next();
                                lvs.getInstructionSet().remove(o);
                                workList.add(v);
                            }
                        }
                        
                        lvs.getInstructionSet().remove(inst);
                        workList.add(v);
                    }
                }
            }
        }
    }
    
  /**
   * This method "fixes" the information in the "inner" CFG.
   */
    protected void updateOtherHere() {

        // retrieve the LVS data structure
        Vertex entry = InstructionGraph.getInstructionGraph(this).getEntry();
        // Span data at the entry vertex tells which span handles are live on entry.
        LiveVariablesSpanVertex entry_lvsv = LiveVariablesSpanFramework.getLiveVariablesSpanVertex(inner.getVertex(entry.getContents()));
        if (entry_lvsv != null && this.getAllSpanHandles() != null) {
            GrowingArray entry_spans = entry_lvsv.getLiveVariablesSpans();
            // iterate through this GrowingArray and check for each span handle
            // if it references any spans with no stores
            Iterator iter = this.getAllSpanHandles().iterator();
            while (iter.hasNext()) {
                LiveVariablesSpanHandle lvsh = (LiveVariablesSpanHandle)iter.next();
                // A span with no store is fed only by values live on entry, so its handle must be
                // referenced from the entry; if it is not, incremental results cannot be trusted
                // and a full re-solve is forced.
                if (this.containsNoSTOREs(lvsh.getSpan())) {
                    // now check if its referenced in the entrypoint
                    if (!entry_spans.contains(lvsh)) {
                        useDoit1 = true;
                        break;
                    }
                }
            }
        } else {
            // Without entry information or span handles the incremental path cannot be checked, so a full re-solve
            // is forced.
            useDoit1 = true;
        }


        // A full solve when forced, otherwise an incremental one only if some hook queued work; an
        // empty list skips solving.
        if (useDoit1) {
            doIt();
        } else if (!workList.isEmpty()) {
            doIt2();
        }
        // Reset so the next batch of edits starts from the incremental path.
        useDoit1 = false;
    }

    /**
     * True if no instruction in the span is a register store, including when the span is empty.
     */
    private boolean containsNoSTOREs(LiveVariablesSpan lvs) {
        Iterator iter = lvs.getInstructions();
        while (iter.hasNext()) {
            Object inst = iter.next();
            if (inst instanceof RegisterStoreInstruction) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Returns a clone of the wrapped graph, not of this framework.
     */
    public Object clone() { return inner.clone(); }
    public VertexIterator getVertices() { return inner.getVertices(); }
    /**
     * Returns null rather than an adjacency matrix.
     */
    public int[][] getAdjacencyMartix() {
        return (int[][])null;
    }

    public Iterator getAllContents() { return inner.getAllContents(); }
    public EdgeIterator getEdges() { return inner.getEdges(); }
    public VertexIterator getRoots() {  return inner.getRoots(); }
    public void setRoot(Object root) { inner.setRoot(root); }
    public Vertex getRoot(int which) { return inner.getRoot(which); }
    public Vertex getRoot() { return inner.getRoot(); }
    public boolean hasRoot() { return inner.hasRoot(); }
    public boolean isRoot(Vertex vertex) { return inner.isRoot(vertex); }
    public boolean isRoot(Object contents) { return inner.isRoot(contents); }
    public int numEdges() { return inner.numEdges(); }
    public int numVertices() { return inner.numVertices(); }
    public boolean equals(Graph g) { return inner.equals(g); }
    public boolean isEmpty() { return inner.isEmpty(); }
    public boolean areAdjacent(Vertex v1, Vertex v2) { return inner.areAdjacent(v1, v2); }
    public boolean areAdjacent(Object o1, Object o2) { return inner.areAdjacent(o1, o2); }
    public boolean inGraph(Object contents) { return inner.inGraph(contents); }
    public boolean inGraph(Vertex vertex) { return inner.inGraph(vertex); }
    public boolean inGraph(Edge edge) { return inner.inGraph(edge); }
    public void swap(Object o1, Object o2) {  inner.swap(o1, o2); }
    public void replace(Object o1, Object o2) {  inner.replace(o1, o2); }
    public void setName(String name) {  inner.setName(name); }
    public String getName() {  return inner.getName(); }
    public String printVertices() {  return inner.printVertices(); }

    public String printEdges() {  return inner.printEdges(); }
    public String printRoots() {  return inner.printRoots(); }
    public Vertex addVertex(Object contents) {  return inner.addVertex(contents); }
    public Edge addEdge(Object o1, Object o2) {  return inner.addEdge(o1, o2); }
    public void addVertices(Iterator i) {  inner.addVertices(i); }
    public boolean hasEdge(Object o1, Object o2) {  return inner.hasEdge(o1, o2); }
    public Edge removeEdge(Vertex v1, Vertex v2) {  return inner.removeEdge(v1, v2); }
    public Edge removeEdge(Object o1, Object o2) {  return inner.removeEdge(o1, o2); }
    public boolean removeEdge(Edge edge) {  return inner.removeEdge(edge); }
    public boolean removeVertex(Object contents) {  return inner.removeVertex(contents); }
    public boolean removeVertex(Vertex vertex) {  return inner.removeVertex(vertex); }
    public void removeVertices(List removals) {  inner.removeVertices(removals); }
    public Vertex getVertex(Object contents) {  return inner.getVertex(contents); }
    public Edge getEdge(Vertex v1, Vertex v2) {  return inner.getEdge(v1, v2); }
    public Edge getEdge(Object o1, Object o2) {  return inner.getEdge(o1, o2); }
    public void addPolicy(GraphAdmissionPolicy policy) {  inner.addPolicy(policy); }
    public Graph complement() {  return inner.complement(); }
    public void addChange(Object change) {  inner.addChange(change); }
    public String printRoles() {  return inner.printRoles(); }
    public String getTrailer() {  return inner.getTrailer(); }
    public void cleanup() {  inner.cleanup(); }
    public void fullyConnect(List vertices1, List vertices2) {  inner.fullyConnect(vertices1, vertices2); }
    public VertexIterator getPrevVertices(Vertex vertex) {  return inner.getPrevVertices(vertex); }
    public VertexIterator getNextVertices(Vertex vertex) {  return inner.getNextVertices(vertex); }

    public String toString() { return inner.toString(); }
    
    /**
     * Maps a subroutine copy back to the original instruction it was made from, as the wrapped
     * graph records it.
     */
    public Object getOrigInst(Object newInst) { return inner.getOrigInst(newInst); }
    public Vertex getOrigVertex(Object newInst) { return inner.getOrigVertex(newInst); }
    /**
     * All copies the wrapped graph made of an instruction; the hooks above use it to reach every
     * copy of an edited instruction.
     */
    public List getNewVertices(Object inst) { return inner.getNewVertices(inst); }

    public boolean inSubroutine(Vertex vertex) { return inner.inSubroutine(vertex); }
    public boolean inSubroutine(Object instr) { return inner.inSubroutine(instr); }


    // fix the LiveVariablesSpan to use the original program IR
    private LiveVariablesSpan translateSpan(LiveVariablesSpan lvs) {

        // The new span keeps type and register; each instruction is replaced by the contents of
        // its original vertex, so copies made from one instruction map back to that instruction.
        LiveVariablesSpan ret = new LiveVariablesSpan(lvs.getType(), lvs.getRegister());
        try {
            Iterator iter = lvs.getInstructions();
            while (iter.hasNext()) {
                Object o = iter.next();
                RegisterInstruction ri = (RegisterInstruction)this.getOrigVertex(o).getContents();
                ret.addInstruction(ri);
            }
        } catch (NullPointerException npe) {
            System.out.println("\nTRANSLATESPAN lvs:"+lvs+" "+lvs.getType());                               
            npe.printStackTrace();
            throw new RuntimeException("npe");
        }
        
        return ret;
    }

}
