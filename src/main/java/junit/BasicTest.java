package junit;

import ValvoRia.DFST;
import ValvoRia.DirectedGraph;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class BasicTest extends TestCase
{
	/**
	 * Reassigned in setUp before every test, so each test starts from the same six-vertex graph
	 * and changes made by one test never reach another.
	 */
	static Graph graph;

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

	// cached class object of this test, loaded lazily by suite()
	static Class basicTestClass;

    public BasicTest(String name)
    {
        super(name);
    }

    public static void main(String args[])
    {
        junit.textui.TestRunner.run(suite());
    }

    /**
     * TestSuite runs every public method named test* in the class, so a new test needs no
     * registration here.
     */
    public static Test suite()
    {
        // The Class object is looked up once and reused on later calls.
        return new TestSuite(basicTestClass == null ? (basicTestClass = class$("junit.BasicTest")) : basicTestClass);
    }

    /**
     * A failing assertion here fails each test before its own body runs, so these checks guard
     * every test's starting state.
     */
    protected void setUp()
    {
        graph = GraphFactory.createGraph();
        graph.addVertex(v1);
        assertEquals(1, graph.numVertices());
        graph.addVertex(v2);
        assertEquals(2, graph.numVertices());
        graph.addVertex(v3);
        assertEquals(3, graph.numVertices());
        graph.addVertex(v4);
        assertEquals(4, graph.numVertices());

        // add some edges to the graph
        graph.addEdge(v1, v4);
        assertEquals(1, graph.numEdges());
        graph.addEdge(v2, v3);
        assertEquals(2, graph.numEdges());
        graph.addEdge(v4, v2);
        assertEquals(3, graph.numEdges());
        // v6 does not exist yet, so this edge adds the vertex as well: 5 vertices, 4 edges.
        graph.addEdge(v4, v6);
        // the missing vertex v6 should have been created
        assertEquals(5, graph.numVertices());
        assertEquals(4, graph.numEdges());

        // add another edge, which also creates the missing vertex v5
        graph.addEdge(v2, v5);
        assertEquals(6, graph.numVertices());
        assertEquals(5, graph.numEdges());

        // test the number of adjacent vertices
        assertEquals(1, graph.getVertex(v1).numAdjacentVertices());
        // The counts are symmetric. v2 reaches v3 and v5 through its own edges and v4 through
        // addEdge(v4, v2), giving 3. v4 reaches v1, v2 and v6, also giving 3.
        assertEquals(3, graph.getVertex(v2).numAdjacentVertices());
        assertEquals(1, graph.getVertex(v3).numAdjacentVertices());
        assertEquals(3, graph.getVertex(v4).numAdjacentVertices());
        assertEquals(1, graph.getVertex(v5).numAdjacentVertices());
        assertEquals(1, graph.getVertex(v6).numAdjacentVertices());

        // test the number of incident edges
        assertEquals(1, graph.getVertex(v1).numIncidentEdges());
        assertEquals(3, graph.getVertex(v2).numIncidentEdges());
        assertEquals(1, graph.getVertex(v3).numIncidentEdges());
        assertEquals(3, graph.getVertex(v4).numIncidentEdges());
        assertEquals(1, graph.getVertex(v5).numIncidentEdges());
        assertEquals(1, graph.getVertex(v6).numIncidentEdges());

        // test that selected vertices are now adjacent
        assertTrue(graph.areAdjacent(v1, v4));
        assertTrue(graph.areAdjacent(v2, v3));
        assertTrue(graph.areAdjacent(v4, v2));
        assertTrue(graph.areAdjacent(v4, v6));
        assertTrue(graph.areAdjacent(v2, v5));
    }

    public void testRemoveVertex()
    {
        // remove a couple of vertices, this should also remove their associated edges
        graph.removeVertex(v2);
        // Removing v2 drops its three edges (v2-v3, v4-v2, v2-v5), leaving 5 vertices and 2 edges.
        // Removing v3 then removes a vertex with no edges left, giving 4 vertices.
        graph.removeVertex(v3);
        assertEquals(4, graph.numVertices());
        assertEquals(2, graph.numEdges());

        // recheck the number of adjacent vertices per vertex
        assertEquals(1, graph.getVertex(v1).numAdjacentVertices());
        assertEquals(2, graph.getVertex(v4).numAdjacentVertices());
        // v5 lost its only edge but stays in the graph as an isolated vertex.
        assertEquals(0, graph.getVertex(v5).numAdjacentVertices());
        assertEquals(1, graph.getVertex(v6).numAdjacentVertices());

        // recheck the number of incident edges per vertex
        assertEquals(1, graph.getVertex(v1).numIncidentEdges());
        assertEquals(2, graph.getVertex(v4).numIncidentEdges());
        assertEquals(0, graph.getVertex(v5).numIncidentEdges());
        assertEquals(1, graph.getVertex(v6).numIncidentEdges());

        // recheck for remaining edges
        assertTrue(graph.areAdjacent(v1, v4));
        assertTrue(graph.areAdjacent(v4, v6));
    }
    
    public void testSwap()
    {
        // swap two vertices
        graph.swap(v1, v2);
        // Swapping exchanges the positions of v1 and v2, not their edge sets by count. The totals
        // stay at 6 vertices and 5 edges, v2 now has v1's single neighbour v4, and v1 has v3, v4
        // and v5.
        assertEquals(6, graph.numVertices());
        assertEquals(5, graph.numEdges());

        // recheck the number of adjacent vertices per vertex
        assertEquals(1, graph.getVertex(v2).numAdjacentVertices());
        assertEquals(3, graph.getVertex(v1).numAdjacentVertices());
        assertEquals(1, graph.getVertex(v3).numAdjacentVertices());
        assertEquals(3, graph.getVertex(v4).numAdjacentVertices());
        assertEquals(1, graph.getVertex(v5).numAdjacentVertices());
        assertEquals(1, graph.getVertex(v6).numAdjacentVertices());

        // recheck the number of incident edges per vertex
        assertEquals(1, graph.getVertex(v2).numIncidentEdges());
        assertEquals(3, graph.getVertex(v1).numIncidentEdges());
        assertEquals(1, graph.getVertex(v3).numIncidentEdges());
        assertEquals(3, graph.getVertex(v4).numIncidentEdges());
        assertEquals(1, graph.getVertex(v5).numIncidentEdges());
        assertEquals(1, graph.getVertex(v6).numIncidentEdges());

        // now, recheck for connectivity
        assertTrue(graph.areAdjacent(v2, v4));
        assertTrue(graph.areAdjacent(v1, v3));
        assertTrue(graph.areAdjacent(v4, v1));
        assertTrue(graph.areAdjacent(v1, v5));
        assertTrue(graph.areAdjacent(v4, v6));

        // swap again, things should return to the way they were
        graph.swap(v1, v2);
        assertEquals(6, graph.numVertices());
        assertEquals(5, graph.numEdges());

        // recheck the number of adjacent vertices per vertex
        assertEquals(1, graph.getVertex(v1).numAdjacentVertices());
        assertEquals(3, graph.getVertex(v2).numAdjacentVertices());
        assertEquals(1, graph.getVertex(v3).numAdjacentVertices());
        assertEquals(3, graph.getVertex(v4).numAdjacentVertices());
        assertEquals(1, graph.getVertex(v5).numAdjacentVertices());
        assertEquals(1, graph.getVertex(v6).numAdjacentVertices());

        // recheck the number of incident edges per vertex
        assertEquals(1, graph.getVertex(v1).numIncidentEdges());
        assertEquals(3, graph.getVertex(v2).numIncidentEdges());
        assertEquals(1, graph.getVertex(v3).numIncidentEdges());
        assertEquals(3, graph.getVertex(v4).numIncidentEdges());
        assertEquals(1, graph.getVertex(v5).numIncidentEdges());
        assertEquals(1, graph.getVertex(v6).numIncidentEdges());
        
        // now, recheck for connectivity
        assertTrue(graph.areAdjacent(v1, v4));
        assertTrue(graph.areAdjacent(v2, v3));
        assertTrue(graph.areAdjacent(v4, v2));
        assertTrue(graph.areAdjacent(v2, v5));
        assertTrue(graph.areAdjacent(v4, v6));
    }

    public void testReplace()
    {
        // replace a vertex with another
        graph.replace(v2, v7);
        // v7 did not exist before this call, yet the vertex count stays at 6. v7 takes over v2's
        // place and all three of its edges rather than being added alongside it.
        assertEquals(6, graph.numVertices());
        assertEquals(5, graph.numEdges());

        // recheck the number of adjacent vertices per vertex
        assertEquals(1, graph.getVertex(v1).numAdjacentVertices());
        assertEquals(3, graph.getVertex(v7).numAdjacentVertices());
        assertEquals(1, graph.getVertex(v3).numAdjacentVertices());
        assertEquals(3, graph.getVertex(v4).numAdjacentVertices());
        assertEquals(1, graph.getVertex(v5).numAdjacentVertices());
        assertEquals(1, graph.getVertex(v6).numAdjacentVertices());

        // recheck the number of incident edges per vertex
        assertEquals(1, graph.getVertex(v1).numIncidentEdges());
        assertEquals(3, graph.getVertex(v7).numIncidentEdges());
        assertEquals(1, graph.getVertex(v3).numIncidentEdges());
        assertEquals(3, graph.getVertex(v4).numIncidentEdges());
        assertEquals(1, graph.getVertex(v5).numIncidentEdges());
        assertEquals(1, graph.getVertex(v6).numIncidentEdges());

        // replace this back
        graph.replace(v7, v2);
        assertEquals(6, graph.numVertices());
        assertEquals(5, graph.numEdges());

        // recheck the number of adjacent vertices per vertex
        assertEquals(1, graph.getVertex(v1).numAdjacentVertices());
        assertEquals(3, graph.getVertex(v2).numAdjacentVertices());
        assertEquals(1, graph.getVertex(v3).numAdjacentVertices());
        assertEquals(3, graph.getVertex(v4).numAdjacentVertices());
        assertEquals(1, graph.getVertex(v5).numAdjacentVertices());
        assertEquals(1, graph.getVertex(v6).numAdjacentVertices());

        // recheck the number of incident edges per vertex
        assertEquals(1, graph.getVertex(v1).numIncidentEdges());
        assertEquals(3, graph.getVertex(v2).numIncidentEdges());
        assertEquals(1, graph.getVertex(v3).numIncidentEdges());
        assertEquals(3, graph.getVertex(v4).numIncidentEdges());
        assertEquals(1, graph.getVertex(v5).numIncidentEdges());
        assertEquals(1, graph.getVertex(v6).numIncidentEdges());
    }

    public void testSetRoot()
    {
        // A freshly built graph has no root, so isRoot(null) holds until setRoot is called.
        assertTrue(graph.isRoot(null));
        graph.setRoot(v1);
        assertTrue(!graph.isRoot(null));
        assertTrue(graph.isRoot(v1));
    }

    /*
        This test attaches the DFST role to the test graph and then builds a tree
        onto it.  The edges added here link v5 to v7, v7 to v8, v9 and v10, and
        each of v8, v9 and v10 to v11.
    */
    public void testDFSTObserver1()
    {
        // root the graph at v1
        graph.setRoot(v1);
        
        // attach the DFST graph properties to the graph
        graph.addRole(DFST.graphProperties.graphType);

        // add edges to complete the tree
        graph.addEdge(v5, v7);
        // v8, v9 and v10 all lead on to v11, giving three paths into v11. A depth-first tree keeps
        // only one of them. This test has no assertions and passes as long as update() throws
        // nothing.
        graph.addEdge(v7, v8);
        graph.addEdge(v7, v9);
        graph.addEdge(v7, v10);
        graph.addEdge(v8, v11);
        graph.addEdge(v9, v11);
        graph.addEdge(v10, v11);

        // run the update for the DFS
        graph.update();
    }

    /*
        This is the same as testDFSTObserver1, except it performs the same operations
        on a directed graph.
     */
    public void testDFSTObserver2()
    {
        // root the graph at v1
        graph.setRoot(v1);

		// turn this graph into a DirectedGraph, and then attach the DFST graph
		// properties to the graph
        graph.addRole(DirectedGraph.graphProperties.graphType);
        graph.addRole(DFST.graphProperties.graphType);

        // add edges to complete the tree
        graph.addEdge(v5, v7);
        // The only difference from testDFSTObserver1 is that v9 is linked from v7 before v8.
        graph.addEdge(v7, v9);
        graph.addEdge(v7, v8);
        graph.addEdge(v7, v10);
        graph.addEdge(v8, v11);
        graph.addEdge(v9, v11);
        graph.addEdge(v10, v11);

        // run the update for the DFS
        graph.update();
    }

    public void testDFSTObserver3()
    {
        // root the graph at v1
        graph.setRoot(v1);

		// turn this graph into a DirectedGraph, and then attach the DFST graph
        // properties to the graph
        DirectedGraph dirGraph = (DirectedGraph)graph.addRole(DirectedGraph.graphProperties.graphType);
        // The role object returned for DirectedGraph is passed as the second argument when the
        // DFST role is attached.
        graph.addRole(DFST.graphProperties.graphType, dirGraph);

        // add edges to complete the tree
        graph.addEdge(v5, v7);
        // Here v10 is linked from v7 first, another order of v7's outgoing edges.
        graph.addEdge(v7, v10);
        graph.addEdge(v7, v8);
        graph.addEdge(v7, v9);
        graph.addEdge(v8, v11);
        graph.addEdge(v9, v11);
        graph.addEdge(v10, v11);

        // run the update for the DFS
        graph.update();
    }

    public void testDFSTObserver4()
    {
        // root the graph at v1
        graph.setRoot(v1);

		// turn this graph into a DirectedGraph, and then attach the DFST graph
		// properties to the graph
        DirectedGraph dirGraph = (DirectedGraph)graph.addRole(DirectedGraph.graphProperties.graphType);
        graph.addRole(DFST.graphProperties.graphType, dirGraph);

		// now remove an edge, disconnecting v5 from the rest of the graph
        graph.removeEdge(v2, v5);
        graph.update();
    }
    
    static Class class$(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // The checked ClassNotFoundException is rethrown as NoClassDefFoundError, an unchecked
            // Error, so suite() needs no throws clause.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
