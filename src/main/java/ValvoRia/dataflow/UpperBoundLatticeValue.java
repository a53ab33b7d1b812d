/*
 * Holds a dataflow state for a stack machine: every operand-stack slot and register gets a lower
 * and an upper bound, each an Integer, a Long, an identity-compared tag object or null. Alias sets
 * record which stack slots and registers hold the same value. Callers change a state through push,
 * pop and setRegister, and every write first drops the written slot from its alias set. meet joins
 * two states at a merge point, taking the wider range per slot and widening over back edges, and
 * sameAs and worseThan test whether a fixed point has been reached. apply_alias rewrites the
 * bounds of every member of an alias set. Alias indices for the stack count from the bottom, while
 * the public stack accessors count from the top.
 */
package ValvoRia.dataflow;

import ValvoRia.Util;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Stack;
import java.util.TreeSet;

import util.GrowingArray;

/**
 * Base lattice value for managing a stack and register file.
 */
public class UpperBoundLatticeValue implements LatticeValue {

	/**
	 * Read once from Util.isDebug() when the class loads; when true, meet and worseThan print
	 * their operands and result to standard output.
	 */
	public static boolean debug = Util.isDebug();

    /**
     * The "Top Element" of the lattice (All elements are less than this).
     */
    public final static UpperBoundLatticeValue TOP = new UpperBoundLatticeValue();
    /**
     * The "Bottom Element" of the lattice (All elements are not less than this).
     */
    public final static UpperBoundLatticeValue BOTTOM = new UpperBoundLatticeValue();

    /**
     * Tag values stored in a slot instead of numeric bounds. meet and sameAs compare them by
     * identity, so a slot holding ADDRESS only matches ADDRESS. The toString overrides only make
     * printed states readable.
     */
    public final static Object ADDRESS = new Object() {
        public String toString() { return "ADDRESS"; }
    };
    public final static Object FLOAT = new Object() {
        public String toString() { return "FLOAT"; }
    };
    public final static Object DOUBLE = new Object() {
        public String toString() { return "DOUBLE"; }
    };
    public final static Object DOUBLE_LOWER = new Object() {
        public String toString() { return "DOUBLE_LOWER"; }
    };
    public final static Object LONG_LOWER = new Object() {
        public String toString() { return "LONG_LOWER"; }
    };
    public final static Object LONG = new Object() {
        public String toString() { return "LONG"; }
    };
    /**
     * meet stores this in both bounds of a register whose two incoming bounds have different
     * classes.
     */
    public final static Object UNDETERMINED = new Object() {
        public String toString() { return "UNDETERMINED"; }
    };
    public final static Object INTEGER_IMPOSSIBLE = new Object() {
        public String toString() { return "INTEGER_IMPOSSIBLE"; }
    };


    /**
     * Pair of lower and upper bounds.
     */
    public static class Bounds {
    	/**
    	 * For Integer bounds, lo greater than hi marks an empty range, as tested by
    	 * isNegativeRangeStack and isNegativeRangeRegister. Both fields are public, and
    	 * apply_alias callbacks may read or replace them.
    	 */
    	public Object lo;
    	public Object hi;

    	/**
    	 * Constructor.
    	 */
    	public Bounds(Object lo, Object hi) { this.lo = lo; this.hi = hi; }

    	public String toString() { return "["+lo+":"+hi+"]"; }
    }

    /**
     * A group of slots known to hold the same value. reg holds register numbers, and stack holds
     * stack positions counted from the bottom (0 is the deepest), as the outer unify methods store
     * them. The same instance is referenced from every slot it lists.
     */
    public static class AliasSet implements Cloneable {
    	public TreeSet reg = new TreeSet();
    	public TreeSet stack = new TreeSet();

    	/**
    	 * The unify methods add a member and, like Set.add, return true only when it was not
    	 * already present; the break methods remove a member and report whether it was there.
    	 */
    	public boolean unify_stack(int i) { Integer ii=new Integer(i); return stack.add(ii); }
    	public boolean unify_stack(Integer i) { return stack.add(i); }
    	public boolean unify_register(int i) { Integer ii=new Integer(i); return reg.add(ii); }
    	public boolean unify_register(Integer i) { return reg.add(i); }

    	public boolean break_stack(int i) { Integer ii=new Integer(i); return stack.remove(ii); }
    	public boolean break_register(int i) { Integer ii=new Integer(i); return reg.remove(ii); }

    	/**
    	 * Copies both TreeSets, so members added to the clone do not show up in the original. The
    	 * catch cannot fire, because the class implements Cloneable.
    	 */
    	public Object clone() {
    		AliasSet a = null;
    		try {
    			a = (AliasSet)super.clone();
    			a.reg = (TreeSet)reg.clone();
    			a.stack = (TreeSet)stack.clone();
    			return a;
    		} catch (CloneNotSupportedException e) {
    			throw new InternalError();
    		}
    	}
    }

    public static class GrowingArrayOfAliasSet extends GrowingArray {
    	/**
    	 * Copies the array, then gives each non-null slot its own AliasSet clone, so membership
    	 * changes in the copy leave the source untouched.
    	 */
    	public GrowingArrayOfAliasSet deepClone() {
    		GrowingArrayOfAliasSet arr = (GrowingArrayOfAliasSet)this.clone();
    		int l = size();
    		for (int i = 0; i < l; i++) {
    			AliasSet a = (AliasSet)get(i);
    			if (a != null)
    				arr.set(i,a.clone());
    		}
    		return arr;
    	}
    }

    /**
     * The stack maintained by the lattice.  It maintains
     * upper bound values for each stack entry.
     */
    private Stack stack_upper;
    /**
     * The register file maintained by the lattice.  It maintains
     * upper bound values for each register.
     */
    private GrowingArray regs_upper;
    /**
     * The stack maintained by the lattice.  It maintains
     * lower bound values for each stack entry.
     */
    private Stack stack_lower;
    /**
     * The register file maintained by the lattice.  It maintains
     * lower bound values for each register.
     */
    private GrowingArray regs_lower;

    /**
     * Constructor.
     */
    public UpperBoundLatticeValue() {
	// Starts with empty stacks and registers, and the field initialisers give it empty alias
	// arrays. TOP and BOTTOM are built this way and are told apart from other values only by
	// identity.
	this(new Stack(), new GrowingArray(10), new Stack(), new GrowingArray(10));
    }
    /**
     * Duplicates every container, so later pushes and register writes on the copy do not reach lv.
     * meet uses this when one side is TOP.
     */
    public UpperBoundLatticeValue(UpperBoundLatticeValue lv) {
	this.stack_upper = (Stack)lv.stack_upper.clone();
	this.regs_upper = (GrowingArray)lv.regs_upper.clone();
	this.stack_lower = (Stack)lv.stack_lower.clone();
	this.regs_lower = (GrowingArray)lv.regs_lower.clone();
	this.aliased_stack = lv.aliased_stack.deepClone();
	this.aliased_reg = lv.aliased_reg.deepClone();
    }
    /**
     * Restricted constructor.  For internal use only.
     */
    UpperBoundLatticeValue(Stack stack_upper, GrowingArray regs_upper, Stack stack_lower, GrowingArray regs_lower) {
	// Stores copies of the given containers; the alias arrays come from the field initialisers and
	// start empty.
	this.stack_upper = (Stack)stack_upper.clone();
	this.regs_upper = (GrowingArray)regs_upper.clone();
	this.stack_lower = (Stack)stack_lower.clone();
	this.regs_lower = (GrowingArray)regs_lower.clone();
    }

    /**
     * Combines two lower bounds. A null side takes the other side's value, and two nulls give
     * null. Numbers of the same class give the smaller one, so 3 and 7 give 3. Over a back edge,
     * though, any difference jumps straight to MIN_VALUE, so repeated passes round a loop settle
     * at once instead of lowering the bound step by step. Tags must be the same instance. Mixed
     * classes throw IllegalArgumentException.
     */
    protected Object meetMin(Object o1, Object o2, boolean isFromBackEdge) {
	if (o1==null) {
	    o1 = o2;
	    if (o2==null)
		return null;
	}
	if (o2==null)
	    o2 = o1;
	if (o1.getClass() != o2.getClass())
	    throw new IllegalArgumentException("Attempting to meet unequal types: " +
					       o1.getClass().getName() + ", " +
					       o2.getClass().getName());
	if (o1 instanceof Integer) {
	    int i1=((Integer)o1).intValue(), i2=((Integer)o2).intValue();
	    if ((i1 != i2) && isFromBackEdge)
		return new Integer(Integer.MIN_VALUE);
	    else
		return new Integer(Math.min(i1,i2));
	} else if (o1 instanceof Long) {
	    long l1=((Long)o1).longValue(), l2=((Long)o2).longValue();
	    if ((l1 != l2) && isFromBackEdge)
		return new Long(Long.MIN_VALUE);
	    else
		return new Long(Math.min(l1,l2));
	} else {
	    if (o1 == o2)
		return o1;
	    else
		throw new InternalError("Attempting to meet unequal stacks: " +
					o1 + ", " +
					o2);
	}
    }

    /**
     * Mirror of meetMin for upper bounds: 3 and 7 give 7, or MAX_VALUE over a back edge when they
     * differ.
     */
    protected Object meetMax(Object o1, Object o2, boolean isFromBackEdge) {
	if (o1==null) {
	    o1 = o2;
	    if (o2==null)
				return null;
	}
	if (o2==null)
	    o2 = o1;
	if (o1.getClass() != o2.getClass())
	    throw new IllegalArgumentException("Attempting to meet unequal types: " +
					       o1.getClass().getName() + ", " +
					       o2.getClass().getName());
	if (o1 instanceof Integer) {
	    int i1=((Integer)o1).intValue(), i2=((Integer)o2).intValue();
	    if ((i1 != i2) && isFromBackEdge)
		return new Integer(Integer.MAX_VALUE);
	    else
		return new Integer(Math.max(i1,i2));
	} else if (o1 instanceof Long) {
	    long l1=((Long)o1).longValue(), l2=((Long)o2).longValue();
	    if ((l1 != l2) && isFromBackEdge)
		return new Long(Long.MAX_VALUE);
	    else
		return new Long(Math.max(l1,l2));
	} else {
	    if (o1 == o2)
		return o1;
	    else
		throw new InternalError("Attempting to meet unequal stacks: " +
					o1 + ", " +
					o2);
	}
    }
	
    /**
     * Meet this element with the given element and return the meet lattice element.  (Lattice Meet)
     */
    public LatticeValue meet(LatticeValue lv) {
	UpperBoundLatticeValue hmsval = (UpperBoundLatticeValue)lv;
	return meet(hmsval, false);
    }
    /**
     * Same as meet but with widening, so differing numeric bounds go to the extreme value of their
     * type.
     */
    public UpperBoundLatticeValue meetOverBackEdge(LatticeValue lv) {
	UpperBoundLatticeValue hmsval = (UpperBoundLatticeValue)lv;
	return meet(hmsval, true);
    }
    /**
     * BOTTOM absorbs and TOP is neutral. The shared singleton is returned when either side is
     * BOTTOM or both are TOP; every other case builds a new value.
     */
    public UpperBoundLatticeValue meet(UpperBoundLatticeValue hmsval, boolean isFromBackEdge) {
		if (debug) System.out.println("MEETING "+this);
		if (debug) System.out.println("    AND "+hmsval);
	UpperBoundLatticeValue retval = null;

	if ((this == BOTTOM) || (hmsval == BOTTOM)) {
	    //bottom is absorbent, so return bottom
		if (debug) System.out.println("  GIVES BOTTOM");
	    retval = BOTTOM;
	} else if (hmsval == TOP) {
	    if (this == TOP) {
	    	//top is neutral.  if both top, then result is top
				if (debug) System.out.println("  GIVES TOP");
	    	return TOP;
	    } else {
	    	retval = new UpperBoundLatticeValue(this);
					if (debug) System.out.println("  GIVES "+this);
	    }
	} else if (this == TOP) {
	    retval = new UpperBoundLatticeValue(hmsval);
			if (debug) System.out.println("  GIVES "+hmsval);
	} else {
		
		// The result keeps only aliases present on both sides: it starts from copies of this
		// side's sets and intersects them with hmsval's.
		retval = new UpperBoundLatticeValue();
		retval.aliased_reg = this.aliased_reg.deepClone();
		retval.aliased_stack = this.aliased_stack.deepClone();
		
		retval.intersect_alias_sets(hmsval);
		
	    // Stack depths must match at a merge point; unlike registers, a shorter side is not
	    // padded.
	    if (stack_upper.size() != hmsval.stack_upper.size())
		throw new IllegalArgumentException("Attempting to meet unequally " +
						   "sized stacks "+stack_upper.size()+" "+hmsval.stack_upper.size());
	    int sz = stack_upper.size();
	    for (int i=0; i<sz; i++) {
	    	Object max,min;
	    	// An empty range on one side contributes nothing, so the other side's bounds are taken
	    	// unchanged instead of being combined.
	    	if (isNegativeRangeStack(i)) {
	    		max=hmsval.stack_upper.get(i);
	    		min=hmsval.stack_lower.get(i);
	    	} else if (hmsval.isNegativeRangeStack(i)) {
	    		max=stack_upper.get(i);
	    		min=stack_lower.get(i);
	    	} else {
	    		max=meetMax(stack_upper.get(i),hmsval.stack_upper.get(i), isFromBackEdge);
	    		min=meetMin(stack_lower.get(i),hmsval.stack_lower.get(i), isFromBackEdge);
	    	}
	    	// In constants-only mode, any slot that is not a single known value is widened to the
	    	// full int range, so [3:7] becomes [MIN_VALUE:MAX_VALUE].
	    	if (UpperBoundFramework.constantsOnly && !max.equals(min)) {
	    		retval.stack_upper.push(new Integer(Integer.MAX_VALUE));
				retval.stack_lower.push(new Integer(Integer.MIN_VALUE));
	    	} else {
	    		retval.stack_upper.push(max);
	    		retval.stack_lower.push(min);
	    	}
	    }
	    // Registers are walked up to the larger of the two files, so registers set on only one
	    // side are still covered.
	    sz = Math.max(regs_upper.size(), hmsval.regs_upper.size());
		for (int i=0; i<sz; i++) {
			try {
				Object max,min;
			    if (isNegativeRangeRegister(i)) {
			    	max=hmsval.regs_upper.get(i);
			    	min=hmsval.regs_lower.get(i);
			    } else if (hmsval.isNegativeRangeRegister(i)) {
			    	max=regs_upper.get(i);
			    	min=regs_lower.get(i);
			    } else {
			    	max=meetMax(regs_upper.get(i),hmsval.regs_upper.get(i), isFromBackEdge);
			    	min=meetMin(regs_lower.get(i),hmsval.regs_lower.get(i), isFromBackEdge);
			    }
			    // Widens unless both bounds are null or both are equal non-null values; a register
			    // with exactly one null bound is also widened.
			    if (UpperBoundFramework.constantsOnly && 
			    	(!(max == null && min == null || max != null && min != null)
			    	|| !(max==null || max.equals(min)))) {
			    	retval.regs_upper.set(i,new Integer(Integer.MAX_VALUE));
				    retval.regs_lower.set(i,new Integer(Integer.MIN_VALUE));
			    } else {
			    	retval.regs_upper.set(i,max);
				    retval.regs_lower.set(i,min);
			    }
			} catch (IllegalArgumentException e) {
			    retval.regs_upper.set(i,UNDETERMINED);
			    retval.regs_lower.set(i,UNDETERMINED);
			}
		}
				if (debug) System.out.println("  GIVES "+retval);
	}

	return retval;
    }

    /**
     * Is the this lattice element less than the given element?
     */
    public boolean worseThan(LatticeValue lv) {
		if (debug) System.out.println("COMPARING "+this);
		if (debug) System.out.println("      AND "+lv);
	// True when this is strictly below lv: the two differ, yet meeting with lv changes nothing.
	// For example, this=[0:9] and lv=[3:5] meet to [0:9], which is this, so the result is true.
	return sameAs(lv) ? false : sameAs(meet((UpperBoundLatticeValue)lv,false));
    }

    /**
     * An Integer lower bound above the upper bound marks an empty range. A lower bound that is not
     * an Integer, including null, never counts as empty.
     */
    public boolean isNegativeRangeRegister(int r) {
    	Object lo = regs_lower.get(r);
    	Object hi = regs_upper.get(r);
    	if (!(lo instanceof Integer))
    		return false;
    	return (((Integer)lo).intValue() > ((Integer)hi).intValue());
    }

    /**
     * Same test for a stack slot; i is the bottom-relative position as stored, not the
     * top-relative index used by getStackBound.
     */
    public boolean isNegativeRangeStack(int i) {
    	Object lo = stack_lower.get(i);
    	Object hi = stack_upper.get(i);
    	if (!(lo instanceof Integer))
    		return false;
    	return (((Integer)lo).intValue() > ((Integer)hi).intValue());
    }

    /**
     * Is there any lattice difference between this element and the given element?
     */
    public boolean sameAs(LatticeValue lv) {
	// Comparison against TOP or BOTTOM is by identity, so an ordinary value with matching contents
	// never equals them.
	UpperBoundLatticeValue hmsval = (UpperBoundLatticeValue)lv;
	if (hmsval == TOP)
	    return (this == TOP);
	else if (hmsval == BOTTOM)
	    return (this == BOTTOM);
	int sz = stack_upper.size();
	if (sz != hmsval.stack_upper.size())
	    return false;
	for (int i = 0; i < sz; i++) {
		// Two empty ranges count as equal whatever their numbers.
		if (isNegativeRangeStack(i) && hmsval.isNegativeRangeStack(i)) continue;
	    for (int j=0; j<2; j++) {
		    Object o1 = ((j==0)?stack_upper.get(i):stack_lower.get(i));
		    Object o2 = ((j==0)?hmsval.stack_upper.get(i):hmsval.stack_lower.get(i));
		    // Integers and Longs are compared by value, because meet creates fresh boxes; tags are
		    // compared by identity.
		    if (o1 instanceof Integer) {
		    	if (!(o2 instanceof Integer))
		    		return false;
		    	int i1 = ((Integer)o1).intValue();
		    	int i2 = ((Integer)o2).intValue();
		    	if (i1 != i2)
		    		return false;
		    } else if (o1 instanceof Long) {
		    	if (!(o2 instanceof Long))
		    		return false;
		    	long l1 = ((Long)o1).longValue();
		    	long l2 = ((Long)o2).longValue();
		    	if (l1 != l2)
		    		return false;
		    } else {
		    	if (o1 != o2)
		    		return false;
		    }
		}
	}

	// Registers are compared up to the longer file, and a null bound matches only null.
	sz = Math.max(regs_upper.size(), hmsval.regs_upper.size());
		for (int i=0; i<sz; i++) {
			if (isNegativeRangeRegister(i) && hmsval.isNegativeRangeRegister(i)) continue;
		for (int j=0; j<2; j++) {
		    Object o1 = ((j==0)?regs_upper.get(i):regs_lower.get(i));
		    Object o2 = ((j==0)?hmsval.regs_upper.get(i):hmsval.regs_lower.get(i));
		    if (o1==null && o2==null)
		    	;
		    else if (o1==null || o2==null)
		    	return false;
		    else if (o1 instanceof Integer) {
		    	if (!(o2 instanceof Integer))
		    		return false;
		    	int i1 = ((Integer)o1).intValue();
		    	int i2 = ((Integer)o2).intValue();
		    	if (i1 != i2)
		    		return false;
		    } else if (o1 instanceof Long) {
		    	if (!(o2 instanceof Long))
		    		return false;
		    	long l1 = ((Long)o1).longValue();
		    	long l2 = ((Long)o2).longValue();
		    	if (l1 != l2)
		    		return false;
		    } else { //neither null nor a number, so compare by identity
		    	if (o1 != o2)
		    		return false;
		    }
		}
		}
	return true;
    }

    /**
     * Equivalence over lattice measure.  Same as sameAs().
     */
    public boolean equivalent(LatticeValue lv) {
	return sameAs(lv);
    }

    /**
     * Push the given object onto the stack.
     */
    public void push(Object o) {
	// pop leaves aliased_stack untouched, so the index this push will fill (the current depth) may
	// still name a popped value's alias set. Dropping it here keeps the new value from inheriting
	// that set.
	alias_kill_stackslot();
	stack_upper.push(o);
	stack_lower.push(o);
    }
    /**
     * Pushes b's bounds, widened to the full int range in constants-only mode when they differ;
     * that check needs a non-null b.hi.
     */
    public void push(Bounds b) {
	alias_kill_stackslot();
    	if (UpperBoundFramework.constantsOnly && !b.hi.equals(b.lo)) {
    		stack_upper.push(new Integer(Integer.MAX_VALUE));
			stack_lower.push(new Integer(Integer.MIN_VALUE));
    	} else {
    		stack_upper.push(b.hi);
    		stack_lower.push(b.lo);
    	}
    }
    public void push(Object lo, Object hi) {
	alias_kill_stackslot();
    	if (UpperBoundFramework.constantsOnly && !hi.equals(lo)) {
    		stack_upper.push(new Integer(Integer.MAX_VALUE));
			stack_lower.push(new Integer(Integer.MIN_VALUE));
    	} else {
    		stack_upper.push(hi);
    		stack_lower.push(lo);
    	}
    }
    /**
     * Pop an object off the stack.
     */
    public Bounds pop() {
		// Pops both bound stacks together so they keep the same depth. The alias entry of the
		// popped slot stays until a later push clears it.
		Object hi = stack_upper.pop();
		Object lo = stack_lower.pop();
		return new Bounds(lo,hi);
    }
    /**
     * Peek at the top entry on the stack.
     */
    public Bounds peek() {
		Object hi = stack_upper.peek();
		Object lo = stack_lower.peek();
		return new Bounds(lo,hi);
    }
    /**
     *  Clear the stack.
     */
    public void clear() {
		// Empties only the bound stacks; stale alias entries are cleared slot by slot by later
		// pushes.
		stack_upper.clear();
		stack_lower.clear();
    }

    /**
     * Load a register.
     */
    public Bounds getRegister(int i) {
		// An unset register, meaning one with a null bound, reads as the constant range [0:0].
		Object hi = regs_upper.get(i);
		Object lo = regs_lower.get(i);
		if (lo == null)
			lo = new Integer(0);
		if (hi == null)
			hi = new Integer(0);
		
		return new Bounds(lo,hi);
    }
    /**
     * Store to a register.
     */
    public void setRegister(int i, Object o) {
		// Writing a register ends its alias membership before o is stored as both bounds.
		alias_kill_register(i);
		regs_upper.set(i,o);
		regs_lower.set(i,o);
    }
    public void setRegister(int i, Bounds b) {
		alias_kill_register(i);
    	if (UpperBoundFramework.constantsOnly && !b.hi.equals(b.lo)) {
    		regs_upper.set(i,new Integer(Integer.MAX_VALUE));
			regs_lower.set(i,new Integer(Integer.MIN_VALUE));
    	} else {
    		regs_upper.set(i,b.hi);
    		regs_lower.set(i,b.lo);
    	}
    }
    public void setRegister(int i, Object lo, Object hi) {
		alias_kill_register(i);
    	if (UpperBoundFramework.constantsOnly && !hi.equals(lo)) {
    		regs_upper.set(i,new Integer(Integer.MAX_VALUE));
			regs_lower.set(i,new Integer(Integer.MIN_VALUE));
    	} else {
    		regs_upper.set(i,hi);
    		regs_lower.set(i,lo);
    	}
    }
    
    /**
     * i counts from the top: with three entries, i=0 reads index 2 and i=2 reads index 0.
     */
    public Object getStackLowerBound(int i) {
    	return stack_lower.get(stack_lower.size()-i-1);
    }
    public Object getStackUpperBound(int i) {
    	return stack_upper.get(stack_upper.size()-i-1);
    }
    public Bounds getStackBound(int i) {
    	Object hi = stack_upper.get(stack_upper.size()-i-1);
    	Object lo = stack_lower.get(stack_lower.size()-i-1);
    	return new Bounds(lo,hi);
    }
    public int getStackSize() {
    	return stack_upper.size();
    }

    //0-(n-1) is the stack in standard order (0 is top)
    public void unify_stack(int i, int j) {
    	//adjust references to go bottom:0 to top:0
		i = stack_upper.size() - i - 1;
		// Converts j the same way as i. With four entries, top-relative 0 and 2 become 3 and 1.
		j = stack_upper.size() - j - 1;
    	// Three cases: if neither slot is aliased, a new set holding both is created; if only one
    	// is aliased, the other joins its set; if both are aliased, j's set is folded into i's.
    	if (aliased_stack.get(i)==null && aliased_stack.get(j)==null) {
        	AliasSet a = new AliasSet();
        	aliased_stack.set(i,a);
        	aliased_stack.set(j,a);
        	a.unify_stack(i);
        	a.unify_stack(j);
        }
        else if (aliased_stack.get(i)==null) {
        	AliasSet a = (AliasSet)aliased_stack.get(j);
        	aliased_stack.set(i,a);
        	a.unify_stack(i);
        } else {
		    AliasSet a = (AliasSet)aliased_stack.get(i);
		    AliasSet aj = (AliasSet)aliased_stack.get(j);
		    if (aj == null) {
		    	aliased_stack.set(j,a);
		    	a.unify_stack(j);
		    } else {
		    	merge_unifications(a,aj);
		    }
		}
    }
    /**
     * Same joining rules as unify_stack, pairing top-relative stack slot i with register r.
     */
    public void unify_stack_register(int i, int r) {
    	//adjust references to go bottom:0 to top:0
		i = stack_upper.size() - i - 1;
		
    	if (aliased_stack.get(i)==null && aliased_reg.get(r)==null) {
        	AliasSet a = new AliasSet();
        	aliased_stack.set(i,a);
        	aliased_reg.set(r,a);
        	a.unify_stack(i);
        	a.unify_register(r);
        } else if (aliased_stack.get(i)==null) {
        	AliasSet a = (AliasSet)aliased_reg.get(r);
        	aliased_stack.set(i,a);
        	a.unify_stack(i);
        } else {
		    AliasSet a = (AliasSet)aliased_stack.get(i);
		    AliasSet ar = (AliasSet)aliased_reg.get(r);
		    if (ar == null) {
		    	aliased_reg.set(r,a);
		    	a.unify_register(r);
		    } else
		    	merge_unifications(a,ar);
		}
    }
    /**
     * Adds top-relative slot i to the caller's set a, or folds the slot's existing set into a, so
     * that slot i then refers to a.
     */
    public void unify_alias_stack(AliasSet a, int i) {
    	//adjust references to go bottom:0 to top:0
		i = stack_upper.size() - i - 1;
		
    	AliasSet ai = (AliasSet)aliased_stack.get(i);
	    if (ai == null) {
	    	aliased_stack.set(i,a);
	    	a.unify_stack(i);
	    }
	    else
	    	merge_unifications(a,ai);
    }
    //get unifications for stack slot i
    public AliasSet get_unification_stack(int i) {
    	//adjust references to go bottom:0 to top:0
		i = stack_upper.size() - i - 1;
		
        // Returns null when the slot has no aliases.
        return (AliasSet)aliased_stack.get(i);
    }
    public AliasSet get_unification_register(int r) {
        return (AliasSet)aliased_reg.get(r);
    }
    
    /**
     * Debug dump: lists each stack slot by bottom-relative index, then each register, showing its
     * set's members as S<n> for stack slots and R<n> for registers, or null.
     */
    public void print_unification() {
    	Iterator it;
    	AliasSet a;
    	int l;
    	int i;
    	
    	l = aliased_stack.size();
    	System.out.println("STACK: (top == "+(stack_upper.size()-1)+")");
    	for (i=0; i<l; i++) {
    		System.out.print("  "+i+":");
    		a = (AliasSet)aliased_stack.get(i);
    		if (a != null) {
	    		it = a.stack.iterator();
	    		while(it.hasNext()) System.out.print("S"+it.next()+" ");
	    		it = a.reg.iterator();
	    		while(it.hasNext()) System.out.print("R"+it.next()+" ");
	    		System.out.println();
    		} else System.out.println("null");
    	}
    	System.out.println("REGISTERS:");
    	l = aliased_reg.size();
    	for (i=0; i<l; i++) {
    		System.out.print("  "+i+":");
    		a = (AliasSet)aliased_reg.get(i);
    		if (a != null) {
	    		it = a.stack.iterator();
	    		while(it.hasNext()) System.out.print("S"+it.next()+" ");
	    		it = a.reg.iterator();
	    		while(it.hasNext()) System.out.print("R"+it.next()+" ");
	    		System.out.println();
    		} else System.out.println("null");
    	}
    }
    
    /**
     * Finds the set in this value that holds data's lowest register, or its lowest stack slot when
     * data has no registers, and merges all of data's members into it. Empty data yields a fresh
     * empty set. If the found slot has no set, the merge is skipped and null is returned.
     */
    public AliasSet merge_alias_data(AliasSet data) {
    	AliasSet a=null;
    	if (data.reg.size()==0) {
    		if (data.stack.size()==0)
    			return new AliasSet();
    		else
    			a = (AliasSet)aliased_stack.get((Integer)data.stack.first());
    	} else {
    		a = (AliasSet)aliased_reg.get((Integer)data.reg.first());
    	}
    	merge_unifications(a, data);
    	return a;
    }
    
    /**
     * Runs aa over the bounds of every member of a. Only members with Integer upper bounds are
     * changed. A Bounds result is stored as a range (widened in constants-only mode), and any
     * other result is stored as both bounds.
     */
    public void apply_alias(AliasSet a, AliasApplicator aa) {
    	if (a == null) return;
    	Iterator it;
    	Object up,o;
    	Bounds b;
    	int i;
    	
		it = a.reg.iterator();
		while(it.hasNext()) {
			i = ((Integer)it.next()).intValue();
			up = regs_upper.get(i);
			// Registers holding Longs or tags are skipped; a null upper bound raises an Error.
			if (!(up instanceof Integer) && up != null)
				continue;
			b=null;
			if (up == null) 
				throw new Error("up("+regs_upper+"["+i+"]) is null");
			b = new Bounds(regs_lower.get(i),up);
			o = aa.apply(b);
			if (o instanceof Bounds) {
		    	b = (Bounds)o;
		    	if (UpperBoundFramework.constantsOnly && !b.lo.equals(b.hi)) {
					regs_upper.set(i,new Integer(Integer.MAX_VALUE));
					regs_lower.set(i,new Integer(Integer.MIN_VALUE));
				} else {
					regs_upper.set(i,b.hi);
					regs_lower.set(i,b.lo);
				}
    		}
    		else { 
    			regs_upper.set(i,o); 
    			regs_lower.set(i,o);
    		}
		}
		it = a.stack.iterator();
		while(it.hasNext()) {
			i = ((Integer)it.next()).intValue();
			// Stack members are bottom-relative indices and may name slots that have already been
			// popped; those are skipped.
			if (i >= stack_upper.size())
				continue;
			up = stack_upper.get(i);
			if (!(up instanceof Integer))
				continue;
			b=null;
			
			b = new Bounds(stack_lower.get(i),up);
			o = aa.apply(b);
			if (o instanceof Bounds) {
		    	b = (Bounds)o;
		    	if (UpperBoundFramework.constantsOnly && !b.lo.equals(b.hi)) {
					stack_upper.set(i,new Integer(Integer.MAX_VALUE));
					stack_lower.set(i,new Integer(Integer.MIN_VALUE));
		    	} else {
					stack_upper.set(i,b.hi);
					stack_lower.set(i,b.lo);
				}
    		}
    		else { 
    			stack_upper.set(i,o); 
    			stack_lower.set(i,o);
    		}
		}
    }
    
    /**
     * Replaces this value's alias sets with their pairwise intersections with lv's sets, so two
     * slots stay aliased only if they are aliased in both. For example, {S0,S1,R2} here against
     * {S0,R2} and {S1} in lv gives {S0,R2} and {S1}. Every slot is detached first, so a slot in no
     * intersection ends up null.
     */
    public void intersect_alias_sets(UpperBoundLatticeValue lv) {
    	HashSet oldAliasSets = new HashSet(), oldAliasSetsLV = new HashSet();
    	Object o;
    	int l;
    	int i;
    	
    	//collect and detach this value's alias sets
    	l = aliased_stack.size();
    	for (i=0; i<l; i++) {
    		o = aliased_stack.get(i);
    		if (o != null) {
    			oldAliasSets.add(o);
    			aliased_stack.set(i,null);
    		}
    	}
    	l = aliased_reg.size();
    	for (i=0; i<l; i++) {
    		o = aliased_reg.get(i);
    		if (o != null) {
    			oldAliasSets.add(o);
    			aliased_reg.set(i,null);
    		}
    	}
    	//collect the other value's alias sets
    	l = lv.aliased_stack.size();
    	for (i=0; i<l; i++) {
    		o = lv.aliased_stack.get(i);
    		if (o != null) {
    			oldAliasSetsLV.add(o);
    		}
    	}
    	l = lv.aliased_reg.size();
    	for (i=0; i<l; i++) {
    		o = lv.aliased_reg.get(i);
    		if (o != null) {
    			oldAliasSetsLV.add(o);
    		}
    	}
    	//build the pairwise intersections
    	AliasSet as3;
    	Iterator k;
    	for (Iterator it1 = oldAliasSets.iterator(); it1.hasNext(); ) {
    		AliasSet as1 = (AliasSet)it1.next();
    		for (Iterator it2 = oldAliasSetsLV.iterator(); it2.hasNext(); ) {
    			AliasSet as2 = (AliasSet)it2.next();
    			as3 = (AliasSet)as1.clone();
    			as3.reg.retainAll(as2.reg);
    			as3.stack.retainAll(as2.stack);
    			
    			for (k=as3.reg.iterator(); k.hasNext(); ) {
    				int r=((Integer)k.next()).intValue();
    				aliased_reg.set(r,as3);
    			}
    			for (k=as3.stack.iterator(); k.hasNext(); ) {
    				int r=((Integer)k.next()).intValue();
    				aliased_stack.set(r,as3);
    			}
    		}
    	}
    }
    
    /**
     * Moves every member of b into a and repoints each member's slot at a; b's own sets are not
     * changed. Does nothing if either set is null.
     */
    private void merge_unifications(AliasSet a, AliasSet b) {
    	if (a==null || b==null)
    		return;
    	//b => a ; b gets dumped
    	Iterator it;
    	Integer i;
    	
    	it = b.reg.iterator();
    	while(it.hasNext()) {
    		i = (Integer)it.next();
    		aliased_reg.set(i,a);
    		a.unify_register(i);
    	}
    	it = b.stack.iterator();
    	while(it.hasNext()) {
    		i = (Integer)it.next();
    		aliased_stack.set(i,a);
    		a.unify_stack(i);
    	}
    }
    
    /**
     * tos is the current depth, which is the bottom-relative index the next push will occupy.
     */
    private void alias_kill_stackslot() {
		int tos = stack_upper.size();
		AliasSet a = (AliasSet)aliased_stack.get(tos);
		if (a != null) {
		    aliased_stack.set(tos,null);
		    a.break_stack(tos);
		}
    }
    /**
     * Also removes the register from its set, so the other members no longer list it.
     */
    private void alias_kill_register(int reg) {
		AliasSet a = (AliasSet)aliased_reg.get(reg);
		if (a != null) {
		    aliased_reg.set(reg,null);
		    a.break_register(reg);
		}
    }

    /**
     * Indexed by bottom-relative stack position and by register number; a slot with no aliases has
     * a null entry.
     */
    private GrowingArrayOfAliasSet aliased_stack = new GrowingArrayOfAliasSet();
    private GrowingArrayOfAliasSet aliased_reg = new GrowingArrayOfAliasSet();
    
    /**
     * Keeps the registers but replaces the whole stack with a single ADDRESS entry.
     */
    public UpperBoundLatticeValue transferExceptionEdge() {
	UpperBoundLatticeValue hmslv=new UpperBoundLatticeValue(this);
	hmslv.clear();
	hmslv.push(ADDRESS);
	return hmslv;
    }
    
    /**
     * Returns a fresh empty value with no stack entries, registers or aliases.
     */
    public UpperBoundLatticeValue transferSystemExitEdge() {
	return new UpperBoundLatticeValue();
    }

    /**
     * An argument that is not an UpperBoundLatticeValue gives false through the caught
     * ClassCastException; otherwise equality is sameAs.
     */
    public boolean equals(Object o) {
    	boolean equal=false;
    	try {
    		equal = equals((UpperBoundLatticeValue)o);
    	} catch (ClassCastException e) {
    		equal = false;
    	}
    	return equal;
    }
    public boolean equals(UpperBoundLatticeValue lv) {
    	return sameAs(lv);
    }

    /**
     * sameAs against TOP and BOTTOM is an identity test, so only the two singletons print by name.
     */
    public String toString() {
    	return sameAs(TOP) ? "[TOP]" : 
    			(sameAs(BOTTOM) ? "[BOTTOM]" :
    				"[stack_upper:"+stack_upper+",stack_lower:"+stack_lower+",reg_upper:"+regs_upper+",reg_lower:"+regs_lower+"]");
    }
    
    /**
     * Callback for apply_alias: it receives one member's bounds and returns either new Bounds or a
     * single object to store as both bounds.
     */
    public interface AliasApplicator {
    	public Object apply(Bounds b);
    }
}
