/*
 * Runs up to fifteen numbered steps against one shared static graph and prints the graph after
 * each step so the output can be checked by eye. main reads an optional step limit, and doTests
 * runs every block whose threshold that limit reaches. The thresholds are cumulative, so each step
 * works on the state the earlier steps left behind. The first steps build and edit vertices and
 * edges. Later steps attach directed, weighted, spanning-tree and dominance-tree roles, then edit
 * the base graph again while those roles are attached.
 */
package demos;

import ValvoRia.DFST;
import ValvoRia.DirectedGraph;
import ValvoRia.DomTree;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.WeightedGraph;
import ValvoRia.WeightedTree;

public class GraphFundamentals
{
/**
 * Null until step 1 runs; each later step mutates or extends this same instance.
 */
static Graph g;

public static void main(String[] args){
	
	int count;
	
	// With no argument, or more than one, the limit is Integer.MAX_VALUE and all steps run; an
	// argument of "3" runs only steps 1 to 3. A non-numeric argument makes the Integer constructor
	// throw NumberFormatException.
	if (args.length !=1){
		count = Integer.MAX_VALUE;
	}
	else {
		count = (new Integer(args[0])).intValue();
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
	// Incremented once in each block header, so the printed numbers match the thresholds 1 to 15.
	int testNumber=1;
	
	if (count>=1){
	System.out.println("Test " + testNumber++);	
	// create a graph 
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
	// V5 and V6 were never passed to addVertex; these edges rely on addEdge accepting endpoints
	// that were not added first.
	g.addEdge(v4,v6);
	g.addEdge(v2,v5);
	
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
		System.out.println("swap vertices " + v1 + " and " + v2 + 
			" ; Should see no change.  " + v2+ " is not in the graph.");
		// V2 was removed in step 2, so the printed expectation is that swapping with an absent
		// vertex leaves the graph unchanged.
		g.swap(v1,v2);
		System.out.println(g);
	}
	
	if (count>=4){
		System.out.println("Test " + testNumber++);
		System.out.println("swap vertices " + v1 + " and " + v4 +
			" ; Note root and edges");
		g.swap(v1,v4);
		System.out.println(g);
	}
	
	if (count>=5){
		System.out.println("Test " + testNumber++);
		System.out.println("swap vertices " + v1 + " and " + v4 +
			" ; Should revert to previous graph.");
		// Swapping the same pair a second time is expected to restore the graph printed in step 3.
		g.swap(v1,v4);
		System.out.println(g);
	}

	if (count>=6){
		System.out.println("Test " + testNumber++);	
		System.out.println("replace vertex " + v1 + " with " +  v2);
		g.replace(v1,v2);
		System.out.println(g);
	}
	
	if (count>=7){
		System.out.println("Test " + testNumber++);
		System.out.println("replace vertex " + v2 + " with "  + v1 + 
				" ; Should revert to previous");
		g.replace(v2,v1);
		System.out.println(g);
	}

	// The next test uses the DirectedGraph graph properties to 
	// extend the graph to be a directed graph.
	
	if (count>=8){
		System.out.println("Test " + testNumber++);
		System.out.println("Get a directed role from the above graph");

		// The role is requested by its graph type constant; the returned object is ignored, and
		// the result is printed through g.
		g.addRole(DirectedGraph.graphProperties.graphType);
		System.out.println(g);
	}
	
	// Next test shows how the root can be set manually.
	
	if (count>=9){
		System.out.println("Test " + testNumber++);
		System.out.println("Set root to " + v1);
		System.out.println("Before setting root.  Should answer true");
		// The printed expectations say isRoot(null) is true while no root is set and false once
		// setRoot has run.
		System.out.println("   graph.isRoot(null)? " + g.isRoot(null));
		g.setRoot(v1);
		System.out.println("After setting root.  Should answer false");
		System.out.println("   graph.isRoot(null)? " + g.isRoot(null));
		System.out.println(g);
	}
	
	if (count>=10){
		System.out.println("Test " + testNumber++);
		System.out.println("Add weights to the graph");

		g.addRole(WeightedGraph.graphProperties.graphType);
		System.out.println(g);
	}
	
	if (count>=11){
		System.out.println("Test " + testNumber++);
		System.out.println("create a depth first spanning tree from the above directed graph");
	
		g.addRole(DFST.graphProperties.graphType);
		System.out.println(g);
	}
	
	if (count>=12){
		System.out.println("Test " + testNumber++);
		System.out.println("create a dominance tree graph");
	
		// Unlike the earlier roles, the returned role is cast and kept so it can be named and
		// printed on its own.
		DomTree d = (DomTree)g.addRole(DomTree.graphProperties.graphType);
		d.setName("domTree");
		System.out.println(d);
	}
	
	if (count>=13){
	System.out.println("Test " + testNumber++);
	System.out.println("Add weights over the dominance tree");

	// The local d from step 12 is out of scope here, so the dominance tree is looked up statically
	// from g, and the weighted role is added to its tree rather than to g.
	WeightedTree wdt = (WeightedTree)DomTree.getDomTree(g).
					getTree().addRole(WeightedTree.graphProperties.graphType);
	System.out.println(wdt);
	}
	
	if (count>=14){
	System.out.println("Test " + testNumber++);
	System.out.println("Add an edge (" + v4 + " -- " + v5 + ") to " +
		"the original graph.");
	
	System.out.println("Should see changes in other graphs/trees.");
	
	// Steps 14 and 15 add and then remove the same edge on the base graph after all the roles
	// exist, and the printed message expects the roles to reflect each change.
	g.addEdge(v4,v5);
	
	System.out.println(g);
	}
	
	if (count>=15){
	System.out.println("Test " + testNumber++);
	System.out.println("Remove an edge (" + v4 + " -- " + v5 + ") to " +
		"the original graph.");
	
	System.out.println("Should see changes in other graphs/trees.");
	
	g.removeEdge(v4,v5);
	
	System.out.println(g);
	}

}

}
// EOF
