/*
 * Models the float-to-double conversion instruction, opcode 141. execute turns a constant value of
 * type code 6 into one of type code 7, and the other methods give its stack effect and one-byte
 * encoding.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ConversionInstruction;
import Dortarex.Instructions.FloatInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class F2D extends ConversionInstruction
        implements FloatInstruction
{
    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone()
    {
        return new F2D();
    }

    @Override
    public final int[] getInputType()
    {
        return new int[]{6};
    }

    @Override
    public final int getOutputType()
    {
        return 7;
    }

    @Override
    public ExpressionValue execute(ExpressionValue ev)
    {
        // Widening float to double is exact, so 0.1f becomes 0.10000000149011612 rather than 0.1,
        // and NaN and infinities carry over unchanged.
        return new ExpressionValue((double) ev.floatValue());
    }

    @Override
    public void write(InstructionOutputStream ios) throws IOException
    {
        ios.writeByte(141);
    }

    @Override
    public final int stackCountBefore()
    {
        return 1;
    }

    @Override
    public final int stackCountAfter()
    {
        return 1;
    }

    @Override
    public final int stackSizeBefore()
    {
        return 1;
    }

    @Override
    public final int stackSizeAfter()
    {
        // The value grows from one size unit to two: after 2 = before 1 + produced 2 − consumed 1.
        return 2;
    }

    @Override
    public final int stackConsumed()
    {
        return 1;
    }

    @Override
    public final int stackProduced()
    {
        return 2;
    }

    @Override
    public final int getOpcode()
    {
        // Kept equal to the byte written by write and to the opcodeName index in toString.
        return 141;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return opcodeName[141];
    }
}
