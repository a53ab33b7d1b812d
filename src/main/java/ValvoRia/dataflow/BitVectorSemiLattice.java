package ValvoRia.dataflow;

/**
   A <code>SemiLattice</code> with value <code>BitVector</code>.

   @see BitVector
   @see DataFlowFramework
   @see Evaluator
*/

public class BitVectorSemiLattice extends SemiLattice {

  BitVectorSemiLattice() { super(); }

  /**
     Constructs a <code>BitVectorSemiLattice</code> for <code>BitVector</code>s
     with the given number of bits. note that size is 0-based.
  */

  BitVectorSemiLattice(int size) { super(size); }

  /* SemiLattice methods */

  public LatticeValue top() { return (LatticeValue)new BitVector(this); }

  /**
   * Meet is union, so the empty vector is top and the all-ones vector is bot.
   */
  public LatticeValue bot() {
    BitVector bitVector = (BitVector)top();
    for(int i = 0 ; i < bitVector.size() ; i++)
      bitVector.set(i);
    return (LatticeValue)bitVector;
  }
  
  public int getSize() { 
    // The stored size is the highest bit index, so a stored 4 yields 5 bits; a stored 0 yields 0.
    return (super.getSize() > 0 ? super.getSize() + 1 : 0); }

}
