package ValvoRia.dataflow;

/**
   A <code>SemiLattice</code> with value <code>IntegerVector</code>.

   @see IntegerVector
   @see DataFlowFramework
   @see Evaluator
*/

public class IntegerVectorSemiLattice extends SemiLattice {

  /**
   * Fixed at construction; the no-argument form gives zero-length vectors.
   */
  private int size;

  IntegerVectorSemiLattice() { 
    super();
    size = 0;
  }

  /**
     Constructs a <code>IntegerVectorSemiLattice</code> for 
     <code>IntegerVector</code>s with the given number of elements.
  */


  IntegerVectorSemiLattice(int size) { 
    super();
    this.size = size; 
  }

  /* SemiLattice methods */

  public LatticeValue top() { return (LatticeValue)new IntegerVector(size); }

  /**
   * Meet is maximum, so all-MAX_VALUE absorbs every value, while the all-zero top gives way to any
   * non-negative one.
   */
  public LatticeValue bot() {
    IntegerVector integerVector = (IntegerVector)top();
    for(int i = 0 ; i < integerVector.size() ; i++)
      integerVector.setInteger( Integer.MAX_VALUE, i);
    return (LatticeValue)integerVector;
  }

}
