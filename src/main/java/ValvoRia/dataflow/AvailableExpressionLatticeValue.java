/*
 * Holds, per register slot, the one expression currently available there (or null) and a set of
 * expressions seen as available somewhere before this point. It defines the meet and comparison
 * operations of the LatticeValue interface. Meet builds its result from copies of the argument's
 * collections. The comparisons look only at how many non-null entries each collection holds, not
 * at which expressions they are.
 */
package ValvoRia.dataflow;

import java.util.Collection;
import java.util.Iterator;

public class AvailableExpressionLatticeValue implements LatticeValue {

    LatticeValueList currentlyAvailable; // expression available at this point (or null)
    LatticeValueSet possiblyAvailable; // expressions available at some point here

    public AvailableExpressionLatticeValue(SemiLattice semiLattice) {
	currentlyAvailable = new LatticeValueList(semiLattice);
	possiblyAvailable  = new LatticeValueSet(semiLattice); 
    }

    /**
     * Clones both collections, so later changes to the copy's list or set do not go through the
     * source's collection objects.
     */
    public AvailableExpressionLatticeValue (AvailableExpressionLatticeValue aelv) {
	currentlyAvailable = (LatticeValueList)aelv.currentlyAvailable.clone();
	possiblyAvailable  = (LatticeValueSet)aelv.possiblyAvailable.clone();
    }
    
    public AvailableExpressionLatticeValue() {}
    
    // meet definition
    public LatticeValue meet(LatticeValue lv) {
	AvailableExpressionLatticeValue retval = 
	    new AvailableExpressionLatticeValue((AvailableExpressionLatticeValue)lv);
	
	retval.possiblyAvailable.meet(possiblyAvailable);

	// Each slot keeps the argument's entry unless both sides hold different objects (compared by
	// identity). In that case both objects join possiblyAvailable and the slot becomes null. A
	// slot filled only in this value stays null, because retval started from the argument's list.
	// The loop reads retval's list at every index of this list.
	for (int i = 0; i < currentlyAvailable.size(); i++) {
	    Object o1 = currentlyAvailable.get(i), o2 = retval.currentlyAvailable.get(i);
	    if (o1 != null && o2 != null && o1 != o2) {
		retval.possiblyAvailable.add(o1);
		retval.possiblyAvailable.add(o2);
		retval.currentlyAvailable.set(i, null);
	    }
	    else if (o2 != null)
		retval.currentlyAvailable.set(i, o2);
	}
	return retval;
    }

    public boolean worseThan(LatticeValue lv) {
	AvailableExpressionLatticeValue aelv = 
	    (AvailableExpressionLatticeValue)lv;
	// Only counts are compared: this value is worse when either of its collections has more
	// non-null entries than lv's does.
	return countNonNull(aelv.currentlyAvailable) < countNonNull(currentlyAvailable) ||
	    countNonNull(aelv.possiblyAvailable) < countNonNull(possiblyAvailable);
    }

    public boolean sameAs(LatticeValue lv) {
	AvailableExpressionLatticeValue aelv
	    = (AvailableExpressionLatticeValue)lv;
	return countNonNull(aelv.currentlyAvailable) == countNonNull(currentlyAvailable) &&
	    countNonNull(aelv.possiblyAvailable) == countNonNull(possiblyAvailable);
    }
    
    public boolean equivalent(LatticeValue latticeValue) {
    	return this.sameAs(latticeValue);
    }


    private int countNonNull(Collection coll) {
	int ret = 0;
	for (Iterator iter = coll.iterator(); iter.hasNext(); )
	    if (iter.next() != null)
		ret++;
	return ret;
    }

    public void setCurrentlyAvailable(LatticeValueList currentlyAvailable) {
	this.currentlyAvailable = currentlyAvailable;
    }
    public LatticeValueList getCurrentlyAvailable() {
	return this.currentlyAvailable;
    }

    public void setPossiblyAvailable(LatticeValueSet possiblyAvailable) {
	this.possiblyAvailable = possiblyAvailable;
    }

    public LatticeValueSet getPossiblyAvailable() {
	return this.possiblyAvailable;
    }

    public String toString() {
	return "avail:" + currentlyAvailable + " poss:" + possiblyAvailable;
    }
}
