/*
 * Builds a thirteen-vertex graph rooted at R and adds directed, depth-first spanning tree and
 * dominance tree roles, printing each. It then writes the base graph and the two trees as clusters
 * of one Graphviz file, LengauerTarjan.dot. The spanning-tree and dominance-tree roles are added
 * to the directed role dgraph, not to g.
 */
package demos;

import ValvoRia.DFST;
import ValvoRia.DirectedGraph;
import ValvoRia.DomTree;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.Util;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class LengauerTarjan 
{
	public static void main(String[] args){
	
	Graph g = GraphFactory.createGraph();

	String a = "A";
	String b = "B";
	String c = "C";
	String d = "D";
	String e = "E";
	String f = "F";
	String gg = "G";
	String h = "H";
	String i = "I";
	String j = "J";
	String k = "K";
	String l = "L";
	String r = "R";
		
	// All thirteen vertices are added before any edge.
	g.addVertex(a);
	g.addVertex(b);
	g.addVertex(c);
	g.addVertex(d);
	g.addVertex(e);
	g.addVertex(f);
	g.addVertex(gg);
	g.addVertex(h);
	g.addVertex(i);
	g.addVertex(j);
	g.addVertex(k);
	g.addVertex(l);
	g.addVertex(r);
	
	g.addEdge(a,d);
	
	g.addEdge(b,e);
	g.addEdge(b,a); 
	
	g.addEdge(b,d);
	g.addEdge(c,f);
	
	g.addEdge(c,gg);
	g.addEdge(d,l);
	g.addEdge(e,h);
	
	g.addEdge(f,i);
	g.addEdge(gg,j);
	g.addEdge(gg,i);
	
	g.addEdge(h,k);
	g.addEdge(h,e);
	g.addEdge(i,k);
	
	g.addEdge(j,i);
	g.addEdge(k,r);
	g.addEdge(k,i);
	
	g.addEdge(l,h);
	g.addEdge(r,c);
	g.addEdge(r,b);
	
	g.addEdge(r,a);
	                                                     
	// R is the root although it is added last; its out-edges go to C, B and A.
	g.setRoot(r);
	
	g.setName("Tarjan example");
	

	System.out.println(g);

	DirectedGraph dgraph =(DirectedGraph) g.addRole(DirectedGraph.graphProperties.graphType);
	dgraph.setName("DirectedGraph");
	
	System.out.println(dgraph);
	
	DFST dfst =(DFST)dgraph.addRole(DFST.graphProperties.graphType);
	dfst.setName("dfst");
	
	System.out.println(dfst);	

	DomTree domTree =(DomTree)dgraph.addRole(DomTree.graphProperties.graphType);
	domTree.setName("domTree");
			
	System.out.println(domTree);
	
	try 
	{ 
		FileOutputStream fos = new FileOutputStream("LengauerTarjan.dot");
		OutputStreamWriter osw = new OutputStreamWriter(fos);
		
		// The header is written once. Each cluster opens with a subgraph line and closes with "}",
		// and the final "}" closes the whole digraph, so these writes must stay paired and in
		// order.
		Util.writeDigraphDotHeader(osw, "LengauerTarjan.dot", 0);
		osw.write("subgraph cluster0 {\n");

		Util.toDot(osw,g);
		osw.write("label =\"" + g.getName() + "\"\n");  
		osw.write("}\n");

		System.out.println(dfst.getTree());
		osw.write("subgraph cluster1 {\n");
		// The last argument is the total vertex count of the clusters already written:
		// g.numVertices() here, which is 13 for this graph. The dominance-tree cluster adds the
		// spanning tree's count to that.
		Util.toDot(osw,dfst.getTree(),g.numVertices());
		osw.write("label =\"" + g.getName() + "\"\n");  
		osw.write("}\n");
	
		// The dominance-tree cluster is written only when both the role and its tree are non-null;
		// otherwise the file holds two clusters.
		if (domTree!= null && domTree.getTree()!=null){
			System.out.println(domTree.getTree());
			osw.write("subgraph cluster2 {\n");
			Util.toDot(osw,domTree.getTree(),g.numVertices()+dfst.getTree().numVertices());
			osw.write("label =\"" + g.getName() + "\"\n");  
			osw.write("}\n");
		}
	
		osw.write("}\n");
		// The writer is closed before the stream so its buffered text is flushed; neither close
		// runs if an earlier write throws.
		osw.close();
		fos.close();
	}
	catch (Exception ex) 
	{
		// Any failure while writing prints the stack trace and exits with status -1.
		ex.printStackTrace();
		System.exit(-1);
	}
	}
}
// EOF
