package Dortarex.Instructions;

import Dortarex.expr.ExpressionValue;

/**
 * Math instruction computing its result from two operand values in execute: value1 is the top
 * stack entry (the right-hand operand), value2 the one beneath it.
 */
public abstract class TwoOperandMathInstruction extends MathInstruction {
	protected TwoOperandMathInstruction() {}

	abstract public ExpressionValue execute(ExpressionValue value1, ExpressionValue value2);
}
