/*
 * Builds a reduced directed graph from a control-flow graph, keeping the root, the vertices the
 * SparseGraphConstraint accepts, and the dominance-frontier vertices. The constructor then walks
 * the dominator tree depth-first while keeping a stack of visited vertices that are in the reduced
 * graph. Each kept vertex gets an edge from the top of that stack, which is its nearest kept
 * dominator. Each frontier vertex that is a control-flow successor gets an edge from the stack top
 * of every visited predecessor. Progress is printed to standard output while debug is set.
 */
package ValvoRia.dataflow;

import ValvoRia.DirectedGraph;
import ValvoRia.DomFron;
import ValvoRia.DomTree;
import ValvoRia.DomVertex;
import ValvoRia.Edge;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.GraphRoleImpl;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

public abstract class SparseGraph extends GraphRoleImpl
{
    Graph internal;

    ArrayList meetNodes;
    Stack stack;

    /**
     * The flag starts out true, so search and link print a trace every time they run.
     */
    boolean debug = true;

    public SparseGraph(Graph base, SparseGraphConstraint contraint)
    {
	super(base);
	internal = GraphFactory.createGraph();
	internal.addRole(DirectedGraph.graphProperties.graphType);

	// The dominator tree and dominance frontier roles are added here because getDomVertex relies
	// on them in the loops below.
	base.addRole(DomTree.graphProperties.graphType);
	base.addRole(DomFron.graphProperties.graphType);


	meetNodes = new ArrayList();
	stack = new Stack();

	// Handle the ROOT
	internal.addVertex(base.getRoot().getContents());
	internal.setRoot(base.getRoot().getContents());


	// Add the vertices accepted by the constraint
	VertexIterator vIter = base.getVertices();
	while(vIter.hasNext())
	{
	    Vertex v = vIter.nextVertex();
	    if( contraint.include(v) )
	    {
		internal.addVertex(v.getContents());
	    }
	}


	// Add Meet Nodes
	vIter = getVertices();
	while(vIter.hasNext())
	{
	    DomVertex domVertex = DomTree.getDomVertex(vIter.nextVertex());
	    if(domVertex.getFrontier()!=null)
		meetNodes.addAll(domVertex.getFrontier());
	}
	Iterator meetNodesIter = meetNodes.iterator();
	while(meetNodesIter.hasNext())
	{
	    Vertex v = (Vertex) meetNodesIter.next();
	    internal.addVertex(v.getContents());
	}


	// SEARCH!
	Graph directedGraph = (Graph) base.getRole(DirectedGraph.graphProperties.graphType);
	search(directedGraph, base.getRoot());
    }

    private void search(Graph directedGraph, Vertex root)
    {

	if(debug) System.out.println("SEARCH vertex:"+root);


	// Linking before the push makes the edge come from the nearest kept ancestor rather than from
	// the vertex itself. Frontier vertices skip this step because they are linked from their
	// predecessors below.
	if(!meetNodes.contains(root)) link(root);


	if(internal.inGraph(root.getContents()))
	{
	    stack.push(root);
	    if(debug) System.out.println("\tSTACK:"+stack);
	}


	VertexIterator vIter = directedGraph.getNextVertices(root);
	while(vIter.hasNext())
	{
	    Vertex next = vIter.nextVertex();
	    if(debug) System.out.println("\tNEXT:"+next);
	    // A frontier vertex receives one edge each time one of its predecessors is visited.
	    if(meetNodes.contains(next)) link(next);
	}


	DomVertex domVertex = DomTree.getDomVertex(root);
	if(debug) System.out.println("\tSG domVertex:"+domVertex);
	// Children are searched only after the current vertex is pushed, so each child's links come
	// from this vertex or from an ancestor below it on the stack.
	VertexIterator children = domVertex.getChildren();
	while(children.hasNext())
	{
	    Vertex child = children.nextVertex();
	    if(debug) System.out.println("\tCHILD:"+child);
	    search(directedGraph, child);
	}


	// Pops exactly what this call pushed, which restores the stack for the sibling subtrees.
	if(internal.inGraph(root.getContents())) stack.pop();
    }

    private void link(Vertex vertex)
    {
	if(debug) System.out.println("\tLINK vertex:"+vertex);

	// Only vertices in the reduced graph, other than its root, receive an edge.
	if(internal.inGraph(vertex.getContents()) &&
	   !internal.isRoot(vertex))
	{
	    // Stack.peek throws EmptyStackException on an empty stack, so any vertex that reaches this
	    // line must be preceded by a push.
	    Vertex top = (Vertex) stack.peek();

	    Edge e = internal.addEdge(top.getContents(), vertex.getContents());

	    if(debug) System.out.println("\tLINK edge:"+e);
	}
    }


    public String printVertices()
    {
	return internal.printVertices();
    }


    public String printEdges()
    {
	return internal.printEdges();
    }


}
