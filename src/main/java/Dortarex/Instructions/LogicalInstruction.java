/*
 * Base for instructions whose execute combines two expression values into one.
 */
package Dortarex.Instructions;

import Dortarex.expr.ExpressionValue;

public abstract class LogicalInstruction extends Instruction {
    protected LogicalInstruction() {}

    public abstract ExpressionValue execute(ExpressionValue value1, ExpressionValue value2);
}
