package ValvoRia.dataflow;

/**
 * Size starts at 0 unless a size is given.
 */
public abstract class SemiLattice
{
	private int size;
	
	SemiLattice()
	{
	    size = 0;
	}

    SemiLattice(int size)
    {
	this.size = size;
    }

    /**
     *  Each lattice must be able to provide its top value.
     */
    abstract public LatticeValue top();

    /**
     *  Each lattice must be able to provide its bottom value.
     */
    abstract public LatticeValue bot();

    /**
     *  Function should perform the meet operation on two legal values in the lattice. 
     */
    public LatticeValue meet(LatticeValue lv1, LatticeValue lv2)
    {
	// Delegates to the first value, so lv1 must not be null. The same holds for the two methods
	// below.
	return lv1.meet(lv2);
    }

    /**
     *  Returns whether lv1 is worse than lv2.
     */
    public boolean worseThan(LatticeValue lv1, LatticeValue lv2)
    {
	return lv1.worseThan(lv2);
    }
    
    /**
     *  Returns whether lv1 is the same as lv2.
     */
    public boolean sameAs(LatticeValue lv1, LatticeValue lv2)
    {
	return lv1.sameAs(lv2);
    }
        
    public void setSize(int size)
    {
       this.size = size;
    }  
    
    public int getSize()
    {
       return size;
    }
}
