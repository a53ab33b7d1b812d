/*
 * A bit set whose logical length comes from the shared SemiLattice, not from BitSet itself. Meet
 * ORs another vector into this one, and the comparisons count set bits.
 */
package ValvoRia.dataflow;

import java.util.BitSet;

/**
   A <code>BitVector</code> for a <code>BitVectorSemiLattice</code>.

 */

public class BitVector extends BitSet implements LatticeValue {

  SemiLattice semiLattice;

  /* Constructor */

  public BitVector(SemiLattice semiLattice) {
    super( semiLattice.getSize() );
    this.semiLattice = semiLattice;
  }

  public void set( int index) {
    // An index above the lattice size grows the shared size, which every BitVector built on that
    // lattice then reports.
    if( index > this.semiLattice.getSize()) {
      this.semiLattice.setSize(index);
    }
    super.set(index); }

  /* LatticeValue methods */

  public LatticeValue meet(LatticeValue latticeValue) {
    // Mutates and returns this vector, e.g. {1,0} meet {0,1} gives {1,1}; the argument must be a
    // BitVector.
    this.or( (BitVector)latticeValue );
    return (LatticeValue)this;
  }

  public boolean worseThan(LatticeValue latticeValue) {
    // Only the counts of set bits are compared, not which bits are set.
    return numTrue() > ((BitVector)latticeValue).numTrue();
  }

  public boolean sameAs(LatticeValue latticeValue) {
    return ((BitVector)latticeValue).numTrue() == numTrue();
  }

  public boolean equivalent(LatticeValue latticeValue) {
    BitVector bv = (BitVector)latticeValue;
    if( this.size() != bv.size() )
      return false;
    // Indices 0 through size() inclusive are compared.
    for(int i = 0 ; i < this.size() + 1 ; i++)
      if( this.get(i) != bv.get(i) )
        return false;
    return true;
  }


  private int numTrue() {
    int ret = 0;
    for(int i = 0 ; i < this.size() + 1 ; i++)
      if( this.get(i) == true )
        ret = ret + 1;
    return ret;
  }

  public int size() { return semiLattice.getSize(); }

  public String toString() {
    String ret = "{";
    for (int i = 0; i < this.size() + 1; i++) {
      if (this.get(i) == false) ret = ret + "0,";
      else ret = ret + "1,";
    }
    if (this.size() > 0) ret = ret.substring(0, ret.length()-1) + "}";
    else ret = ret + "}";
    return ret;
  }

}
