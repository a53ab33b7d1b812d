/*
 * StackElement wrapping one producing expression in a fresh handle, printed with an "EEl:" prefix.
 */
package Dortarex.expr;

public class ExceptionElement extends StackElement {
    public ExceptionElement(Expression resultOf, int type) {
        super(new ExpressionHandle(resultOf), type);
    }

    public String toString() {
	return "EEl:"+super.toString();
    }
}
