/*
 * Checks that a directed view taken from a general graph reports the same vertices, edges and
 * adjacency as that graph. It also checks that the view counts predecessors, successors, incoming
 * and outgoing edges, treating the first argument of addEdge as the source. Before each test,
 * setUp builds a six-vertex, five-edge graph and wraps it in the directed view. Each test then
 * changes either the base graph or the view, calls update on the object it changed, and asserts
 * the counts seen through both. Directed counts are read by looking a vertex up in the base graph
 * and turning it into a directed vertex with DirectedGraph.getDirectedVertex.
 */
package junit;

import ValvoRia.DirectedGraph;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * JUnit 3 test case: TestSuite collects the public methods whose names start with test, and setUp
 * runs before each one.
 */
public class DirectedTest extends TestCase {
	
	/**
	 * Shared by all tests but replaced in every setUp call, so each test starts from the same
	 * freshly built graph and view rather than from whatever an earlier test left behind.
	 */
	static Graph graph;
	static DirectedGraph dirGraph;
	
	/**
	 * Vertex keys: v1 to v6 are built in setUp, while v7 to v11 only appear when tests add edges
	 * that touch them.
	 */
	static String v1 = "v1";
	static String v2 = "v2";
	static String v3 = "v3";
	static String v4 = "v4";
	static String v5 = "v5";
	static String v6 = "v6";
	static String v7 = "v7";
	static String v8 = "v8";
	static String v9 = "v9";
	static String v10 = "v10";
	static String v11 = "v11";
	
	public DirectedTest(String name) {
		super(name);
	}

	/**
	 * Runs every test in this class with the text-mode runner, which prints its report to standard
	 * output.
	 */
	public static void main(String args[]) {
		TestRunner.run(suite());
	}
	
	/**
	 * Builds the suite from the class object. It looks the class up by name on the first call and
	 * caches it in testClass for later calls; a failed lookup surfaces as NoClassDefFoundError
	 * from classForName.
	 */
	public static Test suite() {
		return new TestSuite(testClass == null
				? (testClass = classForName("junit.DirectedTest"))
						: testClass);
	}
	
/**
 * Each assertion checks the count right after one step, so a failure points to the exact addVertex
 * or addEdge that went wrong and fails whichever test is being set up.
 */
protected void setUp() {
		graph = GraphFactory.createGraph();

		graph.addVertex(v1);
		assertEquals(1, graph.numVertices());

		graph.addVertex(v2);
		assertEquals(2, graph.numVertices());

		graph.addVertex(v3);
		assertEquals(3, graph.numVertices());

		graph.addVertex(v4);
		assertEquals(4, graph.numVertices());

		// The resulting edges are v1 to v4, v2 to v3, v4 to v2, v4 to v6 and v2 to v5; the
		// directed counts in the tests treat the first argument as the tail.
		graph.addEdge(v1,v4);
		assertEquals(1, graph.numEdges());

		graph.addEdge(v2,v3);
		assertEquals(2, graph.numEdges());

		graph.addEdge(v4,v2);
		assertEquals(3, graph.numEdges());

		// v6 was never passed to addVertex, so this call also creates it and the vertex count
		// rises from 4 to 5 along with the edge count; the next call does the same for v5.
		graph.addEdge(v4,v6);
		assertEquals(5, graph.numVertices());
		assertEquals(4, graph.numEdges());

		graph.addEdge(v2,v5);
		assertEquals(6, graph.numVertices());
		assertEquals(5, graph.numEdges());

		// num adj vertices
		assertEquals(1, graph.getVertex(v1).numAdjacentVertices());
		// v2 touches v3, v4 and v5, and v4 touches v1, v2 and v6, hence 3 each; every other vertex
		// has one neighbour.
		assertEquals(3, graph.getVertex(v2).numAdjacentVertices());
		assertEquals(1, graph.getVertex(v3).numAdjacentVertices());
		assertEquals(3, graph.getVertex(v4).numAdjacentVertices());
		assertEquals(1, graph.getVertex(v5).numAdjacentVertices());
		assertEquals(1, graph.getVertex(v6).numAdjacentVertices());
		
		// num incident edges
		assertEquals(1, graph.getVertex(v1).numIncidentEdges());
		assertEquals(3, graph.getVertex(v2).numIncidentEdges());
		assertEquals(1, graph.getVertex(v3).numIncidentEdges());
		assertEquals(3, graph.getVertex(v4).numIncidentEdges());
		assertEquals(1, graph.getVertex(v5).numIncidentEdges());
		assertEquals(1, graph.getVertex(v6).numIncidentEdges());

		//are adjacent
		assertTrue(graph.areAdjacent(v1, v4));
		assertTrue(graph.areAdjacent(v2, v3));
		assertTrue(graph.areAdjacent(v4, v2));
		assertTrue(graph.areAdjacent(v2, v5));
		assertTrue(graph.areAdjacent(v4, v6));

		// addRole with the directed graph type returns a view over the same graph, cast to
		// DirectedGraph to reach its directed queries.
		dirGraph = (DirectedGraph) graph.addRole(DirectedGraph.graphProperties.graphType);
	}


	/**
	 * Asserts that the view first matches the undirected counts from setUp, then gives the
	 * directed counts, then that edits made on either side reach the other after update.
	 */
	public void testDirectedGraph() {
		assertEquals(6, dirGraph.numVertices());
		assertEquals(5, dirGraph.numEdges());

		// num adj vertices
		assertEquals(1, dirGraph.getVertex(v1).numAdjacentVertices());
		assertEquals(3, dirGraph.getVertex(v2).numAdjacentVertices());
		assertEquals(1, dirGraph.getVertex(v3).numAdjacentVertices());
		assertEquals(3, dirGraph.getVertex(v4).numAdjacentVertices());
		assertEquals(1, dirGraph.getVertex(v5).numAdjacentVertices());
		assertEquals(1, dirGraph.getVertex(v6).numAdjacentVertices());
		
		// num incident edges
		assertEquals(1, dirGraph.getVertex(v1).numIncidentEdges());
		assertEquals(3, dirGraph.getVertex(v2).numIncidentEdges());
		assertEquals(1, dirGraph.getVertex(v3).numIncidentEdges());
		assertEquals(3, dirGraph.getVertex(v4).numIncidentEdges());
		assertEquals(1, dirGraph.getVertex(v5).numIncidentEdges());
		assertEquals(1, dirGraph.getVertex(v6).numIncidentEdges());

		//are adjacent
		assertTrue(dirGraph.areAdjacent(v1, v4));
		assertTrue(dirGraph.areAdjacent(v2, v3));
		assertTrue(dirGraph.areAdjacent(v4, v2));
		assertTrue(dirGraph.areAdjacent(v2, v5));
		assertTrue(dirGraph.areAdjacent(v4, v6));
		
		// num predecessors				
		assertEquals(0, DirectedGraph.getDirectedVertex(graph.getVertex(v1)).numPredecessors() );
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v2)).numPredecessors() );
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v3)).numPredecessors() );
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v4)).numPredecessors() );
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v5)).numPredecessors() );
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v6)).numPredecessors() );

		// num incoming edges
		assertEquals(0, DirectedGraph.getDirectedVertex(graph.getVertex(v1)).numIncomingEdges() );
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v2)).numIncomingEdges() );
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v3)).numIncomingEdges());
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v4)).numIncomingEdges());
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v5)).numIncomingEdges());
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v6)).numIncomingEdges());



		// num successors
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v1)).numSuccessors() );
		assertEquals(2, DirectedGraph.getDirectedVertex(graph.getVertex(v2)).numSuccessors() );
		assertEquals(0, DirectedGraph.getDirectedVertex(graph.getVertex(v3)).numSuccessors() );
		assertEquals(2, DirectedGraph.getDirectedVertex(graph.getVertex(v4)).numSuccessors() );
		assertEquals(0, DirectedGraph.getDirectedVertex(graph.getVertex(v5)).numSuccessors() );
		assertEquals(0, DirectedGraph.getDirectedVertex(graph.getVertex(v6)).numSuccessors() );
	
		// num outgoing
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v1)).numOutgoingEdges() );
		assertEquals(2, DirectedGraph.getDirectedVertex(graph.getVertex(v2)).numOutgoingEdges() );
		assertEquals(0, DirectedGraph.getDirectedVertex(graph.getVertex(v3)).numOutgoingEdges() );
		assertEquals(2, DirectedGraph.getDirectedVertex(graph.getVertex(v4)).numOutgoingEdges() );
		assertEquals(0, DirectedGraph.getDirectedVertex(graph.getVertex(v5)).numOutgoingEdges() );
		assertEquals(0, DirectedGraph.getDirectedVertex(graph.getVertex(v6)).numOutgoingEdges() );
		
		//add a vertex to main graph..and see what happens to directed graph 
		
		 graph.addEdge(v1,v7);
		
		// The edge from v1 to v7 was added through the base graph and must show up in the view: 7
		// vertices and 6 edges, with v1 going from 1 successor to 2 while keeping 0 predecessors.
		graph.update();
		
		assertEquals(7, dirGraph.numVertices());
		assertEquals(6, dirGraph.numEdges());
		
		// num predecessors				
		assertEquals(0, DirectedGraph.getDirectedVertex(graph.getVertex(v1)).numPredecessors() );
		assertEquals(0, DirectedGraph.getDirectedVertex(graph.getVertex(v1)).numIncomingEdges() );
		
		// num successors
		assertEquals(2, DirectedGraph.getDirectedVertex(graph.getVertex(v1)).numSuccessors() );
		assertEquals(2, DirectedGraph.getDirectedVertex(graph.getVertex(v1)).numOutgoingEdges() );
		
		// add a new edge to directed graph 
		dirGraph.addEdge(v2, v7);

		
		// This time the edge from v2 to v7 was added through the view. v7 already exists, so only
		// the edge count rises, to 7, and v2 now has successors v3, v5 and v7.
		dirGraph.update();
		
		assertEquals(7, dirGraph.numVertices());
		assertEquals(7, dirGraph.numEdges());
		
		// num predecessors				
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v2)).numPredecessors() );
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v2)).numIncomingEdges() );
		
		// num successors
		assertEquals(3, DirectedGraph.getDirectedVertex(graph.getVertex(v2)).numSuccessors() );
		assertEquals(3, DirectedGraph.getDirectedVertex(graph.getVertex(v2)).numOutgoingEdges() );
		
		
		//add a different part to the multi graph...
		graph.addEdge(v8, v9);
		// v8 and v9 form a separate component not joined to the earlier vertices; both are new,
		// giving 9 vertices and 8 edges in the view.
		graph.update();
		
		assertEquals(9, dirGraph.numVertices());
		assertEquals(8, dirGraph.numEdges());
		
		// num predecessors				
		assertEquals(0, DirectedGraph.getDirectedVertex(graph.getVertex(v8)).numPredecessors() );
		assertEquals(0, DirectedGraph.getDirectedVertex(graph.getVertex(v8)).numIncomingEdges() );
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v8)).numSuccessors() );
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v8)).numOutgoingEdges() );
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v9)).numIncomingEdges() );
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v9)).numPredecessors() );
		assertEquals(0, DirectedGraph.getDirectedVertex(graph.getVertex(v9)).numSuccessors() );
		assertEquals(0, DirectedGraph.getDirectedVertex(graph.getVertex(v9)).numOutgoingEdges() );
		
		
		//add a different part to the directed graph...
		dirGraph.addEdge(v10, v11);
		// The edge from v10 to v11 was added through the view, with both vertices new. The lookups
		// below go through graph.getVertex, so they also check that vertices created via the view
		// exist in the base graph.
		dirGraph.update();
		
		assertTrue(dirGraph.areAdjacent(v10, v11));
		assertEquals(11, dirGraph.numVertices());
		assertEquals(9, dirGraph.numEdges());
		
		// num predecessors				
		assertEquals(0, DirectedGraph.getDirectedVertex(graph.getVertex(v10)).numPredecessors() );
		assertEquals(0, DirectedGraph.getDirectedVertex(graph.getVertex(v10)).numIncomingEdges() );
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v10)).numSuccessors() );
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v10)).numOutgoingEdges() );
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v11)).numIncomingEdges() );
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v11)).numPredecessors() );
		assertEquals(0, DirectedGraph.getDirectedVertex(graph.getVertex(v11)).numSuccessors() );
		assertEquals(0, DirectedGraph.getDirectedVertex(graph.getVertex(v11)).numOutgoingEdges() );
				
		
	}
	
	/**
	 * Removing a vertex through the base graph must drop it and its incident edges from both the
	 * base graph and the view.
	 */
	public void testremoveVertex(){
		//sanity check
		assertTrue(graph.inGraph(v3));
		assertTrue(dirGraph.inGraph(v3));
		assertTrue(graph.hasEdge(v2, v3));
		assertTrue(dirGraph.hasEdge(v2, v3));
		
		graph.removeVertex(v3);
		
		graph.update();
		//main copy should update
		assertTrue(!graph.inGraph(v3));
		assertTrue(!dirGraph.inGraph(v3));
		assertTrue(!graph.hasEdge(v2, v3));
		assertTrue(!dirGraph.hasEdge(v2, v3));
		
		
		//checkout the directed graph
		assertEquals(2, DirectedGraph.getDirectedVertex(graph.getVertex(v2)).numAdjacentVertices() );
		assertEquals(2, DirectedGraph.getDirectedVertex(graph.getVertex(v2)).numIncidentEdges());
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v2)).numPredecessors());
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v2)).numSuccessors());
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v2)).numIncomingEdges());
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v2)).numOutgoingEdges());
		
		
	
		
	}
	
	
	/**
	 * Removing the edge from v2 to v5 deletes only that edge; v5 stays in the graph with no
	 * neighbours.
	 */
	public void testRemoveEdge(){
		
		graph.removeEdge(v2, v5);
		
		graph.update();
		

		// num adj vertices
		assertEquals(1, graph.getVertex(v1).numAdjacentVertices());
		// v2 drops from 3 neighbours to 2 and v5 from 1 to 0; every other count is unchanged from
		// setUp.
		assertEquals(2, graph.getVertex(v2).numAdjacentVertices());
		assertEquals(1, graph.getVertex(v3).numAdjacentVertices());
		assertEquals(3, graph.getVertex(v4).numAdjacentVertices());
		assertEquals(0, graph.getVertex(v5).numAdjacentVertices());
		assertEquals(1, graph.getVertex(v6).numAdjacentVertices());
		
		// num incident edges
		assertEquals(1, graph.getVertex(v1).numIncidentEdges());
		assertEquals(2, graph.getVertex(v2).numIncidentEdges());
		assertEquals(1, graph.getVertex(v3).numIncidentEdges());
		assertEquals(3, graph.getVertex(v4).numIncidentEdges());
		assertEquals(0, graph.getVertex(v5).numIncidentEdges());
		assertEquals(1, graph.getVertex(v6).numIncidentEdges());


		
		
		// num predecessors				
		assertEquals(0, DirectedGraph.getDirectedVertex(graph.getVertex(v1)).numPredecessors() );
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v2)).numPredecessors() );
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v3)).numPredecessors() );
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v4)).numPredecessors() );
		// v5 lost its only incoming edge, and below v2 keeps just one successor, v3.
		assertEquals(0, DirectedGraph.getDirectedVertex(graph.getVertex(v5)).numPredecessors() );
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v6)).numPredecessors() );

		// num incoming edges
		assertEquals(0, DirectedGraph.getDirectedVertex(graph.getVertex(v1)).numIncomingEdges() );
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v2)).numIncomingEdges() );
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v3)).numIncomingEdges());
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v4)).numIncomingEdges());
		assertEquals(0, DirectedGraph.getDirectedVertex(graph.getVertex(v5)).numIncomingEdges());
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v6)).numIncomingEdges());



		// num successors
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v1)).numSuccessors() );
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v2)).numSuccessors() );
		assertEquals(0, DirectedGraph.getDirectedVertex(graph.getVertex(v3)).numSuccessors() );
		assertEquals(2, DirectedGraph.getDirectedVertex(graph.getVertex(v4)).numSuccessors() );
		assertEquals(0, DirectedGraph.getDirectedVertex(graph.getVertex(v5)).numSuccessors() );
		assertEquals(0, DirectedGraph.getDirectedVertex(graph.getVertex(v6)).numSuccessors() );
	
		// num outgoing
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v1)).numOutgoingEdges() );
		assertEquals(1, DirectedGraph.getDirectedVertex(graph.getVertex(v2)).numOutgoingEdges() );
		assertEquals(0, DirectedGraph.getDirectedVertex(graph.getVertex(v3)).numOutgoingEdges() );
		assertEquals(2, DirectedGraph.getDirectedVertex(graph.getVertex(v4)).numOutgoingEdges() );
		assertEquals(0, DirectedGraph.getDirectedVertex(graph.getVertex(v5)).numOutgoingEdges() );
		assertEquals(0, DirectedGraph.getDirectedVertex(graph.getVertex(v6)).numOutgoingEdges() );
		
		
		
		
	}
	
	/**
	 * Cache for the class object used by suite; it stays null until the first suite call.
	 */
	static Class testClass;

	/**
	 * Loads a class by name and turns the checked ClassNotFoundException into the unchecked
	 * NoClassDefFoundError with the same message, so suite need not declare the exception.
	 */
	static Class classForName(String className) {
		try {
			return (Class.forName(className));
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
