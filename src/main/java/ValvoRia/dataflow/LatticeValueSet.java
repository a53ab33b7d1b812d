package ValvoRia.dataflow;

import java.util.HashSet;

/**
 This is a convenience implementation of a value; 
 the lattice value is implemented as a set of what would be of the data flow.
 */
public class LatticeValueSet extends HashSet implements LatticeValue
{
  private SemiLattice semiLattice;
  
  public LatticeValueSet(SemiLattice semiLattice)
  {
    // The size is only the initial capacity; the set starts empty.
    super(semiLattice.getSize());
    this.semiLattice = semiLattice;
  }
  
  /**
   * The idempotence property of the meet operation ensure there will be no duplicates.
    */
  public LatticeValue meet(LatticeValue other)
  {
    // Meet is set union; elements already present are not added again, so size never shrinks.
    addAll((LatticeValueSet)other);
    return this;
  }
  
  /** We have to find whether we have more elements than the others
      to determine which is worse than which.
    */
  public boolean worseThan(LatticeValue other)
  {
    // Only element counts are compared, so two different sets of the same size count as the same
    // value.
    return ((LatticeValueSet)other).size() < size();// More elements, worst than
  }
  
  /**
   We have to find whether we have got the same number of elements than the others
   to see if we have the same value.
   */
  public boolean sameAs(LatticeValue other)
  {
    return ((LatticeValueSet)other).size() == size();
  }
 
  public boolean equivalent(LatticeValue other)
  {
    return sameAs( other);
  }

  public String toString()
  {
    return super.toString();
  }
}
