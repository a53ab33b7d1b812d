/*
 * Models the double subtraction instruction, opcode 103. execute folds two constant values into
 * their difference, and the other methods give the type codes, stack effect and the single byte
 * that write emits.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.DoubleInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.SubtractionInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class DSUB extends SubtractionInstruction
        implements DoubleInstruction
{
    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone()
    {
        return new DSUB();
    }

    @Override
    public final int[] getInputType()
    {
        // Both operands use type code 7, the same code getOutputType returns, so the result keeps
        // the operands' type.
        return new int[]{7, 7};
    }

    @Override
    public final int getOutputType()
    {
        return 7;
    }

    @Override
    public ExpressionValue execute(ExpressionValue ev1, ExpressionValue ev2)
    {
        // Operand order matters: ev2 minus ev1. For example, ev1 2.0 and ev2 5.0 give 3.0, never
        // -3.0.
        return new ExpressionValue(ev2.doubleValue() - ev1.doubleValue());
    }

    @Override
    public void write(InstructionOutputStream ios) throws IOException
    {
        ios.writeByte(103);
    }

    @Override
    public final int stackCountBefore()
    {
        return 2;
    }

    @Override
    public final int stackCountAfter()
    {
        return 1;
    }

    @Override
    public final int stackSizeBefore()
    {
        // Two entries of two size units each; after 2 = before 4 + produced 2 − consumed 4.
        return 4;
    }

    @Override
    public final int stackSizeAfter()
    {
        return 2;
    }

    @Override
    public final int stackConsumed()
    {
        return 4;
    }

    @Override
    public final int stackProduced()
    {
        return 2;
    }

    @Override
    public final int getOpcode()
    {
        // Must equal the byte written by write and the opcodeName index used in toString, since
        // all three name the same instruction.
        return 103;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return opcodeName[103];
    }
}
