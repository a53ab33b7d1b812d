package ValvoRia;

import java.util.List;

/**
 * Builds the spanning tree and both order lists while a DepthFirstTraversal runs, numbering each
 * vertex for DFST.
 */
public class
DFSTVisitor
    extends GraphVisitor
{
    private Tree     tree;
    private List     discovery;
    private List     finishing;
    private int      num;

    /**
     * Creates a visitor to coerce a Graph into a DFST under a depth first traversal, coercing
     * the given Tree into the DFST.
     * @param tree   The initially empty Tree into which the spanning tree is dropped.
     * @param discovery  The List to be filled with discovery order vertices
     * @param finishing  The List to be filled with finishing order vertices
     * @param debug  Whether or not to allow debugging messages.
     */
    public
    DFSTVisitor(
        Tree     tree,
        List     discovery,
        List     finishing,
        boolean  debug
        )
    {
        super(debug);
        this.tree = tree;
        this.discovery = discovery;
        this.finishing = finishing;

        num = 0;
    }

    /**
     * Creates a visitor to coerce a Graph into a DFST under a depth first traversal, coercing
     * the given Tree into the DFST.  Specifically requests no debugging.
     * @param tree   The initially empty Tree into which the spanning tree is dropped.
     * @param discovery  The List to be filled with discovery order vertices
     * @param finishing  The List to be filled with finishing order vertices
     */
    public
    DFSTVisitor(
        Tree     tree,
        List     discovery,
        List     finishing
        )
    {
        this(tree, discovery, finishing, false);
    }

    public void preVisit(Vertex vertex) {
        Edge edge = null;
        // A null parent marks the start of a traversal tree, and addEdge then gets null as the
        // source. When no edge comes back, the vertex is taken to be the tree root.
        if (parent == null) {
            edge = tree.addEdge(parent, vertex.getContents());
        } else {
            edge = tree.addEdge(parent.getContents(), vertex.getContents());
        }
        TreeVertex treeVertex;
        if (edge != null) {
            treeVertex = (TreeVertex) edge.getY();
        } else {
            treeVertex = (TreeVertex) tree.getRoot();
        }
        DFSTVertex child = (DFSTVertex) vertex.addRole(DFST.graphProperties.vertexType);
        // Points the role at the spanning tree's vertex, so parent and child queries follow the
        // tree.
        child.setTreeVertex(treeVertex);
        // postVisit draws from the same counter, so a vertex's descendants get numbers between its
        // discovery and finish numbers.
        child.setDFNumb(num++);
        discovery.add(child);
        super.preVisit(vertex);
    }

    public void postVisit(Vertex vertex) {
        DFSTVertex dfstVertex = DFST.getDFSTVertex(vertex);
        dfstVertex.setFinish(num++);
        finishing.add(dfstVertex);
        super.postVisit(vertex);
    }

    /**
     * Only a null vertex stops the descent.
     */
    public boolean isDone(Vertex vertex) {
        return vertex == null;
    }
} // end of class DFSTVisitor
