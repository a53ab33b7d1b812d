/*
 * Holds one value slot of a simulated operand stack as a set of ExpressionHandles, one for each
 * expression that may have produced it, plus a type code. The set is either built from one
 * producer or shared with the caller, and callers add, remove, compare and iterate producers
 * through it. getExpressions unwraps the handles as it iterates. isConstant, sameElement and
 * equals judge elements by their producers.
 */
package Dortarex.expr;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class Element {
    /**
     * Handles of the producing expressions; the Set constructor and setExpressionSet keep the
     * passed set itself, so later changes are seen by anyone else holding it.
     */
    Set set;
    int type;

    public Element(ExpressionHandle resultOf, int type) {
	set = new HashSet<>();
	set.add(resultOf);
	this.type=type;
    }

    public Element(Set set, int type) {
	this.set = set;
	this.type=type;
    }

    public int getType() {
	return type;
    }
    
    // type codes 7 (double) and 11 (long) take two stack slots
    public boolean isDouble() {
	return getType()==7||getType()==11;
    }

    public boolean isSingle() {
	return !isDouble();
    }

    public void addExpressions(Set s) {
	set.addAll(s);
    }

    public void addExpression(Expression expr) {
	set.add(new ExpressionHandle(expr));
    }

    /**
     * Removes only the first handle whose expression equals expr by Expression.equals, and returns
     * whether one was found.
     */
    public boolean removeExpression(Expression expr) {
	Iterator iter = set.iterator();
	while (iter.hasNext()) {
	    ExpressionHandle eh = (ExpressionHandle) iter.next();
	    if (eh.getExpression().equals(expr)) {
		iter.remove();
		return true;
	    }
	}
	return false;
    }

    public void setExpressionSet(Set set) {
	this.set = set;	
    }
    
    public int numExpressions() {
	return set.size();
    }

    public Set getExpressionSet() {
	return set;
    }

    public Iterator getExpressionHandles() {
	return set.iterator();
    }

    /**
     * Yields expressions rather than handles; remove deletes the current handle from the backing
     * set.
     */
    public Iterator getExpressions() {
	return new Iterator() {
		final Iterator iter = 
		    set.iterator();
		
		public Object next() {
		    return ((ExpressionHandle) iter.next()).getExpression();
		}
		
		public boolean hasNext() {
		    return iter.hasNext();
		}
		
		public void remove() {
		    iter.remove();
		}
	    };
    }

    /**
     * Needs equal sizes and a sameExpression match here for each of ele's expressions; matches may
     * repeat, so two of ele's expressions can both match the same one here and still pass.
     */
    public boolean sameElement(Element ele) {
	if (ele.getExpressionSet().size()!=
	    getExpressionSet().size()) return false;

	Iterator iter = ele.getExpressions();
	while (iter.hasNext()) {
	    if (!containsSameExpression((Expression)iter.next())) return false;
	}
	return true;
    }
     
    public boolean containsSameExpression(Expression expr) {
	Iterator iter = getExpressions();
	while (iter.hasNext()) {
	    if (expr.sameExpression((Expression)iter.next())) return true;
	}
	return false;
    }
    
    /**
     * Constant when the first producer has a value and every other value compares equal to it by
     * compareTo: two producers whose values compare as 0 give true, and any null value gives
     * false. An empty set throws NoSuchElementException on the first next().
     */
    public boolean isConstant() {
	Iterator iter  = getExpressions();
	Expression firstExpr = (Expression) iter.next();
	ExpressionValue firstValue = firstExpr.getValue();

	if (firstValue==null) return false;

	while (iter.hasNext()) {
	    Expression nextExpr = (Expression) iter.next();
	    ExpressionValue nextValue = nextExpr.getValue();

	    if (nextValue==null||(nextValue.compareTo(firstValue)!=0)) return false;
	}
	return true;
    }

    public boolean equals(Object o) {
	return (o instanceof Element)&&equals((Element)o);
    }
    
    /**
     * Compares the handle sets themselves: equal size, and this set contains all of ele's, using
     * ExpressionHandle equality.
     */
    public boolean equals(Element ele) {
	if (getExpressionSet().size()!=ele.getExpressionSet().size()) return false;
	
	if (!getExpressionSet().containsAll(ele.getExpressionSet())) return false;
	
	return true;
    }
    
    public String toString2() {
	String ret = "";
	Iterator iter = set.iterator();
	while (iter.hasNext()) {
	    Expression e = (Expression)iter.next();
	    ret+=e.getInstruction();
	    if (iter.hasNext()) ret+="|";
	}
	return ret;
    }

    
    public String toString() {
	return set.toString();
    }
}
