/*
 * Supplies AllocationRateBitVector values: top returns a fresh vector built on this lattice, and
 * bot turns such a vector into one with every bit set.
 */
package ValvoRia.dataflow;

public class AllocationRateSemiLattice extends SemiLattice {
	
	public AllocationRateSemiLattice() {
		super();
	}
	
	public AllocationRateSemiLattice(int size) {
		super(size);
	}

	/* (non-Javadoc)
	 * @see ValvoRia.dataflow.SemiLattice#top()
	 */
	public LatticeValue top() {
		return new AllocationRateBitVector(this);
	}

	/* (non-Javadoc)
	 * @see ValvoRia.dataflow.SemiLattice#bot()
	 */
	public LatticeValue bot() {
		AllocationRateBitVector bitVector = (AllocationRateBitVector)top();
				
		// Every position then counts as an allocation, so getNrOfAllocations on the result equals
		// the vector's size.
		for (int i = 0; i < bitVector.size(); i++)
			bitVector.set(i);
		
		return bitVector;
	}

}
