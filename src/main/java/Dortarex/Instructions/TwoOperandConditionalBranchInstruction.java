/*
 * Conditional branch whose evaluate decides its outcome from two expression values.
 */
package Dortarex.Instructions;

import Dortarex.expr.ExpressionValue;

public abstract class TwoOperandConditionalBranchInstruction extends ConditionalBranchInstruction {
	abstract public boolean evaluate(ExpressionValue value1, ExpressionValue value2);
}
