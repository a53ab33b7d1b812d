/*
 * StackElement subtype whose constructors pass the producer handle or handle set, and the type,
 * straight up.
 */
package Dortarex.expr;

import java.util.Set;

public class DoubleStackElement extends StackElement {
    public DoubleStackElement(ExpressionHandle resultOf, int type) {
	super(resultOf, type);
    }

    public DoubleStackElement(Set set, int type) {
	super(set, type);
    }
}
