/*
 * Drives one shared graph through 24 numbered, cumulative tests. The tests add directed, weighted,
 * depth-first spanning tree and dominance tree roles, then add and remove vertices and edges,
 * printing the graph after each step so the output shows whether every view stayed in step. main
 * turns its single optional argument into the highest test to run, and doTests runs tests 1
 * through that number in order. Each test relies on the state left by the ones before it, so only
 * a prefix of the sequence is meaningful.
 */
package demos;

import ValvoRia.DFST;
import ValvoRia.DirectedGraph;
import ValvoRia.DomTree;
import ValvoRia.EdgeIterator;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.WeightedEdge;
import ValvoRia.WeightedGraph;
import ValvoRia.WeightedTree;

public class ObserverFundamentals {

    /**
     * With no arguments, or more than one, num becomes Integer.MAX_VALUE and every test runs. With
     * one argument such as "5", tests 1 to 5 run. A non-numeric argument makes the Integer
     * constructor throw NumberFormatException.
     */
    public static void main (String[] args) {
        
        int num;
        if(args.length != 1) // do all tests
            num = Integer.MAX_VALUE;
        else
            num = (new Integer(args[0])).intValue();
 
        doTests(num);
    }

    /**
     * Every block compares num with >=, so the blocks always form a prefix. A num of 0 or less
     * runs nothing, and a num of 3 runs tests 1, 2 and 3, never test 3 alone.
     */
    public static void doTests(int num) {

        String v1 = "V1";
        String v2 = "V2";
        String v3 = "V3";
        String v4 = "V4";
        String v5 = "V5";
        String v6 = "V6";
        String v7 = "V7";
        String v8 = "V8";

        // Stays null until test 1 assigns it; each later block calls methods on it, which works
        // only because those blocks cannot run without test 1.
        Graph graph = null;
        
        if(num >= 1) {
            System.out.println("Test 1");
            graph = GraphFactory.createGraph();
            graph.addVertex(v1);
            graph.addVertex(v2);
            graph.addVertex(v3);
            graph.addVertex(v4);
            // V5 and V6 are never passed to addVertex; they enter the graph only as endpoints of
            // these edges.
            graph.addEdge(v1, v4);
            graph.addEdge(v2, v3);
            graph.addEdge(v4, v2);
            graph.addEdge(v4, v6);
            graph.addEdge(v2, v5);
            System.out.println(graph);
        }

        if(num >= 2) {
            System.out.println("Test 2");
            System.out.println("Remove vertex " + v2 + ".");
            System.out.println("Remove vertex " + v3 + ".");
            graph.removeVertex(v2);
            graph.removeVertex(v3);
            System.out.println(graph);

            System.out.println("Add them back.");
            // These three edges are exactly the ones that touched V2 in test 1 (V2–V3, V4–V2,
            // V2–V5), and V2 and V3 get no addVertex call of their own.
            graph.addEdge(v2, v3);
            graph.addEdge(v4, v2);    
            graph.addEdge(v2, v5);
            System.out.println(graph);
        }

        if(num >= 3) {
            System.out.println("Test 3");
            System.out.println("Make a directed graph role from the above graph.");
            // From here on the roles sit on this same graph reference, and later steps still call
            // graph, so the printed messages, not the receiver, say which view a step is meant to
            // exercise.
            graph.addRole(DirectedGraph
                          .graphProperties.graphType);
            System.out.println(graph);
        }
        
        if(num >= 4) {
            System.out.println("Test 4");
            System.out.println("add Vertex " + v7 + " to the directed role");
            System.out.println("Changes should be reflected in the inner graph.");
            graph.addVertex(v7);
            System.out.println(graph);
        }

        if(num >= 5) {
            System.out.println("Test 5");
            System.out.println("add Vertex " + v8 + " to the underlying graph");
            System.out.println("changes should be reflected in the outer graph");
            graph.addVertex(v8);
            System.out.println(graph);
        }

        if(num >=6) {
            System.out.println("Test 6");
            System.out.println("Remove Vertex " + v7 + " from the directed role");
            System.out.println("Changes should be reflected in the inner graph.");
            // V7 was introduced in test 4, so this undoes that test's addition.
            graph.removeVertex(v7);
            System.out.println(graph);
        }

        if(num >= 7) {
            System.out.println("Test 7");
            System.out.println("Remove Vertex " + v8 + " from the directed role");
            System.out.println("changes should be reflected in the outer graph");
            // V8 was introduced in test 5, so this undoes that test's addition.
            graph.removeVertex(v8);
            System.out.println(graph);
        }

        if(num >= 8) {
            System.out.println("Test 8");
            System.out.println("Add Edge " + v2 + " -- " + v1 + " to the directed graph");
            System.out.println("Vertices " + v2 + " and " + v1 + " are in the graph, but no edge connects them.");
            System.out.println("Changes should be reflected in the inner graph.");
            graph.addEdge(v2, v1);
            System.out.println(graph);
        }

        if(num >= 9) {
            System.out.println("Test 9");
            System.out.println("Add Edge " + v8 + " -- " + v1 + " to the underlying graph");
            System.out.println("Vertex " + v1 + " in the graph, but " + v8 + " is not.  As a result "+ v8 + " should be added.");
            System.out.println("Changes should be reflected in the outer graph");
            // V8 is absent since test 7, so this edge is the only thing here that can bring it
            // back, as the message above expects.
            graph.addEdge(v8, v1);
            System.out.println(graph);
        }

        if(num >= 10) {
            System.out.println("Test 10");
            System.out.println("Remove Edge " + v2 + " -- " + v1 + " from the directed graph");
            System.out.println("Changes should be reflected in the inner graph.");
            graph.removeEdge(v2, v1);
            System.out.println(graph);
        }

        if(num >= 11) {
            System.out.println("Test 11");
            System.out.println("Remove Edge " + v8 + " -- " + v1 + " from the inner graph");
            System.out.println("Changes should be reflected in the outer graph.");
            // Only the edge is removed; V8 itself stays until test 13 removes the vertex.
            graph.removeEdge(v8, v1);
            System.out.println(graph);
        }

        if(num >= 12) {
            System.out.println("Test 12");
            System.out.println("Create a weighted graph from the above base graph.");
            graph.addRole(WeightedGraph.graphProperties.graphType);
            System.out.println(graph);
        }

        if(num >= 13) {
            System.out.println("Test 13");
            System.out.println("Remove " + v8 + " from the underlying graph.");
            System.out.println("Changes should be reflected in all graphs.");
            graph.removeVertex(v8);
            System.out.println(graph);
        }        

        if(num >= 14) {
            System.out.println("Test 14");
            System.out.println("Remove " + v4 + " from the directed graph.");
            System.out.println("Changes should be reflected in all graphs.");
            // At this point V4 carries the edges to V1, V2 and V6. Test 15 re-adds V4 with no
            // edges, and test 16 reconnects it to V2.
            graph.removeVertex(v4);
            System.out.println(graph);
        }        

        if(num >= 15) {
            System.out.println("Test 15");
            System.out.println("add Vertex " + v4 + " to the weighted graph");
            System.out.println("Changes should be reflected in the inner graph");
            graph.addVertex(v4);
            System.out.println(graph);
        }

        if(num >= 16) {
            System.out.println("Test 16");
            System.out.println("Add Edge " + v2 + " -- " + v4 + " to the weighted graph.");
            System.out.println("Add Edge " + v3 + " -- " + v6 + " to the directed graph.");
            System.out.println("Changes should be reflected in all graphs.");
            graph.addEdge(v2, v4);
            graph.addEdge(v3, v6);
            System.out.println(graph);
        }

        if(num >= 17) {
            System.out.println("Test 17");
            System.out.println("Add a vertex " + v7 + " to the underlying graph");
            System.out.println("Should not see changes in all graphs");
            // V7 has been absent since test 6, so this adds a new vertex, unlike test 19, which
            // repeats addVertex for vertices already present.
            graph.addVertex(v7);
            System.out.println(graph);
        }

        if(num >= 18) {
            System.out.println("Test 18");
            System.out.println("add an edge (v7 -- v1) to the underlying graph");
            System.out.println("Should see changes in all outer graphs.");
            graph.addEdge(v7, v1);
            System.out.println(graph);
        }

        if(num >= 19) {
            System.out.println("Test 19");
            System.out.println("Add a vertices " + v2 + " and " + v7 + ",which are already in the graph to the directed graph");
            System.out.println("Nothing should happen.");
            graph.addVertex(v2);
            graph.addVertex(v7);
            System.out.println(graph);
        }

        if(num >= 20) {
            System.out.println("Test 20");
            System.out.println("Create a depth first spanning tree from the above directed graph");
            // The root is set before the DFST role is added, so the spanning tree is built from
            // V2.
            graph.setRoot(v2);
            DFST dfst = (DFST)graph.addRole(DFST.graphProperties.graphType);
            System.out.println(dfst);
        }

        if(num >= 21) {
            System.out.println("Test 21");
            System.out.println("Create a dominance tree graph of the above directed graph.");
            DomTree domTree = (DomTree)graph.addRole(DomTree.graphProperties.graphType);
            System.out.println(domTree);
        }

        if(num >= 22) {
            System.out.println("Test 22");
            System.out.println("Add weights over the dfst");
            // The dfst local from test 20 is out of scope here, so the tree is fetched again from
            // the graph, and the weighted-tree role goes on that tree rather than on graph.
            WeightedTree wDfst = (WeightedTree)DFST.getDFST(graph).getTree().addRole(WeightedTree.graphProperties.graphType);
            EdgeIterator eIter = wDfst.getEdges();
            while(eIter.hasNext()) {
                // Each edge is taken through its weighted-edge view and set to 2.0; test 23 uses
                // 3.0, so the two trees' weights can be told apart in the output.
                WeightedEdge edge = WeightedGraph.getWeightedEdge(eIter.nextEdge());
                edge.setWeight(2.0);
            }
            System.out.println(wDfst);
            // The base graph is printed after the tree to show whether the weights set on the tree
            // appear in the other views.
            System.out.println(graph);
        }


        if(num >= 23) {
            System.out.println("Test 23");
            System.out.println("Add weights over the dominance tree");
            WeightedTree wDomTree = (WeightedTree)DomTree.getDomTree(graph).getTree().addRole(WeightedTree.graphProperties.graphType);
            EdgeIterator eIter = wDomTree.getEdges();
            while(eIter.hasNext()) {
                WeightedEdge edge = WeightedGraph.getWeightedEdge(eIter.nextEdge());
                edge.setWeight(3.0);
            }
            System.out.println(wDomTree);
            System.out.println(graph);
        }

        if(num >= 24) {
            System.out.println("Test 24");
            System.out.println("Remove vertex " + v3 + " from the underlying graph");
            // V3 is reachable from the root V2 through the V2–V3 edge restored in test 2, so
            // printing graph afterwards shows how the spanning and dominance trees react.
            graph.removeVertex(v3);
            System.out.println(graph);
        }
    }
}
