package ValvoRia.dataflow;

/**
 * Defines the semi lattice inf and top objects for AvailableExpressionLatticeValue
 */

public class AvailableExpressionSemiLattice extends SemiLattice {

    AvailableExpressionSemiLattice() {}

    AvailableExpressionSemiLattice(int size) {
	super(size);
    }

    /** Return the maximal value in the semilattice */
    public LatticeValue top() {
	// An empty value sized by getSize().
	return new AvailableExpressionLatticeValue(this);
    }
    
    /** Return the minimal value in the semilattice, which
     *  may or may not exist
     */
    public LatticeValue bot() {
	// No bottom exists; callers get null.
	return null;
    }
}
