package ValvoRia.dataflow;

/**
An element of a semi-lattice
*/
public interface LatticeValue
{
  /**
   My value (and myself) might change using this call.
   Returns the current value (which can be myself).
   "this(x) meet y" must be the same as "y meet this(x)"
  */
  public LatticeValue meet(LatticeValue other);

  /**
   @return if I'm worse (less) than you.
   Goes from top (0) to bottom (high).
  */
  public boolean worseThan(LatticeValue other);

  /**
   Just compares for the same value.
  */
  public boolean sameAs(LatticeValue other);

  /**
   Just compares for the same value.
   */
  public boolean equivalent(LatticeValue other);

}
