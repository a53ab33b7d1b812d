package ValvoRia.dataflow;

import java.util.ArrayList;

/**
   This is a convenience implementation of a value; the lattice value is
   implemented as a list of what would be of the data flow.
*/
public class LatticeValueList extends ArrayList implements LatticeValue
{
  private SemiLattice semiLattice;

  public LatticeValueList(SemiLattice semiLattice)
  {
    super(semiLattice.getSize());
    this.semiLattice = semiLattice;
    // Holds getSize()+1 null slots, one more than the capacity given to super; a size of 4 gives 5
    // elements.
    for(int i = 0; i < semiLattice.getSize()+1; i++)
      add(null);
  }

  /**
     Appends all the elements of the other list.
   */
  public LatticeValue meet(LatticeValue other)
  {
    // Meet appends and keeps duplicates, so the list only grows.
    addAll((LatticeValueList)other);
    return this;
  }

  /**
   * We have to find whether we have more elements than the others to
   * determine which is worse than which.
   */
  public boolean worseThan(LatticeValue other)
  {
    // Only sizes are compared; a longer list is worse.
    return ((LatticeValueList)other).size() < size();// More elements, worst than
  }

  /**
   We have to find whether we have got the same number of
   elements than the others to see if we have the same value.
   */
  public boolean sameAs(LatticeValue other)
  {
    // Lists of equal length count as the same value whatever they hold.
    return ((LatticeValueList)other).size() == size();
  }

  public boolean equivalent(LatticeValue other)
  {
    return sameAs(other);
  }

  public String toString()
  {
    return super.toString();
  }
}
