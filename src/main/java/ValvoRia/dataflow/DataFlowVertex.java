package ValvoRia.dataflow;

import ValvoRia.Vertex;
import ValvoRia.VertexRoleImpl;

/**
A <code> DataFlowVertex</code> represents a vertex in a data flow Graph.
The role itself does not do much but act as a parent class for classes 
such as <code> SimpleConstantVertex</code>, and
<code>SimpleConstantStdCPVertex</code>
 */
abstract class DataFlowVertex extends VertexRoleImpl {

    private LatticeValue value;

    public DataFlowVertex(Vertex vertex) {
	super(vertex);
    } 

    void setValue(LatticeValue value) { 
	this.value = value; 
    }

    public LatticeValue getValue() { return value; }

    /**
     * Maps the meet of the incoming values to this vertex's output value.
     */
    public abstract LatticeValue transferFunction(LatticeValue lv);

    /**
     * A value must be set before this is called.
     */
    public String getTrailer(){
	return getValue().toString();
    }

}
