/*
 * Math instruction whose execute maps one expression value to a resulting value.
 */
package Dortarex.Instructions;

import Dortarex.expr.ExpressionValue;

public abstract class OneOperandMathInstruction extends MathInstruction {
	protected OneOperandMathInstruction() {}

	abstract public ExpressionValue execute(ExpressionValue value);

}
