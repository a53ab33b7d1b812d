package ValvoRia;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Dominator tree role over a graph.
 *
 * vm is a parent of vn in the dominator tree iff each path from the root
 * to vn must pass through vm.
 *
 *	getLocalDom(vn).getParent() --> vm
 */
public class CSE531DomTree extends GraphRoleImpl {
	/**
	 * Rebuilt on every updateOtherHere call. Callers only ever get a clone of it through getTree.
	 */
	protected Tree innerTree;

	protected DFST dfst;

	/**
	 * Maps vertex contents to that vertex's DomVertex role. It is sized from the DFST vertex count
	 * when rebuilt.
	 */
	private HashMap localVertexMap;

	public static GraphProperties graphProperties = new GraphProperties();

	static {
		// Registers this role and its DirectedGraph and DFST dependencies under the type name that
		// getCSE531DomTree looks up.
		graphProperties.graphType = "ValvoRia.CSE531DomTree";
		graphProperties.vertexType = "ValvoRia.DomVertex";
		GraphFactory.addClass(graphProperties.graphType, CSE531DomTree.class);
		GraphFactory.addDependency(graphProperties.graphType,
				DirectedGraph.graphProperties.graphType);
		GraphFactory.addDependency(graphProperties.graphType,
				DFST.graphProperties.graphType);
	}

	public static CSE531DomTree getCSE531DomTree(Graph graph) {
		return (CSE531DomTree) graph.getRole(CSE531DomTree.graphProperties.graphType);
	}

	public static DomVertex getDomVertex(Vertex vertex) {
		return (DomVertex) vertex.getRole(graphProperties.vertexType);
	}

	public CSE531DomTree(Graph graph) {
		super(graph);
		// Builds the map and tree at once, so lookups never see an unset map.
		updateOtherHere();
	}

	public Tree getTree() {
		// Returns a clone, so changes made by the caller never reach the inner tree.
		return (Tree) innerTree.clone();
	}

	public VertexIterator getNextVertices(Vertex vertex) {
		// The vertex's contents must have been present at the last rebuild. Otherwise the lookup
		// gives null and getChildren throws.
		return getLocalDom(vertex).getChildren();
	}

	private DomVertex getLocalDom(Vertex vertex) {
		return getLocalDom(vertex.getContents());
	}

	private DomVertex getLocalDom(Object obj) {
		return (DomVertex) localVertexMap.get(obj);
	}

	// Immediate dominators by iteration (Cooper, Harvey and Kennedy): in reverse postorder, a
	// vertex's idom is the nearest common dominator of its predecessors that have one so far,
	// until nothing changes. The root's idom stays null. The tree is then built in preorder.
	private void computeIDom() {
		if (!dfst.hasRoot())
			return;
		DomVertex root = getLocalDom(dfst.getRoot());
		for (boolean changed = true; changed;) {
			changed = false;
			for (VertexIterator vIter = dfst.topOrder(); vIter.hasNext();) {
				DomVertex v = getLocalDom(vIter.nextVertex());
				DomVertex idom = null;
				for (VertexIterator pIter = DirectedGraph.getDirectedVertex(v).getPredecessors(); pIter.hasNext();) {
					DomVertex p = getLocalDom(pIter.nextVertex());
					if (p == root || p.idom != null)
						idom = (idom == null) ? p : intersect(p, idom);
				}
				if (v != root && idom != v.idom) {
					v.idom = idom;
					changed = true;
				}
			}
		}
		innerTree.addEdge(null, root.getContents());
		root.setTreeVertex((TreeVertex) innerTree.getRoot());
		for (VertexIterator vIter = dfst.forwardDiscovery(); vIter.hasNext();) {
			DomVertex v = getLocalDom(vIter.nextVertex());
			if (v.idom != null)
				v.setTreeVertex((TreeVertex) innerTree.addEdge(v.idom.getContents(), v.getContents()).getY());
		}
	}

	// The nearest common dominator: whichever of the two finishes first in the DFST climbs.
	private DomVertex intersect(DomVertex a, DomVertex b) {
		while (a != b) {
			while (DFST.getDFSTVertex(a).getFinish() < DFST.getDFSTVertex(b).getFinish())
				a = a.idom;
			while (DFST.getDFSTVertex(b).getFinish() < DFST.getDFSTVertex(a).getFinish())
				b = b.idom;
		}
		return a;
	}

	static private int count = 0;

	/**
	 * Prints one line per map entry, prefixed by i and a running index k, in HashMap order.
	 */
	public void printLocalMap(int i) {
		int k = 0;
		for (Iterator iter = localVertexMap.values().iterator(); iter.hasNext(); k++)
			System.out.println(i + " " + (k) + ":plm:" + (DomVertex) iter.next());
	}

	protected void removeVertexHere(Vertex vertex) {
		vertex.removeRole(graphProperties.vertexType);
	}

	protected void updateOtherHere() {
		// The DFST is fetched first because the map size and the vertex set both come from it.
		dfst = DFST.getDFST(this);
		innerTree = TreeFactory.createTree();
		localVertexMap = new HashMap(dfst.numVertices());
		for (VertexIterator vIter = dfst.getVertices(); vIter.hasNext();) {
			// Every DFST vertex gets a DomVertex role linked back to this graph and keyed by its
			// contents.
			DomVertex lVertex = (DomVertex) vIter.nextVertex().addRole(
					graphProperties.vertexType);
			lVertex.setInternalGraph(this);
			localVertexMap.put(lVertex.getContents(), lVertex);
		}
		// Runs last so it sees a complete map.
		computeIDom();
	}

	/**
	 * Wrapper for DomVertex.dominates(DomVertex v)
	 * 
	 * @param obj1 -
	 *            the contents of the possible dominator
	 * @param obj2 -
	 *            the contents of the possibly dominated vertex
	 * @return - true if obj1 dominates obj2
	 */
	public boolean dominates(Object obj1, Object obj2) {
		// Looks vertices up through getVertex, not through localVertexMap.
		return getDomVertex(getVertex(obj1))
				.dominates(getDomVertex(getVertex(obj2)));
	}

	/**
	 * Vertices and edges come from the inner tree, not the underlying graph.
	 */
	public VertexIterator getVertices() {
		return innerTree.getVertices();
	}

	public EdgeIterator getEdges() {
		return innerTree.getEdges();
	}

	// builds a small sample graph rooted at "1"
	public static Graph genMyGraph() {
		// Edges 1->2 and 1->3 with root 1, so 1 dominates both 2 and 3.
		Graph graph = GraphFactory.createGraph();
		String n1 = "1";
		String n2 = "2";
		String n3 = "3";
		graph.addEdge(n1, n2);
		graph.addEdge(n1, n3);
		graph.setRoot(n1);
		graph.setName("MyGraph");
		return graph;
	}
}
