/*
 * Models the float-to-long conversion instruction, opcode 140. execute turns a constant value of
 * type code 6 into a long value of type code 11, and the other methods give its stack effect and
 * one-byte encoding.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ConversionInstruction;
import Dortarex.Instructions.FloatInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class F2L extends ConversionInstruction
        implements FloatInstruction
{
    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone()
    {
        return new F2L();
    }

    @Override
    public final int[] getInputType()
    {
        return new int[]{6};
    }

    @Override
    public final int getOutputType()
    {
        return 11;
    }

    @Override
    public ExpressionValue execute(ExpressionValue ev)
    {
        // The cast follows the same rules with long bounds: -7.5f gives -7, NaN gives 0, and
        // Float.POSITIVE_INFINITY gives Long.MAX_VALUE.
        return new ExpressionValue((long) ev.floatValue());
    }

    @Override
    public void write(InstructionOutputStream ios) throws IOException
    {
        ios.writeByte(140);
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
        // The result spans two units: after 2 = before 1 + produced 2 − consumed 1.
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
        return 140;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return opcodeName[140];
    }
}
