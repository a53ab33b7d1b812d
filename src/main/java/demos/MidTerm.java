/*
 * Builds a flow graph from Entry to Exit over vertices A to K and roots it at Entry. It then adds
 * directed, depth-first spanning tree, dominance tree and dominance frontier roles, printing each
 * one. All the derived roles are added to dgraph, not to the base graph.
 */
package demos;

import ValvoRia.DFST;
import ValvoRia.DirectedGraph;
import ValvoRia.DomFron;
import ValvoRia.DomTree;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;

public class MidTerm 
{	
	public static void main (String args[]){
	
		Graph graph = GraphFactory.createGraph();

		String Entry = "Entry";
		String A = "A";
		String B = "B";
		String C = "C";
		String D = "D";
		String E = "E";
		String F = "F";
		String G = "G";
		String H = "H";
		String J = "J";
		String K = "K";
		String Exit = "Exit";
	
		graph.addEdge(Entry,A);
		// Entry reaches Exit directly as well as through A.
		graph.addEdge(Entry,Exit);
		graph.addEdge(A,B);

		graph.addEdge(A,C);
		graph.addEdge(B,D);
		graph.addEdge(B,E);
		graph.addEdge(C,F);
		
		graph.addEdge(D,G);
		graph.addEdge(E,G);
		graph.addEdge(E,J);
		graph.addEdge(E,H);
		graph.addEdge(F,H);
		// This edge closes the cycles B, D, G, B and B, E, G, B.
		graph.addEdge(G,B);
		
		graph.addEdge(G,J);
		graph.addEdge(H,K);
		graph.addEdge(J,K);
		graph.addEdge(K,Exit);


		// The root is set before any role is added.
		graph.setRoot(Entry);
		graph.setName("Hydra");


		System.out.println(graph);

		DirectedGraph dgraph =(DirectedGraph) graph.addRole(DirectedGraph.graphProperties.graphType);
		dgraph.setName("DirectedGraph");
		
		System.out.println(dgraph);
	
		DFST dfst =(DFST) dgraph.addRole(DFST.graphProperties.graphType);
		dfst.setName("dfst");
		
		System.out.println(dfst);	

		DomTree domTree = (DomTree)dgraph.addRole(DomTree.graphProperties.graphType);
		domTree.setName("domTree");
		System.out.println(domTree);
		
		// builds the dom fron from the resulting graph.
		DomFron domFron = (DomFron)dgraph.addRole(DomFron.graphProperties.graphType);
		System.out.println(domFron);
	}
	
}
