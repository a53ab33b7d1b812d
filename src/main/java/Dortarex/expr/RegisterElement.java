/*
 * Element for a register, keeping a separate set of expressions that read it. containsEntry
 * reports whether any setting expression's instruction prints as "ENTRY".
 */
package Dortarex.expr;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class RegisterElement extends Element {
   Set usedBy = new HashSet();

   /**
    * Starts with an empty set of setting expressions.
    */
   public RegisterElement(int type) {
       super(new HashSet(), type);
   }

    public RegisterElement(ExpressionHandle setBy, int type) {
	super(setBy, type);
    }

    public RegisterElement(Set setBy, int type) {
	super(setBy, type);
	this.type = type;
    }

    public void addUser(Expression user) {
	usedBy.add(user);
    }

    public Set getUserSet() {
	return usedBy;
    }

    public boolean containsEntry() {
	Iterator itr = getExpressions();
	while(itr.hasNext()) {
	    Expression expr = (Expression)itr.next();
	    if (expr.getInstruction().toString().equals("ENTRY")) return true;
	}
	return false;
    }
}
