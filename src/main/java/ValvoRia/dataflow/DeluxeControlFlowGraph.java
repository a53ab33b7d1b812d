/*
 * Presents a method's control flow graph in which every JSR subroutine call gets its own copy of
 * the subroutine body, so each copied RET has one successor: its caller's fall-through. makeDCFG
 * builds this graph, inner, from the instruction graph. With no JSR it reuses the core graph's
 * DirectedGraph role; otherwise it clones the ControlFlowGraph's CFG and lets CFGVisitor inline
 * one nesting level per pass until a pass inlines nothing. The maps orig2new and new2orig link
 * each original instruction to its copies and back, and the handlers called from updateHere use
 * them to mirror each core-graph vertex and edge change onto every copy. After each batch,
 * updateOtherHere prunes vertices unreachable from the root or unable to reach the exit, and falls
 * back to the core graph once no JSR remains.
 */
package ValvoRia.dataflow;

import Dortarex.Instructions.BogusInstruction;
import Dortarex.Instructions.BranchInstructionVertex;
import Dortarex.Instructions.ExceptionInstruction;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.Java.Opcodes;
import Dortarex.Instructions.Java.RET;
import Dortarex.Instructions.Java.clazcode.ClazJSR;
import Dortarex.Instructions.ReturnInstruction;
import Dortarex.Method;

import ValvoRia.BasicBlock;
import ValvoRia.ChangeIterator;
import ValvoRia.ContentsSwapped;
import ValvoRia.CoreImpl;
import ValvoRia.DFST;
import ValvoRia.DepthFirstTraversal;
import ValvoRia.DirectedGraph;
import ValvoRia.DirectedVertex;
import ValvoRia.Edge;
import ValvoRia.EdgeAdded;
import ValvoRia.EdgeIterator;
import ValvoRia.EdgeRemoved;
import ValvoRia.Graph;
import ValvoRia.GraphAdmissionPolicy;
import ValvoRia.GraphChange;
import ValvoRia.GraphFactory;
import ValvoRia.GraphProperties;
import ValvoRia.GraphRoleImpl;
import ValvoRia.GraphVisitor;
import ValvoRia.Util;
import ValvoRia.Vertex;
import ValvoRia.VertexAdded;
import ValvoRia.VertexIterator;
import ValvoRia.VertexRemoved;
import ValvoRia.VertexReplaced;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Registered with GraphFactory under its class name, so a graph gains this role by type name and
 * getDeluxeControlFlowGraph fetches it the same way; nearly every Graph query below answers from
 * inner rather than from the core graph.
 */
public class DeluxeControlFlowGraph extends GraphRoleImpl implements Opcodes
{
    /**
     * When true, the handlers print traces and dump inner as DOT files numbered by count before
     * and after each step; the empty debug blocks in makeDCFG do nothing either way.
     */
    private boolean debug = false;
    
    /**
     * The graph this role exposes: the core graph's own DirectedGraph role when the method has no
     * JSR, or a separately built graph with subroutine bodies inlined per call.
     */
    private DirectedGraph inner;
    /**
     * Maps each copied instruction to the instruction it was recorded under by addOrig2new;
     * entries are only cleared wholesale, in updateOtherHere, or replaced by new maps in makeDCFG.
     */
    private Map new2orig;
    /**
     * Maps each original instruction to the List of its copies; any key with a list, even an
     * emptied one, makes inSubroutine true for it.
     */
    private Map orig2new;
    /**
     * Selects the mode: updateHere replays changes onto inner only while this is true, and
     * updateOtherHere resets it once inner holds no JSR.
     */
    private boolean containsJSR;
    
    /**
     * Shared type descriptor whose graphType, set in the static block, is this class's name.
     */
    public static GraphProperties graphProperties = new GraphProperties();
    /**
     * Sequence number for debug DOT file names, shared by all instances.
     */
    private static int count = 0;
    
    static
    {
        graphProperties.graphType =
                ValvoRia.dataflow.DeluxeControlFlowGraph.class.getName();
        GraphFactory.addClass(graphProperties.graphType,ValvoRia.dataflow.DeluxeControlFlowGraph.class);
        // Declares a dependency on ControlFlowGraph, whose CFG makeDCFG inlines from and which
        // updateHere brings up to date before replaying changes.
        GraphFactory.addDependency(graphProperties.graphType,
                ValvoRia.dataflow.ControlFlowGraph.graphProperties.graphType);
        count = 0;
    }
    
    /**
     * The cast assumes the role stored under this type name on graph is an instance of this class.
     */
    public static DeluxeControlFlowGraph getDeluxeControlFlowGraph(Graph graph)
    {
        return (DeluxeControlFlowGraph)graph.getRole(graphProperties.graphType);
    }
    
    /**
     * Builds inner at once from the InstructionGraph role of the same graph, so that role must be
     * obtainable when this role is created.
     */
    public DeluxeControlFlowGraph(Graph graph)
    {
        super(graph);
        if(debug)
        {
            try
            {
                Util.toDot("DCFG.GRAPH."+(count++),graph);
            }
            catch(IOException ioe){}
        }
        
        makeDCFG(InstructionGraph.
                getInstructionGraph(graph));
        
        if(debug)
        {
            try
            {
                Util.toDot("DCFG.INNER."+(count++),inner);
            }
            catch(IOException ioe){}
        }
    }
    
    /**
     * Hands out a clone of inner rather than inner itself.
     */
    public Graph getDCFG()
    {
        return (Graph)inner.clone();
    }
    
    public DirectedGraph transpose()
    {
        return inner.transpose();
    }
    
    /**
     * Rebuilds inner and both maps from the current instruction graph; pending changes are cleared
     * first because they refer to the graph being replaced.
     */
    public void makeDCFG(InstructionGraph instGraph)
    {
        // Prints the method name and code size on every build, whether or not debug is set.
        System.out.println("DCFG."+instGraph.getName()+" size:"+instGraph.getCodeSize());
        if(getChanged()!=null)
        {
            getChanged().clear();
        }
        new2orig = new HashMap();
        orig2new = new HashMap();
        
        // Without any JSR, inner is just the core graph's DirectedGraph role, the maps stay empty,
        // and updateHere replays nothing.
        if( !containsJSR(instGraph))
        {
            containsJSR = false;
            inner = DirectedGraph.getDirectedGraph((Graph)getCore());
        }
        else
        {
            containsJSR = true;
            // With JSRs, inlining starts from the CFG held by the ControlFlowGraph role.
            DirectedGraph cfg = 
                    ControlFlowGraph.getControlFlowGraph(instGraph).getCFG();
            
            // nestNum is the JSR nesting depth handled in the current pass: pass 0 inlines calls
            // at depth 0, pass 1 the calls that now sit inside those copied bodies, and so on.
            int nestNum = 0;
            DirectedGraph modGraph = null;
            CFGVisitor cfgv;
            do
            {
                // Each pass edits a fresh clone while traversing the previous graph, so the
                // traversed graph never changes during the pass; the clone then becomes the next
                // pass's input.
                modGraph = (DirectedGraph)((Graph) cfg.clone()).addRole(DirectedGraph.graphProperties.graphType);
                // Construct a depth first traversal over the CFG.
                DepthFirstTraversal dft = new DepthFirstTraversal(cfg);
                // Fails fast with a RuntimeException if any RET in the clone has no successor.
                numSuccRET(modGraph);
                // Create the visitor.
                cfgv = new CFGVisitor(nestNum++,new2orig,orig2new,instGraph,cfg,modGraph);
                // Traverse the CFG.
                dft.traverse(cfg.getRoot(),cfgv);
                // Example: one depth-0 JSR whose subroutine holds another JSR sets go in pass 0;
                // pass 1 inlines the inner call inside the copy; pass 2 finds no JSR at depth 2
                // and ends the loop.
                cfg = modGraph;
            }
            while(cfgv.go);
            
            // The last pass inlined nothing, so its clone matches the previous graph and becomes
            // inner.
            modGraph.update();
            inner = modGraph;
        }
        if(debug)
        {
        }
        
        
        // Copies removed as unreachable during inlining are dropped from their original's copy
        // list; their own new2orig entries remain.
        Iterator keys = new2orig.keySet().iterator();
        while(keys.hasNext())
        {
            Object key = keys.next();
            if(!inner.inGraph(key))
            {
                removeOrig2new(new2orig.get(key),key);
            }
        }
        
        if(debug)
        {
        }
        
        // Every RET left in inner must have exactly one successor, otherwise inner is dumped as
        // DOT and a RuntimeException is thrown.
        numSuccRET3(inner);
    }
    /**
     * Linear scan for any vertex whose contents is a ClazJSR; an empty graph gives false.
     */
    private boolean containsJSR(Graph graph)
    {
        VertexIterator vIter = graph.getVertices();
        while(vIter.hasNext())
        {
            if(vIter.nextVertex().getContents() instanceof ClazJSR)
                return true;
        }
        return false;
    }
    
    /**
     * Delegate version.
     */
    public void makeDCFG(Method method)
    {
        // Builds from the method's own instruction graph.
        makeDCFG(method.getInstructionGraph());
    }
    /**
     * Implementer should do all necessary cleanup in here.
     * <p>
     * Note that this should remove only local data used
     * to speed the update process. If any data here is desired to
     * persist, it should be elsewhere.
     * </p>
     *
     * @param vertex
     */
    protected void removeVertexHere(Vertex vertex)
    {
        if(debug)
        {
            System.out.println("\nDCFG removeVertexHere vertex:"+vertex);
            try
            {
                Util.toDot("DCFG.INNER."+(count++),inner);
            }
            catch(IOException ioe){}
        }
        
        // A removed original takes every copy with it, then the original itself goes if inner
        // still holds it; it may be absent, for instance when inlining trimmed it as unreachable.
        if(containsJSR)
        {
            if(inSubroutine(vertex.getContents()))
            {
                Iterator iter = getNewVertices(vertex).iterator();
                while(iter.hasNext())
                {
                    Object o = iter.next();
                    inner.removeVertex(o);
                }
            }
            if(inner.inGraph(vertex.getContents()))
            {
                inner.removeVertex(vertex.getContents());
            }
            inner.update();
        }
        if(debug)
        {
            try
            {
                Util.toDot("DCFG.INNER."+(count++),inner);
            }
            catch(IOException ioe){}
        }
    }
    
    
    /**
     * Implementer should do all necessary work in here to ready the
     * input <p>vertex</p> for integration.
     *
     * @param vertex
     * @return <code>Vertex</code> to be put in
     */
    protected Vertex addVertexHere(Vertex vertex)
    {
        if(debug)
        {
            System.out.println("\nDCFG addVertexHere vertex:"+vertex);
            try
            {
                Util.toDot("DCFG.INNER."+(count++),inner);
            }
            catch(IOException ioe){}
        }
        // Only JSR mode mirrors the vertex into inner; it starts with no edges, which is what lets
        // addEdgeHere treat it as free and clone it into subroutine copies.
        if(containsJSR)
        {
            
            Vertex v = inner.addVertex(vertex.getContents());
            inner.update();
            if(debug)
            {
                try
                {
                    Util.toDot("DCFG.INNER."+(count++),inner);
                }
                catch(IOException ioe){}
            }
            return v;
        }
        // Returns null when inner is the core graph's own role, as nothing needs mirroring.
        return null;
    }
    
    /**
     * Here is where clever graph integration will happen.
     *
     * @param edge
     * @param cIter
     * @return Edge
     */
    protected Edge addEdgeHere(Edge edge,ChangeIterator cIter)
    {
        if(debug)
        {
            System.out.println("\nDCFG addEdgeHere edge:"+edge);
            try
            {
                Util.toDot("DCFG.INNER."+(count++),inner);
            }
            catch(IOException ioe){}
            System.out.println("inSubroutine(edge.getX()):"+inSubroutine(edge.getX()));
            if(inSubroutine(edge.getX()))
            {
                System.out.println("\tgetNewVertices(edge.getX()):"+Util.printIdentityHashCode(getNewVertices(edge.getX())));
            }
            System.out.println("inSubroutine(edge.getY()):"+inSubroutine(edge.getY()));
            if(inSubroutine(edge.getY()))
            {
                System.out.println("\tgetNewVertices(edge.getY()):"+Util.printIdentityHashCode(getNewVertices(edge.getY())));
            }
            System.out.println("inner.inGraph(edge.getX().getContents()):"+inner.inGraph(edge.getX().getContents()));
            System.out.println("inner.inGraph(edge.getY().getContents()):"+inner.inGraph(edge.getY().getContents()));
            System.out.println("cIter.hasNext():"+cIter.hasNext());
            
            
        }
        
        if(containsJSR)
        {
            // dirX and dirY are inner's vertices for the edge's ends, looked up through this
            // role's getVertex, or null when inner lacks that contents.
            DirectedVertex dirX = null;
            DirectedVertex dirY = null;
            if(inner.inGraph(edge.getX().getContents()))
            {
                dirX = DirectedGraph.getDirectedVertex(getVertex(edge.getX().getContents()));
            }
            if(inner.inGraph(edge.getY().getContents()))
            {
                dirY = DirectedGraph.getDirectedVertex(getVertex(edge.getY().getContents()));
            }
            // An end is free when it is in inner with no edges at all, which is how a vertex just
            // added by addVertexHere looks; the branches below clone free ends into copied bodies.
            boolean freeDirX = false;
            boolean freeDirY = false;
            if(dirX!=null && dirX.numSuccessors()==0 && dirX.numPredecessors()==0)
            {
                freeDirX = true;
            }
            if(dirY!=null && dirY.numSuccessors()==0 && dirY.numPredecessors()==0)
            {
                freeDirY = true;
            }
            
            // When both ends are in inner, the edge is mirrored directly and, except for the JSR
            // fall-through case which returns early, the branches below still run, so an end that
            // also has copies gets those edges as well.
            if(inner.inGraph(edge.getX().getContents()) && 
                    inner.inGraph(edge.getY().getContents()) )
            {
                if(debug){System.out.println("DCFG addEdgeHere CASE 6");}
                
                // For a JSR X and its fall-through Y, inner represents the fall-through as an edge
                // from the inlined RET to Y, not from the JSR. The source is taken from an edge
                // tagged with a vertex holding the JSR instruction. Failing that, it is the last RET found
                // with no successors.
                if(edge.getX().getContents() instanceof ClazJSR)
                {
                    // Only the JSR's fall-through edge is redirected; its branch edge takes the
                    // generic path below.
                    BranchInstructionVertex biv = InstructionGraph.getBranchInstructionVertex(edge.getX());
                    if(edge.getY().equals(biv.getNonBranchTarget()) )
                    {
                        Vertex v=null;
                        EdgeIterator eIter = inner.getEdges();
                        while(eIter.hasNext())
                        {
                            Edge e = eIter.nextEdge();
                            // The edge whose contents is a Vertex holding this JSR's instruction
                            // is the return edge CFGVisitor tagged; its source is the copied RET
                            // serving this call.
                            if(e.getContents() instanceof Vertex && edge.getX().getContents().equals(((Vertex)e.getContents()).getContents()))
                            {
                                v = e.getX();
                                break;
                            }
                        }
                        if(v==null)
                        {
                            // special case of RET.edge.getY()
                            VertexIterator vIter = getVertices();
                            // The loop keeps the last match, so with several unconnected RETs the
                            // one met last in vertex order is used.
                            while(vIter.hasNext())
                            {
                                Vertex v2 = vIter.nextVertex();
                                if(v2.getContents() instanceof RET && 
                                        DirectedGraph.getDirectedVertex(v2).numSuccessors()==0)
                                {
                                    v=v2;
                                }
                            }
                            
                        }
                        
                        if(debug){System.out.println("DCFG addEdgeHere CASE 6");}
                        Edge e = inner.addEdge(v.getContents(),edge.getY().getContents());
                        inner.update();
                        return e;
                    }
                }
                
                // Generic case: the edge is copied into inner between the same two instructions.
                Edge e5 = inner.addEdge(edge.getX().getContents(),
                        edge.getY().getContents());
                if(debug)
                {
                    System.out.println("DCFG addEdgeHere CASE 5 e5"+e5);
                }
                inner.update();
            }
            if(debug)
            {
                try
                {
                    Util.toDot("DCFG.INNER."+(count++),inner);
                }
                catch(IOException ioe){}
            }
            // If an endpoint is neither copied nor in inner yet, the edge is re-queued at the end
            // of cIter, for either endpoint only while more changes
            // remain.
            if((!inSubroutine(edge.getX()) && !inner.inGraph(edge.getX().getContents()) &&
                    cIter.hasNext()) ||
                    
                    (!inSubroutine(edge.getY()) && !inner.inGraph(edge.getY().getContents()) &&
                            cIter.hasNext()) )
            {
                if(debug){System.out.println("CASE -1");}
                // Appending lets the edge be retried after the queued changes that may add its
                // missing end; the hasNext guard stops this at the last change, since otherwise
                // the appended change would be retried endlessly.
                cIter.append(new EdgeAdded(edge));
            }
            else if(inSubroutine(edge.getX()) && inSubroutine(edge.getY()) )
            {
                // src and dest are in subroutine
                // both sides have subroutine copies
                if(debug){System.out.println("DCFG addEdgeHere CASE 2");}
                
                // For each copy of X, findJSR walks backwards to the JSR that leads to that copy.
                // findListedVertex then picks the copy of Y belonging to the same call, so an edge never
                // joins two different inlined bodies. With no JSR above, the copy of Y is searched
                // forward from the copy of X. If no copy of Y is found, the edge is re-queued and
                // handling stops.
                Iterator iter = getNewVertices(edge.getX()).iterator();
                while(iter.hasNext())
                {
                    Object o = iter.next();
                    if(debug)
                    {
                        System.out.println("o:"+o+" "+System.identityHashCode(o));
                    }
                    Vertex jsr = findJSR(getVertex(o));
                    if(debug)
                    {
                        System.out.println("jsr:"+jsr.getContents()+" "+ System.identityHashCode(jsr.getContents()));
                    }
                    Object ft = null;
                    
                    if(jsr==null)
                    {
                        ft = findListedVertex(getVertex(o),getNewVertices(edge.getY()));
                        if(ft==null)
                        {
                            cIter.append(new EdgeAdded(edge));
                            return null;
                        }
                        ft = ((Vertex)ft).getContents();
                    }
                    else
                    {
                        ft = findListedVertex(jsr,getNewVertices(edge.getY()));
                        if(debug)
                        {
                            System.out.println("1-ft:"+ft+" "+ System.identityHashCode(ft));
                        }
                        if(ft==null)
                        {
                            cIter.append(new EdgeAdded(edge));
                            return null;
                        }
                        ft = ((Vertex)ft).getContents();
                    }
                    if(debug)
                    {
                        System.out.println("2-ft:"+ft+" "+ System.identityHashCode(ft));
                    }
                    // Example: X with copies x1 and x2 from calls j1 and j2, and Y with copies y1
                    // and y2; x1's search returns y1 from j1's body, giving edges x1 to y1 and x2
                    // to y2, never x1 to y2.
                    Edge e2 = inner.addEdge(o,ft);
                    if(debug)
                    {
                        System.out.println("DCFG addEdgeHere CASE 2 "+e2);
                    }
                    inner.update();
                }
            }
            else if(inSubroutine(edge.getX()) && (freeDirY) )
            {
                // src is in sub
                // dst is not in subroutine
                // g(dst)=>dst
                if(debug){System.out.println("DCFG addEdgeHere CASE 0");}
                
                // Y was just added and X lives only in copied bodies, so Y is cloned once per copy
                // of X and each clone recorded as a copy of Y; with copies x1 and x2 this adds x1
                // to Y1 and x2 to Y2, and the original Y stays without edges.
                Iterator iter = getNewVertices(edge.getX()).iterator();
                while(iter.hasNext())
                {
                    Object o = iter.next();
                    Object newInst = ((Instruction)dirY.getContents()).clone();
                    addOrig2new(dirY.getContents(),newInst);
                    Edge e0 = inner.addEdge(o,newInst);
                    if(debug)
                    {
                        System.out.println("DCFG addEdgeHere CASE 0 "+e0);
                    }
                    inner.update();
                    
                }
            }
            else if(inSubroutine(edge.getX()) && inner.inGraph(edge.getY().getContents()))
            {
                // src is in a subroutine
                // dst is not
                if(debug){System.out.println("DCFG addEdgeHere CASE 3");}
                
                // Y is ordinary code outside the subroutine, so every copy of X points at the
                // single Y.
                Iterator iter = getNewVertices(edge.getX()).iterator();
                while(iter.hasNext())
                {
                    Object o = iter.next();
                    
                    Edge e3 = inner.addEdge(o,edge.getY().getContents());
                    if(debug)
                    {
                        System.out.println("DCFG addEdgeHere CASE 3 "+e3);
                    }
                }
                inner.update();
                
            }
            else if(inSubroutine(edge.getY()) 	 )
            {
                
                // Mirror of the free-Y case: a free X is cloned once per copy of Y, each clone
                // pointing at its copy, except that a ClazJSR source adds nothing here.
                if(freeDirX )
                {
                    // dst is in subroutine
                    // src is not
                    // g(src)=>src
                    if(debug){System.out.println("DCFG addEdgeHere CASE 1");}
                    if(!(edge.getX().getContents() instanceof ClazJSR))
                    {
                        Iterator iter = getNewVertices(edge.getY()).iterator();
                        while(iter.hasNext())
                        {
                            Object o = iter.next();
                            Object newInst;
                            // A BogusInstruction is reused rather than cloned, so every copy of Y
                            // gets that same source object.
                            if(dirX.getContents() instanceof BogusInstruction)
                            {
                                newInst = dirX.getContents();
                            }
                            else
                            {
                                newInst = ((Instruction)dirX.getContents()).clone();
                            }
                            addOrig2new(dirX.getContents(),newInst);
                            Edge e1 = inner.addEdge(newInst,o);
                            if(debug)
                            {
                                System.out.println("DCFG addEdgeHere CASE 1 "+e1);
                            }
                            inner.update();
                            
                        }
                    }
                }
                else
                {
                    if(debug){System.out.println("DCFG addEdgeHere CASE 11");}
                    // X is not free, so its one instruction gets an edge to every copy of Y.
                    Iterator iter = getNewVertices(edge.getY()).iterator();
                    while(iter.hasNext())
                    {
                        Object o = iter.next();
                        
                        Edge e11 = inner.addEdge(edge.getX().getContents(),o);
                        if(debug)
                        {
                            System.out.println("DCFG addEdgeHere CASE 11 "+e11);
                        }
                        inner.update();
                    }
                }
            }
            else if( inner.inGraph(edge.getX().getContents())  && inSubroutine(edge.getY()) )
            {
                // dst is in a subroutine
                // src is not
                if(debug){System.out.println("DCFG addEdgeHere CASE 4");}
                
                Iterator iter = getNewVertices(edge.getY()).iterator();
                while(iter.hasNext())
                {
                    Object o = iter.next();
                    
                    Edge e4 = inner.addEdge(edge.getX().getContents(),o);
                    if(debug)
                    {
                        System.out.println("DCFG addEdgeHere CASE 4 "+e4);
                    }
                }
                
            }
            
            inner.update();
            
            
            
        }
        
        if(debug)
        {
            try
            {
                Util.toDot("DCFG.INNER."+(count++),inner);
            }
            catch(IOException ioe){}
        }
        // Returns null on every path, including those that added edges; the edges made here exist
        // only in inner.
        return null;
    }
    
    /**
     * Here is where clever graph splitting will happen.
     *
     * @param edge
     * @param cIter
     */
    protected void removeEdgeHere(Edge edge,ChangeIterator cIter)
    {
        if(debug)
        {
            System.out.println("\nDCFG removeEdgeHere edge:"+edge);
            try
            {
                Util.toDot("DCFG.INNER."+(count++),inner);
            }
            catch(IOException ioe){}
            System.out.println("inSubroutine(edge.getX()):"+inSubroutine(edge.getX()));
            if(inSubroutine(edge.getX()))
            {
                System.out.println("\tgetNewVertices(edge.getX()):"+Util.printIdentityHashCode(getNewVertices(edge.getX())));
            }
            System.out.println("inSubroutine(edge.getY()):"+inSubroutine(edge.getY()));
            if(inSubroutine(edge.getY()))
            {
                System.out.println("\tgetNewVertices(edge.getY()):"+Util.printIdentityHashCode(getNewVertices(edge.getY())));
            }
            System.out.println("inner.inGraph(edge.getX().getContents()):"+inner.inGraph(edge.getX().getContents()));
            System.out.println("inner.inGraph(edge.getY().getContents()):"+inner.inGraph(edge.getY().getContents()));
            System.out.println("cIter.hasNext():"+cIter.hasNext());
            
            
        }
        
        
        // An end that is neither copied nor in inner may have been replaced by a change still
        // queued; that replacement is applied now so the removal finds the current contents, and
        // without one the removal is dropped.
        if((!inSubroutine(edge.getX()) && !inner.inGraph(edge.getX().getContents()) &&
                (cIter.hasNext() )) )
        {
            if(debug){System.out.println("CASE 5a");}
            VertexReplaced vr = (VertexReplaced) cIter.getReplace(edge.getX());
            
            if(vr==null)
            {
                return;
            }
            else
            {
                replaceVertexHere(vr.getVertex(),vr.getOldContents());
            }
            
        }
        if( (!inSubroutine(edge.getY()) && !inner.inGraph(edge.getY().getContents()) &&
                (cIter.hasNext()) ) )
        {
            if(debug){System.out.println("CASE 5b");}
            VertexReplaced vr = (VertexReplaced) cIter.getReplace(edge.getY());
            
            if(vr==null)
            {
                return;
            }
            else
            {
                replaceVertexHere(vr.getVertex(),vr.getOldContents());
            }
        }
        if(containsJSR)
        {
            // Both ends copied: every pair of copies is checked, so 2 copies of X and 3 of Y mean
            // 6 lookups, each existing edge being removed.
            if(inSubroutine(edge.getX()) && inSubroutine(edge.getY()))
            {
                if(debug){System.out.println("CASE 1");}
                Iterator iter1 = getNewVertices(edge.getX()).iterator();
                while(iter1.hasNext())
                {
                    Object x = iter1.next();
                    Iterator iter2 = getNewVertices(edge.getY()).iterator();
                    while(iter2.hasNext())
                    {
                        Object y = iter2.next();
                        if(getEdge(x,y)!=null)
                        {
                            Edge e1 = inner.removeEdge(x,y);
                            
                            if(debug){System.out.println("CASE 1 "+e1);}
                        }
                    }
                }
            }
            else if(inSubroutine(edge.getY()) && inner.inGraph(edge.getX().getContents()))
            {
                if(debug){System.out.println("CASE 2");}
                // X is in inner and Y has copies: X's edge to each copy of Y is removed where
                // present.
                Iterator iter = getNewVertices(edge.getY()).iterator();
                while(iter.hasNext())
                {
                    Object o = iter.next();
                    Edge e2 = inner.getEdge(edge.getX().getContents(),o);
                    if(debug){System.out.println("e2:"+e2);}
                    if(e2!=null)
                    {
                        inner.removeEdge(e2);
                    }
                }
            }
            else if(inSubroutine(edge.getX()) && inner.inGraph(edge.getY().getContents()))
            {
                if(debug){System.out.println("CASE 3");}
                // X has copies and Y is in inner: each copy's edge to Y is removed where present.
                Iterator iter = getNewVertices(edge.getX()).iterator();
                while(iter.hasNext())
                {
                    Object o = iter.next();
                    Edge e3 = inner.getEdge(o,edge.getY().getContents());
                    if(debug){System.out.println("CASE 3 "+e3);}
                    if(e3!=null)
                    {
                        inner.removeEdge(e3);
                    }
                }
            }
            // These checks run whichever branch above was taken.
            if( inner.inGraph(edge.getX().getContents()) && 
                    inner.inGraph(edge.getY().getContents()) )
            {
                // A JSR with no direct edge to Y in inner means the edge is represented through
                // inlining, so for each RET in the call edge's leaf list its first outgoing edge,
                // its single return edge, is removed.
                if(edge.getX().getContents() instanceof ClazJSR
                        && getEdge(edge.getX().getContents(),edge.getY().getContents())==null)
                {
                    if(debug){System.out.println("CASE 7");}
                    List tailList = getTailList(edge.getX());
                    Iterator iter = tailList.iterator();
                    while(iter.hasNext())
                    {
                        Object o = iter.next();
                        if(o instanceof RET)
                        {
                            Edge e = (Edge)DirectedGraph.
                                    getDirectedVertex(getVertex(o)).getOutgoingEdges().next();
                            inner.removeEdge(e);
                        }
                    }
                }
                else if(!InstructionGraph.getInstructionGraph(this).getEntry().equals(edge.getX()) )
                {
                    Edge e6 = inner.getEdge(edge.getX().getContents(),edge.getY().getContents());
                    if(e6!=null)
                    {
                        if(debug){System.out.println("CASE 6 "+e6);}
                        inner.removeEdge(e6);
                    }
                }
            }
            inner.update();
            if(debug)
            {
                try
                {
                    Util.toDot("DCFG.INNER."+(count++),inner);
                }
                catch(IOException ioe){}
            }
        }
    }
    
    /**
     * Implementer should do all necessary work in here to move
     * from <p>oldContents</p> to <p>vertex</p>.
     *
     * @param vertex
     * @param oldContents
     */
    protected void replaceVertexHere(Vertex vertex,Object oldContents)
    {
        // Each copy of the old contents is swapped for its own fresh clone of the new contents, so
        // each inlined body keeps a distinct instruction object.
        if(containsJSR)
        {
            if(debug)
            {
                System.out.println("\nDCFG replaceVertexHere vertex:"+vertex.getContents()+" "+
                        System.identityHashCode(vertex.getContents()));
                System.out.println("DCFG replaceVertexHere oldContents:"+oldContents+" "+
                        System.identityHashCode(oldContents) );
                try
                {
                    Util.toDot("DCFG.INNER."+(count++),inner);
                }
                catch(IOException ioe){}
            }
            if(inSubroutine(oldContents))
            {
                Iterator iter = getNewVertices(oldContents).iterator();
                
                while(iter.hasNext())
                {
                    Object newInst = iter.next();
                    Object brandNewInst = ((Instruction) vertex.
                            getContents()).clone();
                    // The copy's first outgoing edge is read before the swap; when its contents is
                    // a Vertex it is a copied RET's tagged return edge, and that JSR's leaf list
                    // must then name the new clone instead of the old copy.
                    Edge edge = (Edge)DirectedGraph.
                            getDirectedVertex(getVertex(newInst)).getOutgoingEdges().next();
                    if(edge.getContents() instanceof Vertex)
                    {
                        List tailList = getTailList((Vertex)edge.getContents());
                        tailList.remove(newInst);
                        tailList.add(brandNewInst);
                    }
                    inner.replace(newInst,brandNewInst);
                    inner.update();
                    // orig2new lists the clone under both the old copy and the new contents, while
                    // new2orig keeps only the second mapping, so getOrigInst of the clone yields
                    // the new contents.
                    addOrig2new(newInst, brandNewInst);
                    addOrig2new(vertex.getContents(), brandNewInst);
                }
                // The old contents stops counting as copied once all its copies are replaced.
                orig2new.remove(oldContents);
            }
            
            // Finally the original itself is swapped in inner.
            inner.replace(oldContents, vertex.getContents());
            inner.update();
            if(debug)
            {
                try
                {
                    Util.toDot("DCFG.INNER."+(count++),inner);
                }
                catch(IOException ioe){}
            }
        }
    }
    
    /**
     * This is where performance improvements that do not depend
     * on any additional data will be made.  Objects that persist across
     * updates are deemed acceptable here, though recalculating an expensive
     * structure every update should be avoided.  In extremely pathological
     * cases, deleting <b>some</b> local data structures is okay if immediately
     * rebuilt. Just keep in mind that later overridings of this method may
     * delete or modify what you put here. It's safer to put stuff in classes
     * dependent on yours, registered as <code>ChangeListener</code> so that you
     * can sync the updates.
     */
    protected void updateOtherHere()
    {
        if(debug)
        {
            printOrig2New();
            printNew2Orig();
            System.out.println("dcfg updateOtherHere");
            try
            {
                Util.toDot("DCFG.INNER."+(count++),inner);
            }
            catch(IOException ioe){}
        }
        // Pruning after every replayed batch removes whatever the batch cut off from the root or
        // from the exit.
        removeUnreachableCode(); // update/recompute
        if(debug)
        {
            try
            {
                Util.toDot("DCFG.INNER."+(count++),inner);
            }
            catch(IOException ioe){}
        }
        
        // Once the last JSR is gone, inner reverts to the core graph's role and both maps are
        // emptied, so later changes are no longer replayed.
        if(containsJSR && !containsJSR(inner))
        {
            containsJSR=false;
            inner = DirectedGraph.getDirectedGraph((Graph)getCore());
            new2orig.clear();
            orig2new.clear();
        }
        
    }
    /**
     * Collects the subroutine body from start: a depth-first walk over travGraph, stopped by
     * FindRetVisitor at the RET closing the call, copies each visited vertex and its outgoing
     * edges, edge contents included, into a new graph rooted at start's contents.
     */
    private Graph getSubroutine(Graph travGraph,Vertex start)
    {
        Graph g = GraphFactory.createGraph();
        final DirectedGraph retGraph = (DirectedGraph)g.addRole(DirectedGraph.graphProperties.graphType);
        Object startC = start.getContents();
        retGraph.addVertex(startC);
        retGraph.setRoot(startC);
        retGraph.update();
        
        // Construct a depth first traversal over the subroutine.
        DepthFirstTraversal dft = new DepthFirstTraversal(travGraph);
        // Create the visitor.
        FindRetVisitor frv = new FindRetVisitor()
        {
            public void preVisit(Vertex v)
            {
                super.preVisit(v);
                Object c =v.getContents();
                retGraph.addVertex(c);
                EdgeIterator iter = 
                        DirectedGraph.getDirectedVertex(v).getOutgoingEdges();
                while(iter.hasNext())
                {
                    Edge e = iter.nextEdge();
                    retGraph.addEdge(c,e.getY().getContents()).
                            setContents(e.getContents());
                }
                retGraph.update();
            }
        };
        // Traverse the subroutine.
        dft.traverse(start,frv);
        
        return retGraph;
    }
    
    /**
     * Threads the vertices of a sequence of BasicBlocks into one chain, linking each contents to
     * the next across block boundaries; blocks [a,b] and [c] give a to b to c with root a, and an
     * empty path gives an empty graph.
     */
    private static DirectedGraph getExpandedGraph(Iterator path)
    {
        DirectedGraph ret = (DirectedGraph)GraphFactory.createGraph().addRole(DirectedGraph.graphProperties.graphType);
        
        Object prev = null;
        while(path.hasNext())
        {
            BasicBlock bb = (BasicBlock)path.next();
            Iterator iter = bb.getVertices();
            while(iter.hasNext())
            {
                if(prev==null)
                {
                    prev = ((Vertex)iter.next()).getContents();
                    ret.setRoot(ret.addVertex(prev).getContents());
                }
                else
                {
                    Object temp = ((Vertex)iter.next()).getContents();
                    
                    ret.addEdge(prev, temp);
                    prev=temp;
                }
            }
        }
        ret.update();
        return ret;
    }
    
    /**
     * Scans legitEdges for an edge whose end contents are the very same objects, compared by
     * identity, as edge's; the iterator is consumed up to the match.
     */
    private boolean isLegit(Iterator legitEdges,Edge edge)
    {
        while(legitEdges.hasNext())
        {
            Edge e = (Edge)legitEdges.next();
            if(e.getX().getContents()==edge.getX().getContents() &&
                    e.getY().getContents()==edge.getY().getContents() )
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the first RET in vertex order that has no successors, or null if there is none.
     */
    private Vertex getRet(Graph graph)
    {
        VertexIterator vIter = graph.getVertices();
        while(vIter.hasNext())
        {
            Vertex v = vIter.nextVertex();
            if(v.getContents() instanceof RET && 
                    DirectedGraph.getDirectedVertex(v).numSuccessors()==0)
                return v;
        }
        return null;
    }
    /**
     * Replaces in place each instruction of graph with a clone and returns the same graph; a
     * vertex that is itself a copy is recorded under the instruction it was recorded under, found
     * in new2orig, rather than under the copy, and the recording goes through addOrig2new into the
     * role's own maps.
     */
    private Graph copySubroutine(Map new2orig,Map orig2new,Graph graph)
    {
        VertexIterator vIter = graph.getVertices();
        while(vIter.hasNext())
        {
            Vertex vertex = vIter.nextVertex();
            Instruction oldInst = (Instruction) vertex.getContents();
            Instruction newInst = (Instruction) oldInst.clone();
            graph.replace(oldInst, newInst);
            Object realOldInst = new2orig.get(oldInst);
            if(realOldInst==null)
            {
                addOrig2new(oldInst, newInst);
            }
            else
            {
                addOrig2new(realOldInst, newInst);
            }
        }
        return graph;
    }
    
    /**
     * Returns a clone of inner, not of this role.
     */
    public Object clone()
    {
        return inner.clone();
    }
    
    /**
     * From here to toString each Graph method forwards straight to inner, so callers see the
     * inlined graph.
     */
    public VertexIterator getVertices()
    {
        return inner.getVertices();
    }
    
    /**
     * No adjacency matrix is built; this always returns null.
     */
    public int[][] getAdjacencyMartix()
    {
        return null;
    }
    public Iterator getAllContents()
    {
        return inner.getAllContents();
    }
    
    public EdgeIterator getEdges()
    {
        return inner.getEdges();
    }
    
    public VertexIterator getRoots()
    {
        return inner.getRoots();
    }
    
    public void setRoot(Object o)
    {
        inner.setRoot(o);
    }
    
    public Vertex getRoot(int i)
    {
        return inner.getRoot(i);
    }
    
    public Vertex getRoot()
    {
        return inner.getRoot();
    }
    
    public boolean hasRoot()
    {
        return inner.hasRoot();
    }
    
    public boolean isRoot(Vertex vertex)
    {
        return inner.isRoot(vertex);
    }
    
    public boolean isRoot(Object o)
    {
        return inner.isRoot(o);
    }
    
    public int numEdges()
    {
        return inner.numEdges();
    }
    
    public int numVertices()
    {
        return inner.numVertices();
    }
    
    public boolean equals(Graph graph)
    {
        return inner.equals(graph);
    }
    
    public boolean isEmpty()
    {
        return inner.isEmpty();
    }
    
    public boolean areAdjacent(Vertex v1,Vertex v2)
    {
        return inner.areAdjacent(v1,v2);
    }
    
    public boolean areAdjacent(Object o1,Object o2)
    {
        return inner.areAdjacent(o1,o2);
    }
    
    /**
     * Testing by contents is how the handlers ask whether an instruction is in inner itself rather
     * than only as copies.
     */
    public boolean inGraph(Object o)
    {
        return inner.inGraph(o);
    }
    
    public boolean inGraph(Vertex v)
    {
        return inner.inGraph(v);
    }
    
    public boolean inGraph(Edge edge)
    {
        return inner.inGraph(edge);
    }
    
    public void swap(Object o1,Object o2)
    {
        inner.swap(o1,o2);
    }
    
    public void replace(Object o1,Object o2)
    {
        inner.replace(o1,o2);
    }
    
    public void setName(String name)
    {
        inner.setName(name);
    }
    
    public String getName()
    {
        return inner.getName();
    }
    
    public String printVertices()
    {
        return inner.printVertices();
    }
    
    public String printEdges()
    {
        return inner.printEdges();
    }
    
    public String printRoots()
    {
        return inner.printRoots();
    }
    
    public Vertex addVertex(Object o)
    {
        return inner.addVertex(o);
        
    }
    
    public Edge addEdge(Object o1,Object o2)
    {
        return inner.addEdge(o1,o2);
        
    }
    
    public void addVertices(Iterator iter)
    {
        inner.addVertices(iter);
        
    }
    
    public boolean hasEdge(Object o1,Object o2)
    {
        return inner.hasEdge(o1,o2);
    }
    
    public Edge removeEdge(Vertex v1,Vertex v2)
    {
        return inner.removeEdge(v1,v2);
    }
    
    public Edge removeEdge(Object o1,Object o2)
    {
        return inner.removeEdge(o1,o2);
    }
    
    public boolean removeEdge(Edge edge)
    {
        return inner.removeEdge(edge);
    }
    
    public boolean removeVertex(Object o)
    {
        return inner.removeVertex(o);
    }
    
    public boolean removeVertex(Vertex v)
    {
        return inner.removeVertex(v);
    }
    
    public void removeVertices(List remove)
    {
        inner.removeVertices(remove);
    }
    
    public Edge getEdge(Vertex v1,Vertex v2)
    {
        return inner.getEdge(v1,v2);
    }
    
    public Edge getEdge(Object o1,Object o2)
    {
        return inner.getEdge(o1,o2);
    }
    
    public void addPolicy(GraphAdmissionPolicy admissionPolicy)
    {
        inner.addPolicy(admissionPolicy);
    }
    
    public Graph complement()
    {
        return inner.complement();
    }
    
    public String printRoles()
    {
        return inner.printRoles();
    }
    
    public void cleanup()
    {
        inner.cleanup();
    }
    
    public void fullyConnect(List list1,List list2)
    {
        inner.fullyConnect(list1,list2);
    }
    
    public VertexIterator getPrevVertices(Vertex vertex)
    {
        return inner.getPrevVertices(vertex);
    }
    
    public VertexIterator getNextVertices(Vertex vertex)
    {
        return inner.getNextVertices(vertex);
    }
    
    public Vertex getVertex(Object o)
    {
        return inner.getVertex(o);
    }
    
    public String toString()
    {
        return inner.toString();
    }
    
    /**
     * Follows new2orig until an instruction with no entry: for a clone c2 of c1 of i it returns i,
     * and an instruction that is not a copy returns itself.
     */
    public Object getOrigInst(Object object)
    {
        Object o = new2orig.get(object);
        return o==null?object:getOrigInst(o);
    }
    
    /**
     * Same chain as getOrigInst, after which the inherited getVertex supplies the original's
     * vertex.
     */
    public Vertex getOrigVertex(Object object)
    {
        Object o = new2orig.get(object);
        return o==null?super.getVertex(object):getOrigVertex(o);
    }
    
    public Vertex getOrigVertex(Vertex vertex)
    {
        return getOrigVertex(vertex.getContents());
    }
    
    public List getNewVertices(Vertex vertex)
    {
        return getNewVertices(vertex.getContents());
    }
    
    /**
     * Null when object was never copied; otherwise the live list held in orig2new, so changes to
     * it change the map.
     */
    public List getNewVertices(Object object)
    {
        return (List) orig2new.get(object);
    }
    
    public boolean inSubroutine(Vertex vertex)
    {
        return inSubroutine(vertex.getContents());
    }
    
    /**
     * True once the object has a copy list, even after removeOrig2new has emptied it; an empty
     * list simply makes the loops over copies do nothing.
     */
    public boolean inSubroutine(Object object)
    {
        return getNewVertices(object)!=null;
    }
    
    
    
    /**
     * Creates the list on first use; a value added twice appears twice, and new2orig keeps only
     * the last key given for a value.
     */
    public void addOrig2new(Object key, Object value)
    {
        List l = getNewVertices(key);
        if(l==null)
        {
            l=new ArrayList();
            orig2new.put(key,l);
        }
        l.add(value);
        new2orig.put(value,key);
    }
    
    /**
     * Only the list entry goes; the value's new2orig entry remains.
     */
    public void removeOrig2new(Object key, Object value)
    {
        List l = getNewVertices(key);
        l.remove(value);
    }
    
    /**
     * Walks inner's transpose, that is predecessors, depth-first from v and stops at the first
     * ClazJSR met; the hit is mapped back to inner's vertex, or null when no JSR lies above v.
     */
    private Vertex findJSR(Vertex v)
    {
        DepthFirstTraversal dft =
                new DepthFirstTraversal(inner.transpose());
        FindJSRVisitor visitor = new FindJSRVisitor();
        dft.traverse(v,visitor);
        if(visitor.jsr==null)
            return null;
        return getVertex(visitor.jsr.getContents());
    }
    
    /**
     * Finds a vertex whose contents equals an entry of list: from a non-JSR start it searches
     * forward in inner, from a JSR it searches backwards from each leaf of that call's copied
     * body, so the match belongs to that call; the first hit wins and null means none.
     */
    private Vertex findListedVertex(Vertex start,List list)
    {
        if(debug)
        {
            System.out.println("findListedVertex start:"+start.getContents()+" "+ System.identityHashCode(start.getContents()));
        }
        if(debug)
        {
            System.out.println("findListedVertex list:"+Util.printIdentityHashCode(list));
        }
        if(!(start.getContents() instanceof ClazJSR))
        {
            DepthFirstTraversal dft =
                    new DepthFirstTraversal(inner);
            FindListedVertexVisitor visitor = new FindListedVertexVisitor(list);
            dft.traverse(start,visitor);
            return visitor.found;
        }
        // A JSR start reaches its call edge through its first successor, and that edge's contents
        // is the leaf list.
        Vertex succ = DirectedGraph.getDirectedVertex(start).getSuccessor(0);
        Edge edge = getEdge(start.getContents(),succ.getContents());
        Iterator iter = ((List) edge.getContents()).iterator();
        
        while(iter.hasNext())
        {
            Object o = iter.next();
            Vertex v = getVertex(o);
            
            DepthFirstTraversal  dft =
                    new DepthFirstTraversal(inner.transpose());
            FindListedVertexVisitor visitor = new FindListedVertexVisitor(list);
            dft.traverse(v,visitor);
            if(visitor.found!=null)
            {
                return visitor.found;
            }
        }
        return null;
    }
    
    /**
     * Returns the contents of vertex's first outgoing edge in inner, assumed to be the List that
     * CFGVisitor stores on a JSR's call edge.
     */
    private List getTailList(Vertex vertex)
    {
        DirectedVertex dirVertex = DirectedGraph.
                getDirectedVertex(getVertex(vertex.getContents()));
        return (List)((Edge)dirVertex.getOutgoingEdges().next()).getContents();
    }
    
    /**
     * Throws a RuntimeException as soon as it meets a RET with no successor.
     */
    private void numSuccRET(Graph graph)
    {
        VertexIterator vIter = graph.getVertices();
        while(vIter.hasNext())
        {
            Vertex v = vIter.nextVertex();
            if(v.getContents() instanceof RET)
            {
                DirectedVertex dirv = 
                        DirectedGraph.getDirectedVertex(v);
                if(dirv.numSuccessors()==0)
                {
                    throw new RuntimeException("dirv.numSuccessors()==0");
                }
            }
        }
    }
    
    /**
     * Stricter check: each RET must have exactly one successor, the fall-through of its single
     * caller; otherwise graph is written as DOT and a RuntimeException thrown.
     */
    private void numSuccRET3(Graph graph)
    {
        VertexIterator vIter = graph.getVertices();
        while(vIter.hasNext())
        {
            Vertex v = vIter.nextVertex();
            if(v.getContents() instanceof RET)
            {
                DirectedVertex dirv = 
                        DirectedGraph.getDirectedVertex(v);
                if(dirv.numSuccessors()!=1)
                {
                    try
                    {
                
                        Util.toDot(graph);
                    }
                    catch(IOException e){}
                    throw new RuntimeException("dirv.numSuccessors()!=1");
                    
                }
            }
        }
    }
    
    /**
     * Prints each RET with its successor count and checks nothing.
     */
    private void numSuccRET2(Graph graph)
    {
        VertexIterator vIter = graph.getVertices();
        while(vIter.hasNext())
        {
            Vertex v = vIter.nextVertex();
            if(v.getContents() instanceof RET)
            {
                DirectedVertex dirv = 
                        DirectedGraph.getDirectedVertex(v);
                System.out.println("numSuccRET2 v:"+v+" "+dirv.numSuccessors());
            }
            
        }
        
        
    }
    
    /**
     * Debug dump of orig2new; the identity hash codes tell apart copies that are distinct objects.
     */
    private void printOrig2New()
    {
        System.out.println("PRINTORIG2NEW");
        int c = 0;
        Iterator iter = orig2new.keySet().iterator();
        while(iter.hasNext())
        {
            Object key = iter.next();
            System.out.println(c++
                    +" key:"+key+" "+System.identityHashCode(key)+" "+
                    Util.printIdentityHashCode( (List) orig2new.get(key)) );
        }
    }
    
    
    /**
     * Also shows whether each copy is still in inner.
     */
    public void printNew2Orig()
    {
        System.out.println("PRINTNEW2ORIG");
        int c = 0;
        Iterator iter = new2orig.keySet().iterator();
        while(iter.hasNext())
        {
            Object key = iter.next();
            
            System.out.println(c++
                    +" key:"+key+" "+System.identityHashCode(key)+" "+
                    new2orig.get(key)+" "+System.identityHashCode(new2orig.get(key))
                    +inner.inGraph(key)   );
        }
    }
    /**
     * Prunes twice: first each vertex the DFST over inner does not reach from the root, then each
     * vertex the DFST over the transpose, rooted at the exit, does not reach, meaning it cannot
     * reach the exit.
     */
    public void removeUnreachableCode()
    {
        // blow away unreachable code
        inner.addRole(DFST.graphProperties.graphType,
                DirectedGraph.getDirectedGraph(inner));
        
        List l = new ArrayList();
        
        VertexIterator vIter = inner.getVertices();
        while(vIter.hasNext())
        {
            Vertex v = vIter.nextVertex();
            // A vertex lacking the DFST vertex role was not reached by the spanning tree.
            if(!v.hasRole(DFST.graphProperties.vertexType))
            {
                l.add(v);
            }
        }
        if(l.size()>0)
        {
            if(debug)
            System.out.println("\tREMOVING "+Util.printContents(l));
            inner.removeVertices(l);
        }
        inner.update();
        
        // blow away code that cannot reach the exit
        DirectedGraph transpose = DirectedGraph.getDirectedGraph(inner).transpose();
        // Rooting the transpose at the instruction graph's exit turns reaching the exit into plain
        // reachability.
        transpose.setRoot(InstructionGraph.getInstructionGraph(this).getExit().getContents());
        
        inner.addRole(DFST.graphProperties.graphType,transpose);
        // The DFST is updated explicitly so its vertex roles reflect the transposed graph before
        // they are read.
        DFST.getDFST(inner).updateOtherHere();
        
        l = new ArrayList();
        vIter = transpose.getVertices();
        while(vIter.hasNext())
        {
            Vertex v = vIter.nextVertex();
            if(!v.hasRole(DFST.graphProperties.vertexType))
            {
                // Transpose vertices are mapped back to inner's vertices by contents before
                // removal.
                l.add(inner.getVertex(v.getContents()));
            }
        }
        if(l.size()>0)
        {
            if(debug)
            System.out.println("\tREMOVING "+Util.printContents(l));
            inner.removeVertices(l);
        }
        inner.update();
        
        
    }
    
    
    /**
     * Replays queued core-graph changes onto inner in order, only in JSR mode while the role is on
     * and changes are pending, then prunes and clears the queue.
     */
    public void updateHere()
    {
        if(containsJSR && isOn() && changesPending())
        {
            if(debug)
            {
                System.out.println("DCFG updateHere "+getClass()+" "+getChanged().size()+" "+getChanged());
            }
            
            CoreImpl core = (CoreImpl)getCore();
            
            
            // Update dependencies before processing the changes.
            CoreImpl.updateDependencies((CoreImpl)getCore(),getClass().getName());
            
            ChangeIterator cIter = new ChangeIterator(getChanged());
            Object change;
            while(cIter.hasNext())
            {
                // The iterator can grow while looping, because handlers append re-queued edges,
                // which are handled after the rest of the batch.
                change = cIter.next();
                
                if(change instanceof VertexAdded)
                {
                    addVertexHere(((VertexAdded) change).getVertex());
                }
                else if(change instanceof EdgeAdded)
                {
                    addEdgeHere(((EdgeAdded) change).getEdge(),cIter);
                }
                else if(change instanceof VertexRemoved)
                {
                    removeVertexHere(((VertexRemoved) change).getVertex());
                }
                else if(change instanceof EdgeRemoved)
                {
                    removeEdgeHere(((EdgeRemoved) change).getEdge(),cIter);
                }
                else if(change instanceof VertexReplaced)
                {
                    replaceVertexHere(((VertexReplaced) change).getVertex(),
                            ((VertexReplaced) change).getOldContents());
                }
                else if(change instanceof ContentsSwapped)
                {
                    swapContentsHere(((ContentsSwapped) change).getContents(),
                            ((ContentsSwapped) change).getOtherContents());
                    
                }
                else if(change instanceof GraphChange)
                {
                    Object method = ((GraphChange)change).getChange();
                    changeGraphHere(method);
                }
                else
                {
                    // Change kinds with no handler are only reported.
                    System.out.println("??? Change "+change.getClass());
                }
            }
            updateOtherHere();
            getChanged().clear();
        }
    }
    
    /**
     * Records a visited vertex whose contents equals an entry of list; isDone ends the traversal
     * once one is found.
     */
    class FindListedVertexVisitor extends GraphVisitor
    {
        Vertex found;
        List list;
        FindListedVertexVisitor(List list)
        {
            this.list = list;
        }
        public void preVisit(Vertex vertex)
        {
            Iterator iter = list.iterator();
            while(iter.hasNext())
            {
                if(iter.next().equals(vertex.getContents()))
                {
                    found = vertex;
                }
            }
        }
        public boolean isDone(Vertex vertex)
        {
            return found!=null;
        }
    }
    
    /**
     * Stops the traversal at the first ClazJSR vertex passed to isDone and keeps it in jsr.
     */
    class FindJSRVisitor extends GraphVisitor
    {
        Vertex jsr;
        public boolean isDone(Vertex vertex)
        {
            if(vertex.getContents() instanceof ClazJSR)
            {
                jsr = vertex;
            }
            return jsr!=null;
        }
    }
    
    /**
     * Classifies edges leaving a RET during a walk: an edge from parent, a RET, to vertex is legit
     * when vertex is the fall-through of the original of the JSR on top of the stack; with an
     * empty stack or another target it goes to trimList and isDone returns true.
     */
    private class LegitVisitor extends GraphVisitor
    {
        InstructionGraph instGraph;
        Stack stack;
        Set legitList;
        Set trimList;
        Graph graph;
        int numJSR=0;
        int numRET;
        LegitVisitor(InstructionGraph instGraph,Graph graph)
        {
            this.instGraph = instGraph;
            this.graph = graph;
            this.stack = new Stack();
            trimList = new HashSet();
            legitList = new HashSet();
        }
        public void preVisit(Vertex vertex)
        {
            super.preVisit(vertex);
            
        }
        
        public boolean isDone(Vertex vertex)
        {
            // Each JSR reached is pushed and counted and stays on the stack for the rest of the
            // walk.
            if(vertex.getContents() instanceof ClazJSR)
            {
                stack.push(vertex);
                ++numJSR;
            }
            else if(parent.getContents() instanceof RET )
            {
                ++numRET;
                if(stack.isEmpty())
                {
                    trimList.add(graph.getEdge(
                            parent.getContents(),vertex.getContents()));
                    return true;
                }
                // The JSR on the stack may be a copy, so its original vertex supplies the
                // fall-through target.
                Vertex v = getOrigVertex((Vertex)stack.peek());
                BranchInstructionVertex biv = InstructionGraph.getBranchInstructionVertex(v);
                if( ! biv.getNonBranchTarget().equals(vertex))
                {
                    trimList.add(graph.getEdge(
                            parent.getContents(),vertex.getContents()));
                    return true;
                }
                legitList.add(graph.getEdge(
                        parent.getContents(),vertex.getContents()));
                
            }
            return false;
        }
    }
    
    
    /**
     * Finds the RET closing the subroutine being walked: refCount rises at each ClazJSR and falls
     * at each RET met above zero, and only a RET met at zero ends the walk; for JSR, RET, RET it
     * stops at the second RET.
     */
    private class FindRetVisitor extends GraphVisitor
    {
        int refCount = 0;
        Vertex ret;
        FindRetVisitor()
        {
        }
        public void preVisit(Vertex vertex)
        {
            super.preVisit(vertex);
            
        }
        public void postVisit(Vertex vertex)
        {
            
            
        }
        public boolean isDone(Vertex vertex)
        {
            if(refCount==0 && vertex.getContents() instanceof RET)
            {
                ret = vertex;
                return true;
            }
            if(vertex.getContents() instanceof ClazJSR)
            {
                ++refCount;
            }
            else if(vertex.getContents() instanceof RET)
            {
                --refCount;
            }
            return false;
        }
    }
    
    
    /**
     * Inlines, in one depth-first pass over travGraph, every JSR reached at nesting depth nestNum,
     * editing modGraph; go records whether any was inlined, which makes makeDCFG run another pass.
     */
    class CFGVisitor extends GraphVisitor
    {
        InstructionGraph instGraph;
        Graph travGraph;
        Graph modGraph;
        /**
         * JSRs minus RETs on the current traversal path: preVisit raises it at a JSR and postVisit
         * undoes it, so it is the depth of the vertex being visited.
         */
        int refCount;
        int nestNum;
        /**
         * The role's own maps, passed in by makeDCFG.
         */
        Map new2orig;
        Map orig2new;
        boolean go;
        CFGVisitor(int nestNum,Map new2orig,
                Map orig2new,
                InstructionGraph instGraph,Graph travGraph,Graph modGraph)
        {
            this.new2orig = new2orig;
            this.orig2new = orig2new;
            this.instGraph = instGraph;
            this.travGraph = travGraph;
            this.modGraph = modGraph;
            this.nestNum = nestNum;
            refCount = 0;
            go = false;
        }
        public void preVisit(Vertex vertex)
        {
            // Only JSRs at exactly this pass's depth are inlined; deeper ones wait for a later
            // pass, after their enclosing body has been copied.
            if(vertex.getContents() instanceof ClazJSR && refCount==nestNum)
            {
                go = true;
                VertexIterator outIter =
                        DirectedGraph.getDirectedVertex(vertex).getOutgoingVertices();
                // The first outgoing vertex in the traversed graph is taken as the subroutine's
                // entry.
                Vertex branchTarget = outIter.nextVertex();
                
                Graph subroutine = getSubroutine(modGraph,branchTarget);
                Vertex modJSR = modGraph.getVertex(vertex.getContents());
                Iterator temp = DirectedGraph.getDirectedVertex(modJSR).getOutgoingEdges();
                Edge edge1 = (Edge)temp.next();
                Vertex nonBranch = null;
                // Above depth zero the JSR is itself a copy, so its original from new2orig is
                // looked up in the instruction graph to find the fall-through.
                if(nestNum>0)
                {
                    nonBranch =
                            InstructionGraph.
                            getBranchInstructionVertex(instGraph.getVertex(
                            new2orig.get(vertex.getContents()))).getNonBranchTarget();
                }
                else
                {
                    nonBranch =
                            InstructionGraph.
                            getBranchInstructionVertex(instGraph.getVertex(
                            vertex.getContents())).getNonBranchTarget();
                }
                
                // If the fall-through has copies it lies inside a copied body, and the copy used
                // is the one already a successor of the subroutine's RET in modGraph.
                if(getNewVertices(nonBranch)!=null )
                {
                    VertexIterator succ =
                            DirectedGraph.
                            getDirectedVertex(
                            modGraph.getVertex(getRet(subroutine).getContents())).
                            getSuccessors();
                    
                    loop:
                        while(succ.hasNext())
                        {
                            Vertex s = succ.nextVertex();
                            Iterator newInsts = getNewVertices(nonBranch).iterator();
                            while(newInsts.hasNext())
                            {
                                Object ni = newInsts.next();
                                if(s.getContents()==ni)
                                {
                                    nonBranch = s;
                                    break loop;
                                }
                            }
                        }
                }
                
                // Removes the JSR's first outgoing edge in modGraph; edge3 below later links the
                // JSR to its own copy.
                modGraph.removeEdge(edge1);
                
                modGraph.update();
                DirectedVertex dv = DirectedGraph.getDirectedVertex(edge1.getY());
                
                // If that left the old target with no predecessors, it and each successor whose
                // only predecessor is being removed are deleted breadth-first, roots excepted;
                // with target T, successor A fed only by T and B with two predecessors, T and A go
                // and B stays.
                if(dv.numIncomingEdges()==0 && !modGraph.isRoot(dv))
                {
                    ArrayList trimVertices = new ArrayList(100);
                    trimVertices.add(dv);
                    while(true)
                    {
                        dv = (DirectedVertex)trimVertices.remove(0);
                        
                        VertexIterator vs = dv.getSuccessors();
                        while(vs.hasNext())
                        {
                            DirectedVertex dvsucc = DirectedGraph.
                                    getDirectedVertex(vs.nextVertex());
                            if(dvsucc.numIncomingEdges()==1 && 
                                    !modGraph.isRoot(dvsucc))
                            {
                                trimVertices.add(dvsucc);
                            }
                        }
                        modGraph.removeVertex(dv);
                        modGraph.update();
                        if(trimVertices.isEmpty())
                        {
                            break;
                        }
                    }
                }
                
                
                // Cloning happens in place, so from here subroutine holds the copies too.
                Graph newSubroutine = copySubroutine(new2orig,orig2new,subroutine);
                EdgeIterator eIter = newSubroutine.getEdges();
                while(eIter.hasNext())
                {
                    Edge edge = eIter.nextEdge();
                    
                    modGraph.addEdge(edge.getX().getContents(),edge.getY().getContents()).
                            setContents(edge.getContents());
                    
                    // A copied return or exception instruction gets an edge to the instruction
                    // graph's exit unless one exists.
                    if((edge.getY().getContents() instanceof ReturnInstruction
                            || edge.getY().getContents() instanceof ExceptionInstruction)
                            && (modGraph.getEdge(
                            edge.getY().getContents(),
                            instGraph.getExit().getContents())==null))
                    {
                        
                        modGraph.addEdge(edge.getY().getContents(),
                                instGraph.getExit().getContents());
                    }
                    
                    
                }
                modGraph.update();
                // edge3 is the call edge from the JSR to the copied entry.
                Edge edge3 = modGraph.addEdge(vertex.getContents(),newSubroutine.getRoot().getContents());
                
                
                Edge edge4=null;
                // edge4 returns from the copy's RET to the chosen fall-through and is tagged with
                // the JSR's vertex, the tag addEdgeHere and replaceVertexHere look for; a body
                // without such a RET gets no return edge.
                if(getRet(newSubroutine)!=null)
                {
                    edge4 = modGraph.addEdge(getRet(newSubroutine).getContents(),nonBranch.getContents());
                }
                if(edge4!=null)
                {
                    edge4.setContents(vertex);
                }
                modGraph.update();
                
                // The call edge carries the leaves of the copied body as a List, and getTailList
                // and findListedVertex read it back from the JSR's first outgoing edge. Because
                // subroutine now holds the copies, these leaves are copied instructions.
                List leafList = new ArrayList();
                VertexIterator leaves = DirectedGraph.getDirectedGraph(subroutine).getLeaves();
                while(leaves.hasNext())
                {
                    leafList.add(leaves.nextVertex().getContents());
                }
                // attach the subroutine's leaves to the call edge
                edge3.setContents(leafList);
                modGraph.update();
                
                
                // The DFST role is added once and brought up to date by update; the vertices it
                // did not reach from the root are then removed.
                if(!modGraph.hasRole(DFST.graphProperties.graphType))
                {
                    modGraph.addRole(DFST.graphProperties.graphType,
                            DirectedGraph.getDirectedGraph(modGraph));
                }
                modGraph.update();
                // blow away unreachable code
                List l = new ArrayList();
                
                VertexIterator vIter = modGraph.getVertices();
                while(vIter.hasNext())
                {
                    Vertex v = vIter.nextVertex();
                    if(!v.hasRole(DFST.graphProperties.vertexType))
                    {
                        l.add(v);
                    }
                }
                modGraph.removeVertices(l);
                // Each RET must still have a successor after this inlining.
                numSuccRET(modGraph);
                
            }
            // Depth is counted after any inlining, so the JSR itself sits at depth nestNum and its
            // body one deeper.
            if(vertex.getContents() instanceof ClazJSR)
            {
                ++refCount;
            }
            if(vertex.getContents() instanceof RET)
            {
                --refCount;
            }
            
            super.preVisit(vertex);
        }
        
        /**
         * Undoes preVisit's change on the way back, so later siblings see the depth of their
         * common parent.
         */
        public void postVisit(Vertex vertex)
        {
            if(vertex.getContents() instanceof ClazJSR)
            {
                --refCount;
            }
            if(vertex.getContents() instanceof RET)
            {
                ++refCount;
            }
            
        }
    }
}
