package ValvoRia.dataflow;

/*  
 * Bit vector in which every set bit marks an allocation.
 * The meet keeps, for every allocation count, the earliest position at
 * which either of the two vectors reaches that count.
 */
public class AllocationRateBitVector extends BitVector {

	public AllocationRateBitVector(SemiLattice semiLattice) {
		super(semiLattice);
	}

	/*
	 * Merges latticeValue into this vector and returns this vector.
	 */
	public LatticeValue meet(LatticeValue latticeValue) {
		
		// The result starts as a fresh vector of this vector's size. Bits are set only where some
		// count is first reached.
		AllocationRateBitVector ret = 
			(AllocationRateBitVector) new AllocationRateSemiLattice(
						size()).top();
		
		// the higher number of allocations of the two vectors
		int max = getNrOfAllocations();
		if ( max < ((AllocationRateBitVector)latticeValue).getNrOfAllocations() )
			max =  ((AllocationRateBitVector)latticeValue).getNrOfAllocations();
		
		// For count i+1, set the earliest position at which either vector reaches it. Example:
		// this 0,1,0,1 and the argument 1,0,0,0 give 1,0,0,1, with count one at 0 and count two at
		// 3.
		for (int i = 0; i < max; i++) {
			
			int index = indexOfMostRecent((AllocationRateBitVector)latticeValue, i);
			if (index == -1)	// no index found, we can stop here safely
				break;
			else
				ret.set(index);
		}
		
		// now assign the ret to the current.
		for (int i = 0; i < size(); i++) {
			if (ret.get(i))
				set(i);
			else
				clear(i);
		}
		
		return this;
	}
	
	/*
	 * Returns the first index at which either this vector or rhs has
	 * more than allocNr set bits, or -1 if neither does.
	 */
	private int indexOfMostRecent(AllocationRateBitVector rhs, int allocNr) {
		
		int thisAllocNr = allocNr;
		int rhsAllocNr = allocNr;
		
		// Both vectors are counted in one pass, so whichever first reaches the count returns that
		// position. With allocNr 0 this is the first set bit of either vector.
		for (int i = 0; i < this.size(); i++) {
			if (this.get(i))
				if (--thisAllocNr < 0)	// gives this = 0 a possible index as well
					return i;
			if (rhs.get(i))
				if (--rhsAllocNr < 0)
					return i;
		}
		
		return -1;	// neither vector has that many allocations
	}

	/*
	 * returns the number of possible allocations, the amount of set bits
	 */
	public int getNrOfAllocations() {
		
		int nrOfAlloc = 0;
		
		for (int i = 0; i < size(); i++)
			if (this.get(i))
				nrOfAlloc++;
		
		return nrOfAlloc;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		
		String ret = "";
		int size = size();
		for (int i = 0; i < size; i++) {
			if (get(i))
				ret += "1,";
			else
				ret += "0,";
		}
		// Drops the trailing comma, so the result reads 1,0,1. An empty vector gives an empty
		// string.
		if (size > 0)
			ret = ret.substring(0, ret.length()-1);
		return ret;
	}

	/* (non-Javadoc)
	 * @see ValvoRia.dataflow.LatticeValue#worseThan(ValvoRia.dataflow.LatticeValue)
	 */
	public boolean worseThan(LatticeValue latticeValue) {
		
		if (!(latticeValue instanceof AllocationRateBitVector))
			return false;
		
		AllocationRateBitVector rhs = (AllocationRateBitVector) latticeValue;
		
		boolean worstBit1 = false;
		boolean worstBit2 = false;
		int setBitCount1 = 0;
		int setBitCount2 = 0;
		for (int i = 0; i < size(); i++) {
			if (this.get(i))
				setBitCount1++;
			if (rhs.get(i))
				setBitCount2++;
			// Running counts are compared at every prefix. This vector is worse only if it is
			// ahead somewhere and never behind. The main example, 0,1,0,1 against 1,0,0,0, is
			// behind at 0 and ahead at 3, so it prints not comparable.
			if (setBitCount1 > setBitCount2)
				worstBit1 = true;
			else if(setBitCount1 < setBitCount2)
				worstBit2 = true;
		}
		
		if (worstBit1 && worstBit2)
			return false;	// not comparable
		else if (!worstBit1 && !worstBit2)
			return false;	// same as 
		else
			if (worstBit1)
				return true;	// worse than
			else
				return false;
	}

	/* (non-Javadoc)
	 * @see ValvoRia.dataflow.LatticeValue#sameAs(ValvoRia.dataflow.LatticeValue)
	 */
	public boolean sameAs(LatticeValue latticeValue) {
		
		if (!(latticeValue instanceof AllocationRateBitVector))
			return false;
		
		AllocationRateBitVector rhs = (AllocationRateBitVector) latticeValue;
		for (int i = 0; i < size(); i++)
			if (this.get(i) != rhs.get(i))
				return false;
		
		return true;
	}
	
	/*
	 * Small test run comparing two vectors
	 */
	public static void main(String[] args) {
		
		AllocationRateBitVector a1 = (AllocationRateBitVector) new AllocationRateSemiLattice(4).top();
		AllocationRateBitVector a2 = (AllocationRateBitVector) new AllocationRateSemiLattice(4).top();
		
		a1.set(3);
		a1.set(1);
		
		a2.set(0);
		
		System.out.println("a1: " + a1.toString());
		System.out.println("a2: " + a2.toString());
		
		if (a1.worseThan(a2))
			System.out.println("a1 is worse");
		else if (a1.sameAs(a2))
			System.out.println("a1 and a2 are the same");
		else if (a2.worseThan(a1))
			System.out.println("a1 is better");
		else
			System.out.println("a1 and a2 are not comparable");
	}
}
