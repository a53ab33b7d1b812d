package ValvoRia.dataflow;

/**
 * Both bounds are the shared static constants of UpperBoundLatticeValue, not new instances.
 */
public class UpperBoundSemiLattice extends SemiLattice
{

    /**
     * Least precise (top or highest) value.
     */
    @Override
    public LatticeValue top()
    {
        return UpperBoundLatticeValue.TOP;
    }

    /**
     * Most precise (bot or lowest) value.
     */
    @Override
    public LatticeValue bot()
    {
        return UpperBoundLatticeValue.BOTTOM;
    }

}
