/*
 * Graph role that pairs a data-flow graph with the semilattice its values come from.
 */
package ValvoRia.dataflow;

import ValvoRia.DFST;
import ValvoRia.Graph;
import ValvoRia.GraphRoleImpl;

public abstract class DataFlowFramework extends GraphRoleImpl {

    Graph dataFlowGraph;

    SemiLattice semiLattice;

    public DataFlowFramework(Graph g) { super(g); }
    
    public DataFlowFramework(Graph g, SemiLattice semiLattice) { 
	this(g);
	this.setSemiLattice(semiLattice);
    }

    public void setDataFlowGraph(Graph g) { 
	dataFlowGraph = g; 
	// A null graph is stored as is; otherwise a DFST role is added only if the graph lacks one.
	if (g!=null) {
	    if(!g.hasRole(DFST.graphProperties.graphType)){
	    g.addRole(DFST.graphProperties.graphType, g);
	    }
	}
    }

    public Graph getDataFlowGraph() { return dataFlowGraph; }

    public void setSemiLattice(SemiLattice semiLattice) { 
	this.semiLattice = semiLattice; 
    }

    public SemiLattice getSemiLattice() { return semiLattice; }

}
