/*
 * Subclass of StackElement whose two constructors pass straight through, adding no behavior.
 */
package Dortarex.expr;

import java.util.Set;

public class SingleStackElement
	extends StackElement
{
	public SingleStackElement(ExpressionHandle handle, int type) {
		super(handle, type);
	}

	public SingleStackElement(Set exprs, int type){
		super(exprs,type);
	}
}
