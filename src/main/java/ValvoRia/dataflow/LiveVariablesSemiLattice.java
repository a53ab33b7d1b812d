package ValvoRia.dataflow;

/**
   Semi-lattice of the live variables data flow problem.
*/
public class LiveVariablesSemiLattice extends SemiLattice
{
  LiveVariablesSemiLattice()
  {
  }

  /**
   Every value for the liveness analyser is a bit vector;
   that's all is needed
  */
  public LatticeValue top()
  {
    // Each call returns a new vector, so no two vertices share a value.
    return new LiveVariablesBitVector(this);
  }

  /**
   A bit vector with every bit set.
*/
  public LatticeValue bot()
  {
    LiveVariablesBitVector t = (LiveVariablesBitVector)top();
    // Bottom sets every bit of a new top.
    for(int i=0; i<t.size(); i++)
      t.set(i);
   return t;
  }

  public int getSize()
  {
    // One more than the superclass size when positive: 8 gives 9, and 0 stays 0.
    return (super.getSize()>0?super.getSize()+1:0);
  }
}
