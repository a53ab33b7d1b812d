package Dortarex.expr;

import java.util.Set;

/**
 * An element on the operand stack, produced by one or more expressions.
**/
public class StackElement
	extends Element
{
	/**
	 * One producer, given by its handle; the Set constructor takes several producing expressions.
	 */
	public StackElement( ExpressionHandle resultOf, int type) {
		super( resultOf, type);
	}


	public StackElement( Set exprs, int type) {
		super( exprs, type);
	}


	public String toString() {
		return( super.toString() );
	}


}
