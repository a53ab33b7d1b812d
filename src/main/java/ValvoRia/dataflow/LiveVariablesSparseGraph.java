package ValvoRia.dataflow;

import ValvoRia.Graph;

/**
 *  Sparse graph built with the live variables constraint
 */
public class LiveVariablesSparseGraph extends SparseGraph {

    /**
     * Keeps only the vertices accepted by the live variables constraint, plus the root and the
     * meet nodes.
     */
    public LiveVariablesSparseGraph(Graph base) {
        super(base, new LiveVariablesConstraint());
    }
}
