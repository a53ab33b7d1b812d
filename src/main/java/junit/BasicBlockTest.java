/*
 * Checks that the basic-block role built over a small graph groups its vertices into the expected
 * blocks, and that this grouping follows later edits to the graph. setUp builds a nine-vertex
 * graph mostly through addEdge calls, roots it at v1, attaches the BasicBlockGraph role and
 * asserts the starting layout. Every test method therefore begins from the same fixture held in
 * the static fields. Each test edits the graph, calls update(), and then re-checks vertex degrees,
 * the block graph's size and the size of the block each vertex belongs to.
 */
package junit;

import ValvoRia.BasicBlock;
import ValvoRia.BasicBlockGraph;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.Vertex;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class BasicBlockTest extends TestCase 
{
  /**
   * Shared through static fields, but rebuilt in setUp, which JUnit runs before each test method,
   * so one test's edits do not carry into the next.
   */
  static Graph graph;
  /**
   * The role object returned by addRole in setUp; tests read its counts after their edits and
   * update() without fetching it again.
   */
  static BasicBlockGraph bbg;
  
  /**
   * Vertex keys: addVertex and addEdge take these strings, and getVertex looks vertices up by
   * them.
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
  

  /**
   * The name picks which test method this instance runs, as TestCase requires.
   */
  public BasicBlockTest(String name) 
  {
    super(name);
  }
  
  public static void main(String[] args) 
  {
    TestRunner.run(suite());
  }

  public static Test suite() 
  {
    // Builds a suite from the public test methods of this class, loading the class by name on
    // first use and reusing the cached Class after that.
    return new TestSuite(basicBlockTestClass == null ? (basicBlockTestClass = classForName("junit.BasicBlockTest")) : basicBlockTestClass);
  }
  
	protected void setUp() 
  {
    // A fresh, empty graph, so the vertex and edge counts asserted below start from zero.
    graph = GraphFactory.createGraph();
    
    graph.addVertex(v1);
    assertEquals(1, graph.numVertices());    
    graph.addVertex(v2);    
    assertEquals(2, graph.numVertices());    
    graph.addVertex(v3);
    assertEquals(3, graph.numVertices());    
    graph.addVertex(v4);
    assertEquals(4, graph.numVertices());
    
    // Only v1 to v4 were added explicitly; the vertex counts show that addEdge creates missing
    // endpoints, reaching 8 once v5, v6, v7 and v8 exist, with v9 created by the v8-v9 edge.
    graph.addEdge(v1, v2);
    assertEquals(1, graph.numEdges());
    graph.addEdge(v2, v3);
    assertEquals(2, graph.numEdges());
    graph.addEdge(v2, v6);
    assertEquals(3, graph.numEdges());
    graph.addEdge(v3, v4);
    assertEquals(4, graph.numEdges());
    graph.addEdge(v4, v5);
    assertEquals(5, graph.numEdges());
    graph.addEdge(v5, v8);
    assertEquals(6, graph.numEdges());
    graph.addEdge(v6, v7);    
    assertEquals(8, graph.numVertices());
    assertEquals(7, graph.numEdges());
    graph.addEdge(v7, v8);
    assertEquals(8, graph.numVertices());
    assertEquals(8, graph.numEdges());
    graph.addEdge(v8, v9);
    assertEquals(9, graph.numEdges());
    
    // These counts include edges in both directions: v2 has one edge from v1 and two to v3 and v6,
    // giving 3, while v1 and v9 each touch a single edge.
    assertEquals(1, graph.getVertex(v1).numAdjacentVertices());
    assertEquals(3, graph.getVertex(v2).numAdjacentVertices());
    assertEquals(2, graph.getVertex(v3).numAdjacentVertices());
    assertEquals(2, graph.getVertex(v4).numAdjacentVertices());
    assertEquals(2, graph.getVertex(v5).numAdjacentVertices());
    assertEquals(2, graph.getVertex(v6).numAdjacentVertices());
    assertEquals(2, graph.getVertex(v7).numAdjacentVertices());
    assertEquals(3, graph.getVertex(v8).numAdjacentVertices());
    assertEquals(1, graph.getVertex(v9).numAdjacentVertices());

    assertEquals(1, graph.getVertex(v1).numIncidentEdges());
    assertEquals(3, graph.getVertex(v2).numIncidentEdges());
    assertEquals(2, graph.getVertex(v3).numIncidentEdges());
    assertEquals(2, graph.getVertex(v4).numIncidentEdges());
    assertEquals(2, graph.getVertex(v5).numIncidentEdges());
    assertEquals(2, graph.getVertex(v6).numIncidentEdges());
    assertEquals(2, graph.getVertex(v7).numIncidentEdges());
    assertEquals(3, graph.getVertex(v8).numIncidentEdges());
    assertEquals(1, graph.getVertex(v9).numIncidentEdges());
    
    assertTrue(graph.areAdjacent(v1, v2));
    assertTrue(graph.areAdjacent(v2, v3));
    assertTrue(graph.areAdjacent(v2, v6));
    assertTrue(graph.areAdjacent(v2, v3));
    assertTrue(graph.areAdjacent(v3, v4));
    
    graph.setRoot(v1);
    // The role is looked up by its graph type and cast, so addRole must return a BasicBlockGraph
    // for this type.
    bbg = (BasicBlockGraph)graph.addRole(BasicBlockGraph.graphProperties.graphType);
    
    // Four blocks, consistent with the per-vertex sizes below: {v1,v2}, {v3,v4,v5}, {v6,v7} and
    // {v8,v9}; the four block edges run from the first block to the second and third, and from
    // each of those to the last.
    assertEquals(4, bbg.numVertices());
    assertEquals(4, bbg.numEdges());
    
    // getBasicBlockVertex maps a graph vertex to the block-graph vertex containing it; that
    // vertex's contents is the BasicBlock, whose numVertices is the block's size, so vertices
    // sharing a block report the same number.
    Vertex bbv1 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v1));
    assertEquals(2, ((BasicBlock)bbv1.getContents()).numVertices());
    
    Vertex bbv2 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v2));
    assertEquals(2, ((BasicBlock)bbv2.getContents()).numVertices());
    
    Vertex bbv3 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v3));
    assertEquals(3, ((BasicBlock)bbv3.getContents()).numVertices());
    
    Vertex bbv4 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v4));
    assertEquals(3, ((BasicBlock)bbv4.getContents()).numVertices());
    
    Vertex bbv5 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v5));
    assertEquals(3, ((BasicBlock)bbv5.getContents()).numVertices());
    
    Vertex bbv6 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v6));
    assertEquals(2, ((BasicBlock)bbv6.getContents()).numVertices());
    
    Vertex bbv7 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v7));
    assertEquals(2, ((BasicBlock)bbv7.getContents()).numVertices());
    
    Vertex bbv8 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v8));
    assertEquals(2, ((BasicBlock)bbv8.getContents()).numVertices());
    
    Vertex bbv9 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v9));
    assertEquals(2, ((BasicBlock)bbv9.getContents()).numVertices());
  }
  
  /**
   * Removing v4 and joining v3 directly to v5 shrinks the middle block from three vertices to
   * {v3,v5}, while the block graph keeps four vertices and four edges.
   */
  public void testRemoveVertex()
  {
    graph.removeVertex(v4);
    graph.addEdge(v3, v5);
    
    // Each test calls update() after its edits and before reading any count from the graph, bbg or
    // the blocks.
    graph.update();
    
    // v4 is no longer queried because it has been removed; the other degrees match setUp because
    // v3 and v5 each lose their edge to v4 and gain the edge between them.
    assertEquals(1, graph.getVertex(v1).numAdjacentVertices());
    assertEquals(3, graph.getVertex(v2).numAdjacentVertices());
    assertEquals(2, graph.getVertex(v3).numAdjacentVertices());
    assertEquals(2, graph.getVertex(v5).numAdjacentVertices());
    assertEquals(2, graph.getVertex(v6).numAdjacentVertices());
    assertEquals(2, graph.getVertex(v7).numAdjacentVertices());
    assertEquals(3, graph.getVertex(v8).numAdjacentVertices());
    assertEquals(1, graph.getVertex(v9).numAdjacentVertices());

    assertEquals(1, graph.getVertex(v1).numIncidentEdges());
    assertEquals(3, graph.getVertex(v2).numIncidentEdges());
    assertEquals(2, graph.getVertex(v3).numIncidentEdges());
    assertEquals(2, graph.getVertex(v5).numIncidentEdges());
    assertEquals(2, graph.getVertex(v6).numIncidentEdges());
    assertEquals(2, graph.getVertex(v7).numIncidentEdges());
    assertEquals(3, graph.getVertex(v8).numIncidentEdges());
    assertEquals(1, graph.getVertex(v9).numIncidentEdges());
    
    assertTrue(graph.areAdjacent(v1, v2));
    assertTrue(graph.areAdjacent(v2, v3));
    assertTrue(graph.areAdjacent(v2, v6));
    assertTrue(graph.areAdjacent(v2, v3));
    
    assertEquals(4, bbg.numVertices());
    assertEquals(4, bbg.numEdges());
    
    Vertex bbv1 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v1));
    assertEquals(2, ((BasicBlock)bbv1.getContents()).numVertices());
    
    Vertex bbv2 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v2));
    assertEquals(2, ((BasicBlock)bbv2.getContents()).numVertices());
    
    Vertex bbv3 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v3));
    assertEquals(2, ((BasicBlock)bbv3.getContents()).numVertices());
    
    Vertex bbv5 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v5));
    assertEquals(2, ((BasicBlock)bbv5.getContents()).numVertices());
    
    Vertex bbv6 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v6));
    assertEquals(2, ((BasicBlock)bbv6.getContents()).numVertices());
    
    Vertex bbv7 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v7));
    assertEquals(2, ((BasicBlock)bbv7.getContents()).numVertices());
    
    Vertex bbv8 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v8));
    assertEquals(2, ((BasicBlock)bbv8.getContents()).numVertices());
    
    Vertex bbv9 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v9));
    assertEquals(2, ((BasicBlock)bbv9.getContents()).numVertices());
    
  }
  
  /**
   * Routes the v6-v7 edge through v10, which addEdge creates; v10 has one edge in and one out, so
   * the block grows to {v6,v10,v7} and the block graph keeps four vertices and four edges.
   */
  public void testAddVertex1()
  {
    graph.removeEdge(v6, v7);
    graph.addEdge(v6, v10);
    graph.addEdge(v10, v7);
    
    graph.update();
    
    assertEquals(1, graph.getVertex(v1).numAdjacentVertices());
    assertEquals(3, graph.getVertex(v2).numAdjacentVertices());
    assertEquals(2, graph.getVertex(v3).numAdjacentVertices());
    assertEquals(2, graph.getVertex(v4).numAdjacentVertices());
    assertEquals(2, graph.getVertex(v5).numAdjacentVertices());
    assertEquals(2, graph.getVertex(v6).numAdjacentVertices());
    assertEquals(2, graph.getVertex(v7).numAdjacentVertices());
    assertEquals(3, graph.getVertex(v8).numAdjacentVertices());
    assertEquals(1, graph.getVertex(v9).numAdjacentVertices());
    // v10 now appears in the graph with two edges, one from v6 and one to v7, while v6 and v7 keep
    // two edges each.
    assertEquals(2, graph.getVertex(v10).numAdjacentVertices());

    assertEquals(1, graph.getVertex(v1).numIncidentEdges());
    assertEquals(3, graph.getVertex(v2).numIncidentEdges());
    assertEquals(2, graph.getVertex(v3).numIncidentEdges());
    assertEquals(2, graph.getVertex(v4).numIncidentEdges());
    assertEquals(2, graph.getVertex(v5).numIncidentEdges());
    assertEquals(2, graph.getVertex(v6).numIncidentEdges());
    assertEquals(2, graph.getVertex(v7).numIncidentEdges());
    assertEquals(3, graph.getVertex(v8).numIncidentEdges());
    assertEquals(1, graph.getVertex(v9).numIncidentEdges());
    assertEquals(2, graph.getVertex(v10).numIncidentEdges());
        
    assertTrue(graph.areAdjacent(v1, v2));
    assertTrue(graph.areAdjacent(v2, v3));
    assertTrue(graph.areAdjacent(v2, v6));
    assertTrue(graph.areAdjacent(v2, v3));
    assertTrue(graph.areAdjacent(v3, v4));
    
    assertEquals(4, bbg.numVertices());
    assertEquals(4, bbg.numEdges());

    Vertex bbv1 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v1));
    assertEquals(2, ((BasicBlock)bbv1.getContents()).numVertices());
    
    Vertex bbv2 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v2));
    assertEquals(2, ((BasicBlock)bbv2.getContents()).numVertices());
    
    Vertex bbv3 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v3));
    assertEquals(3, ((BasicBlock)bbv3.getContents()).numVertices());
    
    Vertex bbv4 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v4));
    assertEquals(3, ((BasicBlock)bbv4.getContents()).numVertices());
    
    Vertex bbv5 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v5));
    assertEquals(3, ((BasicBlock)bbv5.getContents()).numVertices());
    
    Vertex bbv6 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v6));
    assertEquals(3, ((BasicBlock)bbv6.getContents()).numVertices());
    
    Vertex bbv7 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v7));
    assertEquals(3, ((BasicBlock)bbv7.getContents()).numVertices());
    
    Vertex bbv8 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v8));
    assertEquals(2, ((BasicBlock)bbv8.getContents()).numVertices());
    
    Vertex bbv9 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v9));
    assertEquals(2, ((BasicBlock)bbv9.getContents()).numVertices());
    
    Vertex bbv10 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v10));
    assertEquals(3, ((BasicBlock)bbv10.getContents()).numVertices());
  }
  
  /**
   * Adds a second path from v6 to v8 through v10 while keeping the v6-v7 edge, which splits the
   * {v6,v7} block apart.
   */
  public void testAddVertex2()
  {
    graph.addEdge(v6, v10);
    graph.addEdge(v10, v8);
     
    graph.update();
    
    assertEquals(1, graph.getVertex(v1).numAdjacentVertices());
    assertEquals(3, graph.getVertex(v2).numAdjacentVertices());
    assertEquals(2, graph.getVertex(v3).numAdjacentVertices());
    assertEquals(2, graph.getVertex(v4).numAdjacentVertices());
    assertEquals(2, graph.getVertex(v5).numAdjacentVertices());
    // v6 now has edges to v2, v7 and v10, and v8 has edges from v5, v7 and v10 plus one to v9,
    // giving 3 and 4.
    assertEquals(3, graph.getVertex(v6).numAdjacentVertices());
    assertEquals(2, graph.getVertex(v7).numAdjacentVertices());
    assertEquals(4, graph.getVertex(v8).numAdjacentVertices());
    assertEquals(1, graph.getVertex(v9).numAdjacentVertices());
    assertEquals(2, graph.getVertex(v10).numAdjacentVertices());

    assertEquals(1, graph.getVertex(v1).numIncidentEdges());
    assertEquals(3, graph.getVertex(v2).numIncidentEdges());
    assertEquals(2, graph.getVertex(v3).numIncidentEdges());
    assertEquals(2, graph.getVertex(v4).numIncidentEdges());
    assertEquals(2, graph.getVertex(v5).numIncidentEdges());
    assertEquals(3, graph.getVertex(v6).numIncidentEdges());
    assertEquals(2, graph.getVertex(v7).numIncidentEdges());
    assertEquals(4, graph.getVertex(v8).numIncidentEdges());
    assertEquals(1, graph.getVertex(v9).numIncidentEdges());
    assertEquals(2, graph.getVertex(v10).numIncidentEdges());
    
    assertTrue(graph.areAdjacent(v1, v2));
    assertTrue(graph.areAdjacent(v2, v3));
    assertTrue(graph.areAdjacent(v2, v6));
    assertTrue(graph.areAdjacent(v2, v3));
    assertTrue(graph.areAdjacent(v3, v4));
    
    // Six blocks, consistent with the sizes below: {v1,v2}, {v3,v4,v5}, {v6}, {v7}, {v10} and
    // {v8,v9}. The seven block edges are: the first block to the second block and to {v6}; {v6} to
    // {v7} and to {v10}; and {v3,v4,v5}, {v7} and {v10} each to {v8,v9}.
    assertEquals(6, bbg.numVertices());
    assertEquals(7, bbg.numEdges());

    Vertex bbv1 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v1));
    assertEquals(2, ((BasicBlock)bbv1.getContents()).numVertices());
    
    Vertex bbv2 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v2));
    assertEquals(2, ((BasicBlock)bbv2.getContents()).numVertices());
    
    Vertex bbv3 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v3));
    assertEquals(3, ((BasicBlock)bbv3.getContents()).numVertices());
    
    Vertex bbv4 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v4));
    assertEquals(3, ((BasicBlock)bbv4.getContents()).numVertices());
    
    Vertex bbv5 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v5));
    assertEquals(3, ((BasicBlock)bbv5.getContents()).numVertices());
    
    Vertex bbv6 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v6));
    // v6, v7 and v10 are now each a block of one vertex, where setUp had v6 and v7 in a single
    // block; the other blocks keep their setUp sizes.
    assertEquals(1, ((BasicBlock)bbv6.getContents()).numVertices());
    
    Vertex bbv7 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v7));
    assertEquals(1, ((BasicBlock)bbv7.getContents()).numVertices());
    
    Vertex bbv8 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v8));
    assertEquals(2, ((BasicBlock)bbv8.getContents()).numVertices());
    
    Vertex bbv9 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v9));
    assertEquals(2, ((BasicBlock)bbv9.getContents()).numVertices());
    
    Vertex bbv10 = BasicBlockGraph.getBasicBlockVertex(graph.getVertex(v10));
    assertEquals(1, ((BasicBlock)bbv10.getContents()).numVertices());
     
  }

    
	/**
	 * Cached Class for suite(), filled the first time suite() runs.
	 */
	static Class basicBlockTestClass; 
  
	/**
	 * Loads a class by name and turns the checked ClassNotFoundException into an unchecked
	 * NoClassDefFoundError with the same message, so suite() can call it without declaring an
	 * exception.
	 */
	static Class classForName(String className) 
  {
		try 
    {
			return Class.forName(className);
		} 
    catch (ClassNotFoundException e) 
    {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
