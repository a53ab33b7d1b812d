/*
 * Runs up to nine numbered demonstrations of graph and tree policies, and each prints a heading
 * and then the resulting structure. The tests are cumulative: a limit of k runs tests 1 through k
 * in order, so tests 4 to 6 can reuse the graphs g1, g2 and g3 built by tests 1 to 3. Every graph
 * test feeds the same vertex and edge sequence. The three tree tests share one sequence too, apart
 * from one extra edge in test 9, so only the attached policies and roles differ between them.
 */
package demos;

import ValvoRia.BinaryTreePolicy;
import ValvoRia.DirectedGraph;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.N_aryTreePolicy;
import ValvoRia.NoLoops;
import ValvoRia.NoMultipleEdges;
import ValvoRia.Tree;
import ValvoRia.TreeFactory;

public class Admission {
    
    /**
     * With no argument, or with more than one, the limit is Integer.MAX_VALUE and every test runs.
     * A single argument must parse as an int; otherwise new Integer throws NumberFormatException
     * and no test runs.
     */
    public static void main(String args[]) {
        int num;
        
        if (args.length != 1) {
            num = Integer.MAX_VALUE;
        }
        else {
            num = new Integer(args[0]).intValue();
        }

        doTests(num);
    }

    /**
     * Each block runs only when num reaches its number, so a num of 0 or below prints nothing and
     * a num of 5 runs tests 1 to 5.
     */
    public static void doTests(int num) {
        
        // The seven labels are plain strings shared by every test. V5, V6 and V7 are never passed
        // to addVertex and appear only as edge endpoints.
        String v1 = "V1", v2 = "V2", v3 = "V3", v4 = "V4", v5 = "V5", v6 = "V6", v7 = "V7";
        // Declared outside the test blocks so that tests 4 to 6 can add roles to them. The
        // cumulative num checks make sure tests 1 to 3 have already set them by then.
        Graph g1 = null, g2 = null, g3 = null;

        if (num >= 1) {
            System.out.println("Test 1");
            System.out.println("Create a graph with no policies ; admit all.");
            
            g1 = GraphFactory.createGraph();
            
            g1.addVertex(v1);
            g1.addVertex(v2);
            g1.addVertex(v3);
            g1.addVertex(v4);
            
            // Each edge is added twice in a row, and the v1 to v1 pair below is a self-edge, so
            // the one input holds both duplicates and a loop.
            g1.addEdge(v1, v4);
            g1.addEdge(v1, v4);

            g1.addEdge(v2, v3);
            g1.addEdge(v2, v3);

            g1.addEdge(v4, v2);
            g1.addEdge(v4, v2);

            g1.addEdge(v4, v6);
            g1.addEdge(v4, v6);

            g1.addEdge(v2, v5);
            g1.addEdge(v2, v5);

            g1.addEdge(v1, v1);
            g1.addEdge(v1, v1);

            System.out.println(g1);
        }

        if (num >= 2) {
            System.out.println("Test 2");
            System.out.println("Create a graph with no multiple edges policy.");
            
            g2 = GraphFactory.createGraph();
            
            // The policy is attached before any vertex or edge is added. Apart from that, the
            // sequence matches test 1 exactly.
            g2.addPolicy(new NoMultipleEdges());

            g2.addVertex(v1);
            g2.addVertex(v2);
            g2.addVertex(v3);
            g2.addVertex(v4);
            
            g2.addEdge(v1, v4);
            g2.addEdge(v1, v4);

            g2.addEdge(v2, v3);
            g2.addEdge(v2, v3);

            g2.addEdge(v4, v2);
            g2.addEdge(v4, v2);

            g2.addEdge(v4, v6);
            g2.addEdge(v4, v6);

            g2.addEdge(v2, v5);
            g2.addEdge(v2, v5);

            g2.addEdge(v1, v1);
            g2.addEdge(v1, v1);

            System.out.println(g2);
        }

        if (num >= 3) {
            System.out.println("Test 3");
            System.out.println("Create a graph with no multiple edge and no loop policy.");

            g3 = GraphFactory.createGraph();
            
            // Both policies go onto the same graph, one after the other, before any additions.
            g3.addPolicy(new NoMultipleEdges());
            g3.addPolicy(new NoLoops());
            
            g3.addVertex(v1);
            g3.addVertex(v2);
            g3.addVertex(v3);
            g3.addVertex(v4);
            
            g3.addEdge(v1, v4);
            g3.addEdge(v1, v4);

            g3.addEdge(v2, v3);
            g3.addEdge(v2, v3);

            g3.addEdge(v4, v2);
            g3.addEdge(v4, v2);

            g3.addEdge(v4, v6);
            g3.addEdge(v4, v6);

            g3.addEdge(v2, v5);
            g3.addEdge(v2, v5);

            g3.addEdge(v1, v1);
            g3.addEdge(v1, v1);

            System.out.println(g3);
        }
        
        if (num >= 4) {
            System.out.println("Test 4");
            System.out.println("Add direction to the first graph ; admit all.");
            
            // The directed role is added to a graph that already holds its vertices and edges, not
            // at creation.
            g1.addRole(DirectedGraph.graphProperties.graphType);
            
            System.out.println(g1);
        }
        
        if (num >= 5) {
            System.out.println("Test 5");
            System.out.println("Add direction to the second graph ; no multiple edges.");

            g2.addRole(DirectedGraph.graphProperties.graphType);
            
            System.out.println(g2);
        }

        if (num >= 6) {
            System.out.println("Test 6");
            System.out.println("Add direction to the third graph ; no multiple edges, no loops.");
            
            g3.addRole(DirectedGraph.graphProperties.graphType);
            
            System.out.println(g3);
        }
        
        if (num >= 7) {
            System.out.println("Test 7");
            System.out.println("Create a tree with no policy.");
            
            Tree t1 = TreeFactory.createTree();
            
            // The first edge has a null source and v1 as its target. The later calls put v2 to v5
            // under v1, repeat v1 to v4, add a v1 self-edge, and put v6 and v7 under v5.
            t1.addEdge(null, v1);
            t1.addEdge(v1, v2);
            t1.addEdge(v1, v3);
            t1.addEdge(v1, v4);
            t1.addEdge(v1, v5);
            t1.addEdge(v1, v4);
            t1.addEdge(v1, v1);
            t1.addEdge(v5, v6);
            t1.addEdge(v5, v7);
            
            System.out.println(t1);
        }

        if (num >= 8) {
            System.out.println("Test 8");
            System.out.println("Create a tree with a 3-ary policy.");

            Tree t2 = TreeFactory.createTree();
            
            // v1 is offered four distinct children plus a repeated v4, which is more than the 3
            // passed to this policy.
            t2.addPolicy(new N_aryTreePolicy(3));
            
            t2.addEdge(null, v1);
            t2.addEdge(v1, v2);
            t2.addEdge(v1, v3);
            t2.addEdge(v1, v4);
            t2.addEdge(v1, v5);
            t2.addEdge(v1, v4);
            t2.addEdge(v1, v1);
            t2.addEdge(v5, v6);
            t2.addEdge(v5, v7);
            
            System.out.println(t2);
        }
        
        if (num >= 9) {
            System.out.println("Test 9");
            System.out.println("Create a tree with a binary policy.");

            Tree t3 = TreeFactory.createTree();
            
            t3.addPolicy(new BinaryTreePolicy());
            
            t3.addEdge(null, v1);
            t3.addEdge(v1, v2);
            t3.addEdge(v1, v3);
            t3.addEdge(v1, v4);
            // Unlike tests 7 and 8, this sequence also adds an edge from v4 back to v1 after v4
            // was placed under v1.
            t3.addEdge(v4, v1);
            t3.addEdge(v1, v5);
            t3.addEdge(v1, v4);
            t3.addEdge(v1, v1);
            t3.addEdge(v5, v6);
            t3.addEdge(v5, v7);

            System.out.println(t3);
        }
    }
}
