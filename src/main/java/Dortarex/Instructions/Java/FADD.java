/*
 * Models the float addition instruction, opcode 98. execute folds two constant values of type code
 * 6 into their sum, and the other methods give its type codes, stack effect and one-byte encoding.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.AdditionInstruction;
import Dortarex.Instructions.FloatInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class FADD extends AdditionInstruction
        implements FloatInstruction
{
    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone()
    {
        return new FADD();
    }

    @Override
    public final int[] getInputType()
    {
        return new int[]{6, 6};
    }

    @Override
    public final int getOutputType()
    {
        return 6;
    }

    @Override
    public ExpressionValue execute(ExpressionValue ev1, ExpressionValue ev2)
    {
        // Operand order does not change the sum here, unlike DSUB and FDIV. 3.0e38f + 3.0e38f
        // overflows to Infinity, and a NaN operand gives NaN.
        return new ExpressionValue(ev1.floatValue() + ev2.floatValue());
    }

    @Override
    public void write(InstructionOutputStream ios) throws IOException
    {
        ios.writeByte(98);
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
        return 2;
    }

    @Override
    public final int stackSizeAfter()
    {
        // after 1 = before 2 + produced 1 − consumed 2.
        return 1;
    }

    @Override
    public final int stackConsumed()
    {
        return 2;
    }

    @Override
    public final int stackProduced()
    {
        return 1;
    }

    @Override
    public final int getOpcode()
    {
        // Kept equal to the byte written by write and to the opcodeName index in toString.
        return 98;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return opcodeName[98];
    }
}
