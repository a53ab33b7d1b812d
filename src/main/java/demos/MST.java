/*
 * Attaches a minimum spanning tree role directly to an empty graph and feeds it nine airport-code
 * vertices through nineteen weighted edges. It then runs update and prints both the core graph and
 * the role.
 */
package demos;

import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.KruskalMST;

public class MST 
{
	/**
	 * Holds the base graph; only main uses it.
	 */
	static Graph g;
	
	public static void main(String[] args)
	{
		// The limit only decides whether anything runs: a count below 1 exits with status 0, and
		// otherwise the single test runs.
		int count = Integer.MAX_VALUE;
		if (args.length != 1)
		{
    	    count = Integer.MAX_VALUE;
		}
		else 
		{
    		Integer i          = new Integer(args[0]);
    		count              = i.intValue();
		}
		
		String bos = "bos";
		String pvd = "pvd";
		String jfk = "jfk";
		String ord = "ord";
		String bwi = "bwi";
		String mia = "mia";
		String dfw = "dfw";
		String sfo = "sfo";
		String lax = "lax";
		
		if (count < 1) System.exit(0);
		
		System.out.println("Test 1");	
		g = GraphFactory.createGraph();
		
		// build mst directly on graph.
		KruskalMST mst = (KruskalMST)g.addRole(KruskalMST.graphProperties.graphType);

		mst.addEdge(bos, sfo,  2704.0);
		mst.addEdge(bos, ord,   867.0);
		mst.addEdge(bos, jfk,   187.0);
		mst.addEdge(bos, mia,  1258.0);
		mst.addEdge(pvd, ord,   849.0);
		mst.addEdge(pvd, jfk,   144.0);
		mst.addEdge(ord, sfo,  1846.0);
		mst.addEdge(ord, dfw,   802.0);
		mst.addEdge(ord, bwi,   621.0);
		mst.addEdge(ord, jfk,   740.0);
		mst.addEdge(jfk, bwi,   184.0);
		mst.addEdge(jfk, mia,  1090.0);
		mst.addEdge(jfk, dfw,  1391.0);
		mst.addEdge(mia, bwi,   946.0);
		mst.addEdge(mia, lax,  2342.0);
		mst.addEdge(mia, dfw,  1121.0);
		mst.addEdge(dfw, lax,  1235.0);
		mst.addEdge(dfw, sfo,  1464.0);
		mst.addEdge(sfo, lax,   337.0);
		
		// Called once, after every edge is added and before anything is printed.
		mst.update();
		
		System.out.println(mst.getCore());
		System.out.println(mst);
	}
}
// EOF
