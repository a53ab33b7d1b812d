/*
 * Runs up to eight numbered steps on one graph that carries self-loops and prints it after each
 * step; main reads an optional step limit. The steps build a graph with a loop on V1 and remove V2
 * and V3. They then replace V1 with V7 and back, and remove and re-add the loop. Finally they
 * attach a directed role and add further loops through the base graph.
 */
package demos;

import ValvoRia.DirectedGraph;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;

// the purpose of this is to test out underlying graph handling 
// of loops.
public class Loops
{
public static void main(String[] args){
	int count;
	// Without exactly one argument all steps run; a non-numeric argument throws
	// NumberFormatException.
	if (args.length !=1){
		count = Integer.MAX_VALUE;
	}
	else {
		Integer i = new Integer(args[0]);
		count = i.intValue();
	}
	doTests(count);
}

public static void doTests(int count){
	String v1 = "V1";
	String v2 = "V2";
	String v3 = "V3";
	String v4 = "V4";
	String v5 = "V5";
	String v6 = "V6";
	String v7 = "V7";
	// Stays null when the limit is 0 or below, and no later block runs in that case. The
	// cumulative thresholds mean any block that runs has step 1 before it.
	Graph g = null;
	
	int testNumber=1;
	if (count>=1){
		System.out.println("Test " + testNumber++);	
		g = GraphFactory.createGraph();


		//add some nodes
		g.addVertex(v1);
		g.addVertex(v2);
		g.addVertex(v3);
		g.addVertex(v4);

		// add some edges.  Edges are added if needed.
		g.addEdge(v1,v4);
		g.addEdge(v2,v3);
		g.addEdge(v4,v2);
		g.addEdge(v4,v6);
		g.addEdge(v2,v5);
		// and a loop
		g.addEdge(v1,v1);

		System.out.println(g);
	}
	if (count>=2){
	System.out.println("Test " + testNumber++);
	System.out.println ("remove vertex " + v2);
	System.out.println ("remove vertex " + v3);
	g.removeVertex(v2);
	g.removeVertex(v3);
	System.out.println(g);
	}
	
	if (count>=3){
		System.out.println("Test " + testNumber++);
		System.out.println("replace vertex " + v1 + " with " +  v7);
		// V1 carries the self-loop, so the printed graph shows how the loop is handled when its
		// vertex is replaced; step 4 maps V7 back to V1.
		g.replace(v1,v7);
		System.out.println(g);
	}
	
	if (count>=4){
		System.out.println("Test " + testNumber++);
		System.out.println("replace vertex " + v7 + " with "  + v1);
		g.replace(v7,v1);
		System.out.println(g);
	}
	
	if (count>=5){
		System.out.println("Test " + testNumber++);
		System.out.println("remove edge " + v1 + " -- " + v1);
		// The loop is removed and then re-added within one step, so step 6 starts with the V1 loop
		// present.
		g.removeEdge(v1,v1);
		System.out.println(g);
		System.out.println("add it back");
		g.addEdge(v1,v1);
		System.out.println(g);
	}
	
	// this means the directed graph should have a self reference for v1...
	if (count>=6){
		System.out.println("Test " + testNumber++);
		System.out.println("get a directed role from the above graph");

		// Added after step 5 re-adds the loop, so the role is built from a graph that includes the
		// V1 self-reference.
		DirectedGraph dg = (DirectedGraph)g.addRole(DirectedGraph.graphProperties.graphType);
		System.out.println(dg);
	}
	
	if (count>=7){
		System.out.println("Test " + testNumber++);
		System.out.println("Add a loop to the underlying graph");

		// V2 was removed in step 2 and is not re-added before this call.
		g.addEdge(v2,v2);
		
		System.out.println(g);
	}
	
	if (count>=8){
		System.out.println("Test " + testNumber++);
		System.out.println("Add a loop to the directed graph");

		// Like step 7, the call goes through the base graph g; the directed role is not touched
		// directly.
		g.addEdge(v3,v3);
		
		System.out.println(g);
	}

}

}
// EOF
