/*
 * Runs up to ten cumulative tests on one graph, stacking directed, weighted, depth-first spanning
 * tree, dominance tree and weighted-tree roles on it. It then adds and removes an edge to show the
 * effect in every view. main maps one optional argument to the last test to run, and doTests runs
 * tests 1 through that number. The >= checks keep each test's earlier state available.
 */
package demos;

import ValvoRia.DFST;
import ValvoRia.DirectedGraph;
import ValvoRia.DomTree;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.WeightedGraph;
import ValvoRia.WeightedTree;

public class RoleFundamentals {

    /**
     * Without exactly one argument, num is Integer.MAX_VALUE and all tests run; with "4", tests 1
     * to 4 run.
     */
    public static void main (String[] args) {
        
        int num;
        if(args.length != 1) // do all tests
            num = Integer.MAX_VALUE;
        else
            num = (new Integer(args[0])).intValue();
 
        doTests(num);
    }

    public static void doTests(int num) {

        String v1 = "V1";
        String v2 = "V2";
        String v3 = "V3";
        String v4 = "V4";
        String v5 = "V5";
        String v6 = "V6";

        // Stays null until test 1 assigns it, which every later block needs, since none of them
        // can run without test 1.
        Graph graph = null;
        
        if(num >= 1) {
            System.out.println("Test 1");
            graph = GraphFactory.createGraph();
            graph.addVertex(v1);
            graph.addVertex(v2);
            graph.addVertex(v3);
            graph.addVertex(v4);
            graph.addEdge(v1, v4);
            graph.addEdge(v2, v3);
            graph.addEdge(v4, v2);
            // V5 and V6 get no addVertex call; they enter only as edge endpoints.
            graph.addEdge(v4, v6);
            graph.addEdge(v2, v5);
            System.out.println(graph);
        }

        if(num >= 2) {
            System.out.println("Test 2");
            System.out.println("Add direction to the above graph");
            DirectedGraph dgraph
                = (DirectedGraph) graph.addRole(DirectedGraph
			      .graphProperties.graphType);
            System.out.println(dgraph);
        }
        
        if(num >= 3) {
            System.out.println("Test 3");
            System.out.println("Add weights to the above graph");
            graph.addRole(WeightedGraph
			  .graphProperties.graphType);
            System.out.println(graph);
        }

        if(num >= 4) {
            System.out.println("Test 4");
            System.out.println("Get the directed role from the weighted graph");
            // The returned role is discarded, and the whole graph is printed instead.
            graph.getRole(DirectedGraph.graphProperties
                                       .graphType);
            System.out.println(graph);
        }

        if(num >= 5) {
            System.out.println("Test 5");
            System.out.println("Get the weighted role from the directed graph");
            WeightedGraph wgraph 
                = (WeightedGraph) graph.getRole(WeightedGraph.graphProperties
                                                             .graphType);
            System.out.println(wgraph);
        }

        if(num >= 6) {
            System.out.println("Test 6");
            System.out.println("Create a depth first spanning tree from the above directed graph");
            // V1 is set as root before the DFST role is added, so the spanning tree is built from
            // there.
            graph.setRoot(v1);
            DFST dfst = (DFST) graph.addRole(DFST.graphProperties.graphType);
            System.out.println(dfst);
        }

        if(num >= 7) {
            System.out.println("Test 7");
            System.out.println("Create a dominance tree graph of the above directed graph.");
            DomTree domTree = (DomTree)graph.addRole(DomTree.graphProperties.graphType);
            domTree.setName("domTree");
            System.out.println(domTree);
        }

        if(num >= 8) {
            System.out.println("Test 8");
            System.out.println("Add weights over the dominance tree");
            // The domTree local from test 7 is out of scope here, so the tree is fetched again
            // from the graph before the weighted-tree role is put on it.
            WeightedTree wdomTree = (WeightedTree)DomTree.getDomTree(graph).getTree().addRole(WeightedTree.graphProperties.graphType);
            System.out.println(wdomTree);
        }
        
        if(num >= 9) {
            System.out.println("Test 9");
            System.out.println("Add an edge (" + v4 + " -- " + v5 + ") to the original graph.");
            System.out.println("Should see changes in all other graphs/trees.");
            // V4 and V5 are both present with no edge between them before this call, and test 10
            // removes this same edge again.
            graph.addEdge(v4, v5);
            System.out.println(graph);
        }

        if(num >= 10) {
            System.out.println("Test 10");
            System.out.println("Remove an edge (" + v4 + " -- " + v5 + ") to the original graph.");
            System.out.println("Should see changes in all other graphs/trees.");
            graph.removeEdge(v4, v5);
            System.out.println(graph);
        }
        
    }

}
