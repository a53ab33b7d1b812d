package ValvoRia.dataflow;

import java.util.Vector;

/**
   A <code>IntegerVector</code> for a <code>IntegerVectorSemiLattice</code>.

 */

public class IntegerVector extends Vector implements LatticeValue {

  /* Constructor */

  public IntegerVector() { super(); }

  /**
   * Starts as all zeros, the lattice's top.
   */
  public IntegerVector(int size) {
    super();
    for(int i = 0 ; i < size ; i++)
      this.addElement(new Integer(0));
  }

  /* LatticeValue methods */

  public LatticeValue meet(LatticeValue latticeValue) {
    // Element-wise maximum, in place; the argument must have at least this many elements.
    for(int i = 0 ; i < this.size() ; i++)  {
      int own = this.getInteger(i);
      int other = ((IntegerVector)latticeValue).getInteger(i);
      this.setInteger(Math.max(own,other),i);
    }
    return (LatticeValue)this;
  }

  /**
   * Worse when more positions are larger than smaller. Example: {3,1,0} against {2,2,0} counts +1
   * and -1, giving 0: not worse, and sameAs is true though the vectors differ.
   */
  public boolean worseThan(LatticeValue latticeValue) {
    return differenceCount(latticeValue) > 0;
  }

  public boolean sameAs(LatticeValue latticeValue) {
    return (differenceCount(latticeValue) == 0);
  }

  /**
   * Same net count, not element-wise equality.
   */
  public boolean equivalent(LatticeValue latticeValue) {
    return sameAs(latticeValue);
  }

  /**
     Returns -1 * (A VERY SPECIFIC difference count). The difference has all
     the properties of a difference measure;
     a negative difference count means more values in the current
     value are smaller than the corresponding values in the argument.
  */
  private int differenceCount(LatticeValue latticeValue) {
    // +1 where this element is larger, -1 where smaller; e.g. {5,0} against {1,1} gives 0.
    int count = 0;
    for(int i = 0 ; i < this.size() ; i++) {
      int own = ((Integer)this.elementAt(i)).intValue();
      int other = ((Integer)((IntegerVector)latticeValue).elementAt(i)).
                    intValue();
      if ( own > other ) 
        count++;
      else if (own < other)
        count--;
    }
    return count;
  }

  /*Other utility methods */

  /**
     Sets the element at the specified position in this Vector to the 
     specified object.  
   */
  public void setInteger( int value, int index ) {
    this.setElementAt( new Integer( value ), index );
  }
  
  /**
     Returns the element at the specified position in this Vector.
   */
  public Integer getInteger(int index) {
    return (Integer) this.elementAt(index);
  }

  /**
     Increments the int value at the specified index
     by the specified value. There is no bound checking.
  */
  public void add( int value, int index ) {
    // The sum wraps silently in int arithmetic, e.g. MAX_VALUE plus 1 becomes MIN_VALUE.
    this.setInteger( getInteger( index ).intValue() + value, index ); 
  }

  /**
     Assumes that the both vectors have the same length.
     Element-wise addition of two IntegerVectors: stores result in this vector.
     There is no bound checking, neither about
     vectors being the same length (should be!), nor for
     the result of addition.
  */
  public void add( IntegerVector integerVector ) {
    // Runs over this vector's length; a shorter argument throws ArrayIndexOutOfBoundsException.
    for(int i = 0 ; i < this.size() ; i++)
      this.setInteger( (this.getInteger(i)).intValue() + 
                       (integerVector.getInteger(i)).intValue(), i ); 
  }


  /* Miscellaneous methods*/

  public String toString() {
    // E.g. "{1,2,3}"; an empty vector gives "{}".
    String ret = "{";
    for (int i = 0; i < this.size(); i++) 
      ret = ret + this.get(i) + ",";
    if (this.size() > 0) 
      ret = ret.substring(0, ret.length()-1) + "}";
    else
      ret = ret + "}";
    return ret;
  }

 

}
