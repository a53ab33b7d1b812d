/*
 * Models the float comparison instruction, opcode 150. execute folds two constant values of type
 * code 6 into an int of -1, 0 or 1, and the other methods give its stack effect and encoding. It
 * differs from FCMPL only in the result given for NaN and in its opcode.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ComparisonInstruction;
import Dortarex.Instructions.FloatInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class FCMPG extends ComparisonInstruction
        implements FloatInstruction
{
    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone()
    {
        return new FCMPG();
    }

    @Override
    public final int[] getInputType()
    {
        return new int[]{6, 6};
    }

    @Override
    public final int getOutputType()
    {
        // Code 10 rather than the input code 6, the same output code F2I gives with its int
        // result.
        return 10;
    }

    @Override
    public ExpressionValue execute(ExpressionValue ev1, ExpressionValue ev2)
    {
        // a NaN operand compares as 1
        if (new Float(ev1.floatValue()).isNaN()
                || new Float(ev2.floatValue()).isNaN())
        {
            return new ExpressionValue(1);
        }
        else if (ev1.floatValue() == ev2.floatValue())
        {
            // == is true for 0.0f and -0.0f, so those two compare equal and give 0.
            return new ExpressionValue(0);
        }
        else
        {
            // ev2 is the left-hand side: ev1 2.0f with ev2 5.0f gives 1, and ev1 5.0f with ev2
            // 2.0f gives -1. Only non-NaN, unequal values reach this line.
            return new ExpressionValue((ev2.floatValue() > ev1.floatValue())
                    ? 1: -1
            );
        }
    }

    @Override
    public void write(InstructionOutputStream ios) throws IOException
    {
        ios.writeByte(150);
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
        return 150;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return opcodeName[150];
    }
}
