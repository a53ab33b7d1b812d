package ValvoRia;

import java.util.HashSet;

/**
 * Creates an iterator whose purpose is to traverse a given <CODE>Graph</CODE> in
 * depth first order.
 */
public class
DepthFirstTraversal
    extends Traversal
{
    private HashSet visited;       // Visited vertices of traversal

    /**
     * Returns a new traversal object for the given <CODE>Graph</CODE>.
     * @param graph The <CODE>Graph</CODE> to be traversed.
     */
    public
    DepthFirstTraversal(
        Graph  graph
        )
    {
        super(graph);
        // Sized to the vertex count so the set need not grow during a full traversal.
        visited = new HashSet(graph.numVertices());
    }
    
    /**
     * Returns a new traversal object for the given <CODE>Tree</CODE>.
     * @param tree The <CODE>Tree</CODE> to be traversed.
     */
    public
    DepthFirstTraversal(
        Tree  tree
        )
    {
        super(tree);
        visited = new HashSet(tree.numVertices());
    }

    /**
     * Resets the depth first traversal.
     */
    public
    void
    resetVisited()
    {
        // Whichever of graph and tree this traversal was built on sets the size.
        if (graph == null) {
            visited = new HashSet(tree.numVertices());
        } else {
            visited = new HashSet(graph.numVertices());
        }
    }

    /**
     * Returns true if the given <CODE>Vertex</CODE> has been visited in this
     * traversal.
     * @param vertex The <CODE>Vertex</CODE> for which the question is being asked.
     * @return True if the given <CODE>Vertex</CODE> has been visited in this
     *         traversal.
     */
    public
    boolean
    hasVisited(
        Vertex  vertex
        )
    {
        return visited.contains(vertex);
    }

    /**
     * Traverses the <CODE>Graph</CODE> of this object in depth first order,
     * performing the given <CODE>GraphVisitor</CODE> actions at the appropriate
     * time.
     * @param start The <CODE>Vertex</CODE> at which the traversal is to start.
     * @param visitor The <CODE>GraphVisitor</CODE> to be used.
     */
    public
    void
    traverse(
        Vertex        start,
        GraphVisitor  visitor
        )
    {
        // Visited starts are skipped, so repeated calls continue one traversal instead of
        // restarting it.
        if (! hasVisited(start)) {
            depthFirstTraverse(start, visitor);
        }
    }

    /**
     * Traverses the <CODE>Graph</CODE> of this object in depth first order,
     * performing the given <CODE>GraphVisitor</CODE> actions at the appropriate
     * time, starting from its roots.
     * @param visitor The <CODE>GraphVisitor</CODE> to be used.
     */
    public
    void
    traverseAll(
        GraphVisitor  visitor
        )
    {
        VertexIterator  vIter;

        // first, traverse from the roots of the graph
        vIter = graph.getRoots();
        // Only vertices a root reaches are visited; DFST users take a vertex without a DFST role
        // as unreachable.
        while (vIter.hasNext()) {
            traverse(vIter.nextVertex(), visitor);
        }
    }

    /**
     * Traverses the <CODE>Graph</CODE> of this object in depth first order from
     * the given <CODE>Vertex</CODE>, performing the given <CODE>GraphVisitor</CODE> 
     * actions at the appropriate time.
     * @param vertex The <CODE>Vertex</CODE> at which the traversal is to start.
     * @param visitor The <CODE>GraphVisitor</CODE> to be used for the traversal.
     */
    private
    void
    depthFirstTraverse(
        Vertex        vertex,
        GraphVisitor  visitor
        )
    {
        VertexIterator  vIter;
        Vertex          child;
        Vertex          v;
        Vertex          firstChild;

        if (hasVisited(vertex)) {
            return;
        }

        // Marked before preVisit and before descending, so a cycle stops at an already visited
        // vertex.
        visited.add(vertex);
        visitor.preVisit(vertex);
        
        // get all descendents of this vertex
        if (graph != null) {
            // A core graph's next vertices are all adjacent ones, so a directed vertex there goes by
            // its successors; a role (an InstructionGraph, say) gives its own order.
            if (graph instanceof GraphImpl && vertex.hasRole("ValvoRia.DirectedVertex")) {
                vIter = DirectedGraph.getDirectedVertex(vertex).getSuccessors();
            } else {
                vIter = graph.getNextVertices(vertex);
            }
        } else {
            vIter = tree.getNextVertices(vertex);
        }

        // first traverse recursively from the first unvisited descendent, if there is one
        firstChild = null;
        // The same iterator is continued below, so each child is met once and in order.
        while (vIter.hasNext() && (firstChild == null)) {
            v = vIter.nextVertex();
            if (! hasVisited(v)) {
                firstChild = v;
            }
        }

        // A child refused by isDone is neither visited nor marked, so a later pass may still reach
        // it. Recursion depth grows with the path length followed.
        if ((firstChild != null) && (! visitor.isDone(firstChild))) {
            depthFirstTraverse(firstChild, visitor);
        }

        // call inVisit for each of the other unvisited descendents
        while (vIter.hasNext()) {
            child = vIter.nextVertex();
            // Checked again because an earlier child's subtree may already have visited it.
            if (! hasVisited(child)) {
                // inVisit fires on the parent between children, never before the first.
                visitor.inVisit(vertex);
                if (! visitor.isDone(child)) {
                    depthFirstTraverse(child, visitor);
                }
            }
        }

        visitor.postVisit(vertex);
    }
}
