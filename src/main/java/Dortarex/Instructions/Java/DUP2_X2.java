/*
 * Describes the one-byte instruction with opcode 94. Two entries totalling four size units become
 * three entries totalling six, with two units copied and none consumed.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.DupInstruction;
import Dortarex.Instructions.InstructionOutputStream;

import java.io.IOException;

public class DUP2_X2 extends DupInstruction
{
    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone()
    {
        return new DUP2_X2();
    }

    @Override
    public final int[] getInputType()
    {
        // Two input codes, one per entry counted by stackCountBefore.
        return new int[]{-1, -1};
    }

    @Override
    public final int getOutputType()
    {
        return -1;
    }

    @Override
    public void write(InstructionOutputStream ios) throws IOException
    {
        ios.writeByte(94);
    }

    @Override
    public final int crossOver()
    {
        // 2, like DUP_X2, against 1 for DUP2_X1.
        return 2;
    }

    @Override
    public final int stackCountBefore()
    {
        return 2;
    }

    @Override
    public final int stackCountAfter()
    {
        return 3;
    }

    @Override
    public final int stackSizeBefore()
    {
        return 4;
    }

    @Override
    public final int stackSizeAfter()
    {
        // after 6 = before 4 + produced 2 − consumed 0.
        return 6;
    }

    @Override
    public final int stackConsumed()
    {
        return 0;
    }

    @Override
    public final int stackProduced()
    {
        return 2;
    }

    @Override
    public final int getOpcode()
    {
        return 94;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return opcodeName[94];
    }
}
