/*
 * Builds the Hydra graph and then a second graph from CSE531DomTree.genMyGraph, and passes each
 * one through a single routine. That routine adds directed, depth-first spanning tree and two
 * dominance-tree roles, printing each role as it goes. As a result, the library DomTree result and
 * the CSE531DomTree result print one after the other for the same input.
 */
package demos;

import ValvoRia.CSE531DomTree;
import ValvoRia.DFST;
import ValvoRia.DirectedGraph;
import ValvoRia.DomTree;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;

public class HydraDom 
{
	
	public static void main (String args[]){
		// The runs are sequential; all output for the Hydra graph comes before any output for the
		// second graph.
		runSolution(genHydraGraph());
		runSolution(CSE531DomTree.genMyGraph());

	}
	/**
	 * Returns a new graph with vertices "1" to "13" created only through addEdge, root "1" and
	 * name "Hydra".
	 */
	private static Graph genHydraGraph(){
		Graph graph = GraphFactory.createGraph();


		String n1 = "1";
		String n2 = "2";
		String n3 = "3";
		String n4 = "4";
		String n5 = "5";
		String n6 = "6";
		String n7 = "7";
		String n8 = "8";
		String n9 = "9";
		String n10 = "10";
		String n11 = "11";
		String n12 = "12";
		String n13 = "13";

		
		graph.addEdge(n1,n2);
		graph.addEdge(n1,n3);
		
		graph.addEdge(n2,n3);
		graph.addEdge(n2,n4);
		graph.addEdge(n2,n11);
		
		graph.addEdge(n3,n4);
		graph.addEdge(n3,n9);
		
		graph.addEdge(n4,n5);
		graph.addEdge(n4,n8);
		
		graph.addEdge(n5,n3);
		graph.addEdge(n5,n6);
		
		graph.addEdge(n6,n5);
		graph.addEdge(n6,n7);
		
		graph.addEdge(n8,n6);
		graph.addEdge(n9,n8);
		
		graph.addEdge(n9,n10);
		graph.addEdge(n10,n6);
		graph.addEdge(n11,n12);
		
		graph.addEdge(n11,n13);
		graph.addEdge(n12,n7);
		
		graph.addEdge(n12,n11);
		graph.addEdge(n13,n12);
		

		graph.setRoot(n1);
		graph.setName("Hydra");
		
		return graph;
	}
	
	/**
	 * Adds every role to the graph that is passed in, not to the directed role, and casts each
	 * result to its role type. The input prints first, then the roles in the order they are added.
	 */
	public static void runSolution(Graph graph){
		
		
		System.out.println(graph);
		
		DirectedGraph dgraph =(DirectedGraph) graph.addRole(DirectedGraph.graphProperties.graphType);
		dgraph.setName("DirectedGraph");
		
		System.out.println(dgraph);
	
		DFST dfst =(DFST) graph.addRole(DFST.graphProperties.graphType);
		dfst.setName("dfst");
		
		System.out.println(dfst);	

		DomTree domTree = (DomTree) graph.addRole(DomTree.graphProperties.graphType);
		domTree.setName("domTree");
				
		System.out.println(domTree);
		
		// Added after the library dominance tree on the same graph, so the two trees print one
		// after the other.
		CSE531DomTree mydomTree = (CSE531DomTree) graph.addRole(CSE531DomTree.graphProperties.graphType);
		mydomTree.setName("mydomTree");
		
		System.out.println(mydomTree);
	}
}
