package ValvoRia.dataflow;

/**
 * The Value class for AllocationVectorSemiLattice.
 * 	
 */

public class AllocationVector implements LatticeValue {

	/**
	 * One non-negative entry per window slot; all zero at top.
	 */
	private int[] instrWindow;
	SemiLattice semiLattice;

	/**
	 * Construct this object, given the parent semi-lattice.	 
	 */
	public AllocationVector(SemiLattice semiLattice) {
		instrWindow = new int[semiLattice.getSize()];
		this.semiLattice = semiLattice;
	}

	/**
	 * Replaces the lattice value at an index with input value
	 */
	public void set(int index, int value) {
		// Negative sizes are rejected as well as bad indices; both raise an Error, not an
		// exception.
		if (index < 0 || index > instrWindow.length - 1 || value < 0)
			throw new Error(
					new StringBuffer(
							"In AllocationVector.set(), illegal index (")
							.append(index).append(") or value (")
							.append(value).append(")").toString());
		instrWindow[index] = value;
	}

	/**
	 * Returns the lattice value (memory allocation number) at a given index
	 */
	public int get(int index) {
		if (index < 0 || index > instrWindow.length - 1)
			throw new Error(new StringBuffer(
					"In AllocationVector.get(), illegal index (").append(index)
					.append(")").toString());
		return instrWindow[index];
	}

	/**
	 * Returns the size of the instruction window
	 */
	public int size(){
		return instrWindow.length;
	}
	
	/**
	 * Returns true if the input AllocationVector object has
	 * same sum of memory allocation as this object.
	 *  
	 * Corresponding contents of lattice values are not compared since they might 
	 * have been shifted in the fix point algorithm.
	 * 
	 */
	public boolean equivalent(LatticeValue latticeValue) {
		// Only totals are compared, so [8,0] and [0,8] count as equivalent.
		if (!(latticeValue instanceof AllocationVector))
			return false;

		return (this.getSumMemAlloc() == ((AllocationVector) latticeValue)
				.getSumMemAlloc());
	}

	/** 
	 * Returns the meet value of two AllocationVector objects.
	 * The result is also stored in this object.
	 * 
	 */
	public LatticeValue meet(LatticeValue latticeValue) {

		if (!(latticeValue instanceof AllocationVector))
			throw new Error(
					"In AllocationVector.meet(), the input to meet must be of type AllocationVector");

		AllocationVector allocV = (AllocationVector) latticeValue;
		AllocationVector ret = (AllocationVector) new AllocationVectorSemiLattice(
				instrWindow.length).top();
		int diff1 = 0;
		int diff2 = 0;
		for (int i = 0; i < instrWindow.length; i++) {
			ret.instrWindow[i] = Math
					.max(instrWindow[i] - diff1, allocV.instrWindow[i]
							- diff2);
			// diff1 and diff2 hold how far the result's running sum is ahead of each input,
			// subtracted from its next slot.
			diff1 += ret.instrWindow[i] - instrWindow[i];
			diff2 += ret.instrWindow[i] - allocV.instrWindow[i];
			// This object is overwritten in place; ret is only scratch and the argument is not
			// changed.
			instrWindow[i] = ret.instrWindow[i];
		}

		return this;
	}

	/**
	 *  Return true if meet of this and latticeValue returns the same lattice
	 *  value, i.e., this must be below the latticeValue
	 */
	public boolean worseThan(LatticeValue latticeValue) {
		if (!(latticeValue instanceof AllocationVector))
			return false;
		if (sameAs(latticeValue)) // mere equality
			return false;
		// Top is all zeros, so tmp ends as the meet of the two values, and neither argument is
		// modified.
		LatticeValue tmp = new AllocationVectorSemiLattice(instrWindow.length)
				.top();
		tmp = tmp.meet(latticeValue);
		tmp = tmp.meet(this);
		return sameAs(tmp);
	}

	/**
	 *  Return true if this and latticeValue are the same
	 */
	public boolean sameAs(LatticeValue latticeValue) {
		if (!(latticeValue instanceof AllocationVector))
			return false;
		AllocationVector allocV = (AllocationVector) latticeValue;
		if (instrWindow.length != allocV.instrWindow.length)
			return false;
		for (int i = 0; i < instrWindow.length; i++) {
			if (instrWindow[i] != allocV.instrWindow[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the number of memory allocation instructions in this vector
	 * 
	 * If a instruction is an array allocation the size of the array is counted
	 * as one allocation
	 */
	public int getNrOfAllocations() {
		int nrOfAlloc = 0;
		for (int i = 0; i < instrWindow.length; i++) {
			if (instrWindow[i] != 0)
				nrOfAlloc++;
		}
		return nrOfAlloc;
	}

	/**
	 * 
	 * Returns the sum of memory allocated in this vector
	 * 
	 * 
	 */

	public int getSumMemAlloc() {
		int sum = 0;
		for (int i = 0; i < instrWindow.length; i++) {
			sum += instrWindow[i];
		}
		return sum;
	}

	public String toString() {
		// Capacity is an estimate of about 3.3 characters per slot. Assumes at least one slot.
		StringBuffer ret = new StringBuffer((int) (instrWindow.length * 3.3));

		for (int i = 0; i < instrWindow.length - 1; i++)
			ret.append(instrWindow[i]).append(", ");

		return ret.append(instrWindow[instrWindow.length - 1]).toString();
	}

	/**
	 * Prints two sample 16-slot vectors and their meet.
	 */
	public static void main(String args[]) {
		AllocationVector v1 = (AllocationVector) new AllocationVectorSemiLattice(
				16).top();
		AllocationVector v2 = (AllocationVector) new AllocationVectorSemiLattice(
				16).top();

		v1.set(2, 16);
		v1.set(4, 9);
		v1.set(5, 13);
		v1.set(8, 13);
		v1.set(9, 1);
		v1.set(10, 2);
		v1.set(12, 14);

		v2.set(1, 4);
		v2.set(2, 16);
		v2.set(4, 2);
		v2.set(5, 5);
		v2.set(8, 13);
		v2.set(12, 14);
		v2.set(13, 12);
		v2.set(15, 16);

		System.out.println(v1.toString());
		System.out.println(v2.toString());
		System.out.println((v1.meet(v2)).toString());
	}
}
