package ValvoRia.dataflow;

import ValvoRia.Vertex;

/**
 * Decides which vertices enter a sparse graph. The root and meet nodes are added whatever it
 * returns.
 */
public abstract class SparseGraphConstraint {

    /**
     *  Create a sparse graph constraint.
     */
    protected SparseGraphConstraint() {
    }

     /**
      *  Present this function with the graph vertex and determine if it should be included in the sparse graph.
      * @param vertex the vertex to check
      * @return whether the vertex is included
      */
     public abstract boolean include(Vertex vertex);

}
