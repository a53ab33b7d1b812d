package ValvoRia;

/**
 * Creates a DirectedEdge link for use in directed graphs.  When an edge is created, it can
 * be coerced to be a DirectedEdge and thereby be given extra functionality used in directed graphs
 * (see DirectedGraph.java).
 */
public class DirectedEdge extends EdgeRoleImpl {

    static {
        // Registers under DirectedGraph's edgeType; reading that field first runs DirectedGraph's
        // static block.
        EdgeFactory.addClass(DirectedGraph.graphProperties.edgeType, DirectedEdge.class);
    }

    public DirectedEdge(Edge edge) {
        super(edge);
    }

    /**
     * Returns the source of this <CODE>DirectedEdge</CODE>.
     * @return The source <CODE>Vertex</CODE> of this <CODE>DirectedEdge</CODE>.
     */
    public Vertex getSource() {
        return getX();
    }

    /**
     * Returns the target of this <CODE>DirectedEdge</CODE>.
     * @return The target <CODE>Vertex</CODE> of this <CODE>DirectedEdge</CODE>.
     */
    public Vertex getTarget() {
        return getY();
    }

    /**
     * Reverses the direction of the given <CODE>DirectedEdge</CODE>.  This is done
     * by reversing the source <CODE>Vertex</CODE> and the target <CODE>Vertex</CODE>
     * of the <CODE>DirectedEdge</CODE>.
     */
    public void reverseDirection() {
        Vertex  temp;

        // temp keeps the old source because setX overwrites it.
        temp = getX();
        setX(getY());
        setY(temp);
    }

    /**
     * Adjusts the vertices of the given edge from one <CODE>Vertex</CODE> to another.  This
     * is done by removing the edge from the successor, predecessor and edge lists of the
     * old source and target <CODE>Vertex</CODE>, then adding it to those of the new
     * source and target vertices.
     * @param e The <CODE>DirectedEdge</CODE> to be adjusted.
     * @param old_x The old source <CODE>Vertex</CODE> of this <CODE>DirectedEdge</CODE>.
     * @param old_y The old target <CODE>Vertex</CODE> of this <CODE>DirectedEdge</CODE>.
     */
    protected void adjustEdgeHere(Edge e, Vertex old_x, Vertex old_y) {
	DirectedVertex  old_dx, old_dy;
	DirectedVertex  new_dx, new_dy;

	// The old endpoints are used without null checks, so they must carry DirectedVertex roles. A
	// null new endpoint is skipped below.
	old_dx = DirectedGraph.getDirectedVertex(old_x);
	old_dy = DirectedGraph.getDirectedVertex(old_y);

	new_dx = DirectedGraph.getDirectedVertex(e.getX());
	new_dy = DirectedGraph.getDirectedVertex(e.getY());
	// remove old successor and predecessor edges on old source and target
	// vertices.
	
	old_dx.removeSuccessor(old_dy);
	old_dx.removeOutgoingEdge(e);
	
	old_dy.removePredecessor(old_dx);
	old_dy.removeIncomingEdge(e);

	// add adjusted edges
	if (new_dx != null) {
	    // The old links were removed first, so an endpoint that did not change ends up linked
	    // again here.
	    new_dx.addSuccessor(new_dy);
	    new_dx.addOutgoingEdge(e);
	} //if
	if (new_dy != null) {
	    new_dy.addPredecessor(new_dx);
	    new_dy.addIncomingEdge(e);
	} //if
    }

    /**
     * Returns a <CODE>String</CODE> equivalent of this <CODE>DirectedEdge</CODE>.
     * If the contents are meant to composed (as determined by the Util class),
     * the contents are printed, otherwise the DirectedEdge's location in a graph
     * is noted.
     * @return The <CODE>String</CODE> equivalent of this <CODE>DirectedEdge</CODE>.
     */
    public String toString() {
        // Util.compose() chooses between the inherited form and "(source -> target)".
        if (Util.compose()) {
            return super.toString();
        } else {
            return "(" + getSource() + " -> " + getTarget() + ")";
        }
    }
}
