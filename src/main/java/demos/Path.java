/*
 * Builds a small graph, adds a directed role, and runs three searches from V1: a depth-first
 * traversal looking for V6, an iterative-deepening search looking for V5, and a breadth-first
 * traversal with a GraphVisitor. The first two print the path they found.
 */
package demos;

import ValvoRia.BreadthFirstTraversal;
import ValvoRia.DepthFirstTraversal;
import ValvoRia.DirectedGraph;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.GraphVisitor;
import ValvoRia.IDAVisitor;
import ValvoRia.IterativeDeepening;
import ValvoRia.PathVisitor;

public class Path {

    static Graph graph;
        
    public static void main (String[] args) {
        
        int num;
        if(args.length != 1) // do all tests
            num = Integer.MAX_VALUE;
        else
            num = (new Integer(args[0])).intValue();

        String v1 = "V1";
        String v2 = "V2";
        String v3 = "V3";
        String v4 = "V4";
        String v5 = "V5";
        String v6 = "V6";
        String v7 = "V7";
        String v8 = "V8";
        String v9 = "V9";

        // Any num below 1 exits. Every other value, including no argument at all, runs the whole
        // demo, because num is not checked again.
        if(num < 1) {
            System.exit(0);
        }

        System.out.println("Test 1");
        graph = GraphFactory.createGraph();
        graph.addVertex(v1);
        graph.addVertex(v2);
        graph.addVertex(v3);
        graph.addVertex(v4);
        graph.addEdge(v1, v4);
        graph.addEdge(v2, v3);
        graph.addEdge(v4, v2);
        graph.addEdge(v4, v6);
        graph.addEdge(v2, v5);
        graph.addEdge(v5, v7);
        graph.addEdge(v6, v8);
        graph.addEdge(v2, v9);
        System.out.println(graph);

	DirectedGraph dgraph 
            = (DirectedGraph) graph.addRole(DirectedGraph
                                            .graphProperties.graphType);

        System.out.println(dgraph);

        DepthFirstTraversal dft = new DepthFirstTraversal(dgraph);
        // V1 touches only V4, and V6 touches only V4 and V8, so the only simple route is V1, V4,
        // V6.
        PathVisitor pathVisitor = new PathVisitor(dgraph.getVertex(v6));
        dft.traverse(dgraph.getVertex(v1), pathVisitor);
        System.out.println("path " + pathVisitor.getPath());

        IterativeDeepening id = new IterativeDeepening(dgraph);
        // V5 touches only V2 and V7, and V7 leads nowhere else, so the only simple route is V1,
        // V4, V2, V5.
        IDAVisitor idaVisitor = new IDAVisitor(dgraph.getVertex(v5));
        id.traverse(dgraph.getVertex(v1), idaVisitor);
        System.out.println("ida path " + idaVisitor.getPath());
        
        BreadthFirstTraversal bft = new BreadthFirstTraversal(dgraph);
        GraphVisitor graphVisitor = new GraphVisitor(true);
        bft.traverse(dgraph.getVertex(v1), graphVisitor);
        
    }

}
