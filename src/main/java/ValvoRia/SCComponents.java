/*
 * Finds the strongly connected components of the attached directed graph and keeps them as a
 * forest with one tree per component. The static block registers the role type with GraphFactory
 * and records its dependencies on the DirectedGraph and DFST role types, and doit reads both of
 * those roles. The constructor and updateOtherHere both rebuild the forest from scratch.
 * getComponents and getTrailer then read the result.
 */
package ValvoRia;

import java.util.ArrayList;

public class SCComponents extends GraphRoleImpl {
    /**
     * Each doit call replaces this with a new Forest, so a reference taken earlier from
     * getComponents keeps the old result.
     */
    protected Forest components;

    public static GraphProperties graphProperties = new GraphProperties();
    static {
        graphProperties.graphType = "ValvoRia.SCComponents";
        graphProperties.vertexType = "ValvoRia.SCCVertex";
        GraphFactory.addClass(graphProperties.graphType, SCComponents.class);
        GraphFactory.addDependency(graphProperties.graphType, 
                                   DirectedGraph.graphProperties.graphType);
        GraphFactory.addDependency(graphProperties.graphType,
                                   DFST.graphProperties.graphType,
                                   DirectedGraph.graphProperties.graphType);
    }

    public static SCComponents getSCComponents(Graph g) {
        return (SCComponents) g.getRole(graphProperties.graphType);
    }

    public static SCCVertex getSCCVertex(Vertex v) {
        return (SCCVertex) v.getRole(graphProperties.vertexType);
    }

    public SCComponents(Graph g) {
        super(g);
        doit();
    }

    // Traverses the transpose in decreasing finishing order of the DFST;
    // each new traversal tree is one strongly connected component.
    private void doit() {
        components = new Forest();
        // The depth-first walk runs on dg, while the start order comes from this graph's DFST
        // role.
        DirectedGraph dg = DirectedGraph.getDirectedGraph(this).transpose();
        DepthFirstTraversal trav = new DepthFirstTraversal(dg);
        VertexIterator vIter = DFST.getDFST(this).backwardFinishing();
        while(vIter.hasNext()) {
	    Vertex v = vIter.nextVertex();
            // A vertex reached from an earlier start already belongs to an earlier component, so
            // no new tree is begun for it.
            if (!trav.hasVisited(v)) { // add new component
                // find new sub tree
		Tree component = TreeFactory.createTree();
		GraphVisitor vis = 
	    new DFSTVisitor(component, new ArrayList(), new ArrayList());
		// The start vertex is looked up in dg by its contents, so vertices of the two graphs are
		// matched through their contents objects.
		trav.traverse(dg.getVertex(v.getContents()), vis);
		components.addTree(component);
            }
        }
    }

    public Forest getComponents() { return components; }

    public String getTrailer() {
        // For example, a forest of three trees prints as "COMPONENTS (3)" followed by the forest's
        // own string form on the next line.
        return "COMPONENTS (" + components.numTrees() + ")\n" +
               components;
    }

    /**
     * Recomputes the whole forest and discards the previous one rather than patching it.
     */
    protected void updateOtherHere() {
        doit();
    }
}
