package Dortarex.Instructions;

import Dortarex.expr.ExpressionValue;

/**
 * Math instruction computing its result from two operand values in execute.
 */
public abstract class TwoOperandMathInstruction extends MathInstruction {
	protected TwoOperandMathInstruction() {}

	abstract public ExpressionValue execute(ExpressionValue value1, ExpressionValue value2);
}
