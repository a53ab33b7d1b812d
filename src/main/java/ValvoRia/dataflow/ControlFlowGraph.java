package ValvoRia.dataflow;

import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.Java.Opcodes;
import Dortarex.Instructions.Java.RET;
import Dortarex.Instructions.Java.clazcode.ClazJSR;
import Dortarex.Method;

import ValvoRia.DFST;
import ValvoRia.DepthFirstTraversal;
import ValvoRia.DirectedGraph;
import ValvoRia.DirectedVertex;
import ValvoRia.Edge;
import ValvoRia.EdgeIterator;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.GraphProperties;
import ValvoRia.GraphRoleImpl;
import ValvoRia.GraphVisitor;
import ValvoRia.Role;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
   Side effect-free CFG based on Graph. 
   The JSR and RET statement-related edges
   (such as Edges created via JSR statement calls, RET statement returns)
   are eliminated from a DirectedGraph role and are
   replaced with edges that represent the true control flow relationship.
   A DirectedGraph role can be obtained for an object of  this class
   via the getCFG() method.
   @see DirectedGraph
 
 */
	

public class ControlFlowGraph extends GraphRoleImpl 
                              implements Opcodes {

    private DirectedGraph inner;
    private Map map;

    //Graph properties for GraphFactory.
    public static GraphProperties graphProperties = new GraphProperties();
    static {
      // Registers this role type with GraphFactory and declares that it depends on the
      // InstructionGraph role.
      graphProperties.graphType = "ValvoRia.dataflow.ControlFlowGraph";
      GraphFactory.addClass( graphProperties.graphType,
			     classForName( "ValvoRia.dataflow.ControlFlowGraph" )
			     );
      GraphFactory.addDependency( graphProperties.graphType, 
				  InstructionGraph.graphProperties.graphType );
    }

    public static ControlFlowGraph getControlFlowGraph( Graph graph ) {
      return (ControlFlowGraph) graph.getRole( graphProperties.graphType );
    }
 
    public VertexIterator getVertices() {
	return inner.getVertices();
    }

    public EdgeIterator getEdges() {
	return inner.getEdges();
    }

    public boolean hasRole(String roleName){
	return inner.hasRole(roleName);
    }

    public Role addRole(String roleName){
	return inner.addRole(roleName);
    }

    public String printRoles() {
        return inner.printRoles();
    }

    /**
     * Looks in map first and falls back to the inner graph.
     */
    public Vertex getVertex (Object c) {
	Vertex retVertex = (Vertex)map.get(c);
	if (retVertex == null)
	    return inner.getVertex(c);
	else 
	    return retVertex;
    }

    public VertexIterator getNextVertices(Vertex v) {
	return inner.getNextVertices(v);
    }

    /**
     * The CFG is built at once from the core's InstructionGraph role.
     */
    public ControlFlowGraph(Graph g){
	super(g);
	map = new HashMap();
	InstructionGraph ig= InstructionGraph.getInstructionGraph(g);
	makeCFG(ig);
    }

    /**
	Retrieves the DirectedGraph-based CFG representation of this object.
	@see DirectedGraph
    */
    public DirectedGraph getCFG(){
	return inner;
    }

    /**
	Creates the CFG representation of the control flow within instructions contained
	in the graph.
	@param inst an InstructionGraph role's instance as obtained via
	the (InstructionGraph) getRole() method.
	@see InstructionGraph
    */
    public void makeCFG(InstructionGraph inst){
        // Without a JSR the CFG is the core's DirectedGraph as it stands.
        inner = DirectedGraph.getDirectedGraph((Graph)getCore());
	if (containsJSR()) { //only create the new CFG if there's a JSR instruction 
            inner = DirectedGraph.getDirectedGraph((Graph)getCore());
        InstructionGraph.getInstructionGraph(inner);
		try {
		    // Set so the update() calls inside linkRETs and removeUnreachableCode do not re-enter
		    // makeCFG through updateOtherHere; the finally clears it even if linking throws.
		    making_cfg = true;
		    // RETs must be linked first: once JSR fall-through edges are dropped, code after a JSR
		    // is reachable only through the new RET edges and would otherwise be deleted as
		    // unreachable.
		    linkRETs(inst,inner);
		    removeUnreachableCode();
		}
		finally {
		    making_cfg = false;
		}
	}
	return;
    }

    private void removeUnreachableCode() {
        // The DFST role marks every reachable vertex; the rest is removed.
        inner.addRole(DFST.graphProperties.graphType, DirectedGraph.getDirectedGraph(inner));
        // update() computes the DFST before vertex roles are checked.
        inner.update();

        // Collected first so vertices are not removed while the graph is being iterated.
        List unreachable = new ArrayList();
        for(VertexIterator vIter = inner.getVertices(); vIter.hasNext();) {
            Vertex v = vIter.nextVertex();
            if (!v.hasRole(DFST.graphProperties.vertexType))
                unreachable.add(v);
        }
        if (unreachable.size() > 0)
            inner.removeVertices(unreachable);
        inner.update();

    }

    private boolean containsJSR(){      
        // Scans the core's vertices, not inner.
        VertexIterator vIter = super.getVertices();
        while (vIter.hasNext()){
            if (vIter.nextVertex().getContents() instanceof ClazJSR)
                return true;
        }
        return false;
    }
   
    /**
	Converts a <code>Dortarex.Method</code> to a
	DirectedGraph-based CFG.
    */
    public void makeCFG(Method m){
        makeCFG( m.getInstructionGraph() );
    }

    /**
	Connects the RET statements to the appropriate
	end points 
    */  
    public void linkRETs(InstructionGraph inst, DirectedGraph cfg){
        // Each JSR starts its own traversal, which adds edges from every RET reached to the
        // instruction after the innermost JSR at that point.
        DepthFirstTraversal dft = new DepthFirstTraversal( (Graph) inst);
        for( VertexIterator vIter = inst.getVertices(); vIter.hasNext(); ) {
            Vertex v = vIter.nextVertex();
            if (v.getContents() instanceof ClazJSR){
                dft.traverse(v, new JsrRetVisitor(dft,cfg));
            }
        }
        cfg.update();
	//need a seperate round to delete all the JSR's outgoing edges
	//we do this now because, a JSR's childList in a DFS may not be
	//complete even after a dft.traverse( v , visitor) step 
        VertexIterator vIter= cfg.getVertices();
        while (vIter.hasNext()){
            DirectedVertex dirVertex= 
                DirectedGraph.getDirectedVertex(vIter.nextVertex());
            if (dirVertex.getContents() instanceof ClazJSR) {
                for(Iterator outEdges= dirVertex.getOutgoingEdges();
                    outEdges.hasNext();
                    ){
                    Edge edge=(Edge)outEdges.next();
                    // On a JSR only the JSR edge survives; the fall-through edge goes, because
                    // control now reaches that instruction through the subroutine's RET.
                    if (InstructionGraph.isJsrEdge(edge)==false)
                        cfg.removeEdge(edge);
                }
            }
        }
        cfg.update();
    }

    //When the role is refreshed, the associated graph size might change.
    //updating the role properly now entails invalidating the core's
    //other roles whose validity depends on the status of this role.   
    protected void updateOtherHere() {
	// Rebuilds the CFG on refresh, except while makeCFG itself is triggering updates.
	if (making_cfg == false) { 
	    makeCFG (InstructionGraph.getInstructionGraph(this));
	}
    }

    private boolean making_cfg = false;

    /**
     * Wraps the checked exception in an Error, keeping the cause, so the static initializer can
     * call it.
     */
    static Class classForName(String name) {
      try {
	return Class.forName( name );
      }
      catch (ClassNotFoundException e) {
	NoClassDefFoundError err = new NoClassDefFoundError();
	err.initCause(e);
	throw err;
      }
    }

/**
 * stack holds the JSRs being traversed, innermost on top; seen records every JSR entered.
 */
class JsrRetVisitor extends GraphVisitor {
    DepthFirstTraversal dft;
    Graph graph;
    Stack stack;
	List	seen;

    JsrRetVisitor(DepthFirstTraversal dft, Graph graph) {
        this.dft=dft;
        this.graph=graph;
        stack= new Stack();
		seen	= new ArrayList();
    }

    public void preVisit(Vertex n) {
        if (n.getContents() instanceof ClazJSR) {
            stack.push(n);
			seen.add(n);
            // Clears visited marks so code already walked from an earlier JSR is walked again for
            // this one.
            dft.resetVisited();
		}
        else if (n.getContents() instanceof RET) {
            for( Iterator iter= DirectedGraph.getDirectedVertex(n).getIncomingEdges();
                 iter.hasNext();){
                Edge edge= (Edge)iter.next();
                // JSR edges into a RET are skipped; other incoming edges link the RET to the top
                // JSR's next instruction, at most once since an existing edge is checked first.
                if (InstructionGraph.isJsrEdge(edge)==false) {
                    //now add an edge to connect the RET to the instructions after the
                    //matching JSR
                    Vertex fallThrough= 
                        InstructionGraph.getBranchInstructionVertex((Vertex)stack.peek())
                        .getNonBranchTarget();
                    //note that RET can also be the target of a JSR,
                    //in which case there wouldn't be any finally
					// block for which a JSR edge needs to be added
                    if ((fallThrough!=null)&&
                        (graph.getEdge(n.getContents(),
                                       fallThrough.getContents())
                         ==null)) {
                        Edge newEdge= graph.addEdge(n.getContents(),
                                               fallThrough.getContents());
						if (newEdge != null) {
							// A fresh edge must carry no contents; it is then tagged "*** NEW
							// ***".
							if (newEdge.getContents()!=null)
								throw new RuntimeException(
									  "n.getContents() != null"
									);
							newEdge.setContents("*** NEW ***");
						}
                    }
                }

            }
        }
    }

    public void inVisit(Vertex n) {
        // Leaving the top JSR pops it, so RETs met afterwards pair with the enclosing JSR.
        if (!stack.isEmpty()&&n==stack.peek())
            stack.pop();
    }

    public void postVisit(Vertex n) {
        if (!stack.isEmpty()&&n==stack.peek())
            stack.pop();
    }

    public boolean isDone(Vertex v){
	    // Done once no JSR is pending or v is a JSR already entered.
	    return ((stack.size()==0) || seen.contains(v));
    }
}
}
