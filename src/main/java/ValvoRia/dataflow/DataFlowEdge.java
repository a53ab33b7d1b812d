/*
 * Edge role that holds a lattice value; subclasses supply the transfer function, and the trailer
 * prints the stored value, even when null.
 */
package ValvoRia.dataflow;

import ValvoRia.Edge;
import ValvoRia.EdgeRoleImpl;

abstract class DataFlowEdge extends EdgeRoleImpl {

    LatticeValue value;

    public DataFlowEdge(Edge edge) {
	super(edge);
    } 

    void setValue(LatticeValue value) { this.value = value; }

    public LatticeValue getValue() { return value; }

    public abstract LatticeValue transferFunction(LatticeValue lv);

    public String getTrailer(){
	return "value:"+this.getValue();
    }

}
