/*
 * Models the float division instruction, opcode 110. execute folds two constant values of type
 * code 6 into their quotient, and the other methods give its type codes, stack effect and one-byte
 * encoding.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.DivisionInstruction;
import Dortarex.Instructions.FloatInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class FDIV extends DivisionInstruction implements FloatInstruction
{
    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone()
    {
        return new FDIV();
    }

    @Override
    public final int[] getInputType()
    {
        // Both operands use code 6, the same code getOutputType returns, so the quotient keeps the
        // operands' type.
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
        // ev2 is the dividend, so ev1 3.0f and ev2 6.0f give 2.0f. Float division never throws:
        // 1.0f / 0.0f gives Infinity and 0.0f / 0.0f gives NaN.
        return new ExpressionValue(ev2.floatValue() / ev1.floatValue());
    }

    @Override
    public void write(InstructionOutputStream ios) throws IOException
    {
        ios.writeByte(110);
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
        return 110;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return opcodeName[110];
    }
}
