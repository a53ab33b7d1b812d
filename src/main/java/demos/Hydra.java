/*
 * Builds a fixed graph over vertices "1" to "13", roots it at "1", then attaches a sequence of
 * roles and prints each one. The directed role is kept as dgraph because the dominance-frontier
 * step is run on its transpose. The spanning-tree and post-dominance frontier roles are added to
 * the base graph.
 */
package demos;

import ValvoRia.DFST;
import ValvoRia.DirectedGraph;
import ValvoRia.DomFron;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.PostDomFron;

// Builds the "Hydra" control flow graph and prints its derived roles.
public class Hydra 
{
	
	public static void main (String args[]){
	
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

		
		// No addVertex call precedes these edges, so every vertex comes from an edge endpoint; the
		// edges are grouped by source vertex.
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


		// The root and name are set before any role is added.
		graph.setRoot(n1);
		graph.setName("Hydra");


		System.out.println(graph);

		DirectedGraph dgraph =(DirectedGraph) graph.addRole(DirectedGraph.graphProperties.graphType);
		dgraph.setName("DirectedGraph");
		
		System.out.println(dgraph);
	
		DFST dfst =(DFST) graph.addRole(DFST.graphProperties.graphType);
		dfst.setName("dfst");
		
		System.out.println(dfst);	

		// dominance frontier computed over the transposed graph
	    DomFron domFron2 = (DomFron)dgraph.transpose().addRole(DomFron.graphProperties.graphType);
		domFron2.setName("domFron2");
				
		// For both frontier roles the output comes from printVertices rather than the role's own
		// string form.
		System.out.println(domFron2.printVertices());
		
		// Added to the original graph, not to the transposed one used above.
		PostDomFron pdomFron = (PostDomFron)graph.addRole(PostDomFron.graphProperties.graphType);
		pdomFron.setName("pdomFron");
				
		System.out.println(pdomFron.printVertices());
	}
}
