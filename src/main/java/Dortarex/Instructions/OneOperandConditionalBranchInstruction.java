/*
 * Conditional branch whose outcome evaluate decides from a single expression value.
 */
package Dortarex.Instructions;

import Dortarex.expr.ExpressionValue;

public abstract class OneOperandConditionalBranchInstruction extends
		ConditionalBranchInstruction {
	abstract public boolean evaluate(ExpressionValue value);

}
