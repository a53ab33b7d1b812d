package ValvoRia.dataflow;

/**
 * Defines the semi lattice inf and top for instructionwindow
 * 
 * 
 */
public class AllocationVectorSemiLattice extends SemiLattice {

	public AllocationVectorSemiLattice() {
	}

	public AllocationVectorSemiLattice(int size) {
		super(size);
	}

	/** Return the top of the semilattice */
	public LatticeValue top() {
		// An all-zero window of getSize() slots.
		return new AllocationVector(this);
	}

	/** Return the bottom of the semilattice */
	public LatticeValue bot() {
		// Every slot holds Integer.MAX_VALUE.
		AllocationVector allocVector = (AllocationVector) top();
		for (int i = 0; i < allocVector.size(); i++)
			allocVector.set(i, Integer.MAX_VALUE);
		return allocVector;
	}
}
