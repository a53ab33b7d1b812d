package Dortarex.Instructions;

import Dortarex.expr.ExpressionValue;

/**
 * An instruction which compares two input values.
 */
public abstract class ComparisonInstruction extends Instruction {
    /**
     * Only subclasses construct this; each one supplies execute for its two input values.
     */
    protected ComparisonInstruction() {
        ;
    }

    /**
     * Evaluates the condition on the given input.
     */
    public abstract ExpressionValue execute(ExpressionValue v1, ExpressionValue v2);
}
