/*
 * Models the float-to-int conversion instruction, opcode 139. execute turns a constant value of
 * type code 6 into an int value of type code 10, and the other methods give its stack effect and
 * one-byte encoding.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ConversionInstruction;
import Dortarex.Instructions.FloatInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class F2I extends ConversionInstruction
        implements FloatInstruction
{
    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone()
    {
        return new F2I();
    }

    @Override
    public final int[] getInputType()
    {
        return new int[]{6};
    }

    @Override
    public final int getOutputType()
    {
        return 10;
    }

    @Override
    public ExpressionValue execute(ExpressionValue ev)
    {
        // The Java cast truncates toward zero and saturates: 2.9f gives 2, -2.9f gives -2, NaN
        // gives 0, and 3.0e10f gives Integer.MAX_VALUE, 2147483647.
        return new ExpressionValue((int) ev.floatValue());
    }

    @Override
    public void write(InstructionOutputStream ios) throws IOException
    {
        ios.writeByte(139);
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
        // One unit in and one out: after 1 = before 1 + produced 1 − consumed 1.
        return 1;
    }

    @Override
    public final int stackConsumed()
    {
        return 1;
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
        return 139;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return opcodeName[139];
    }
}
