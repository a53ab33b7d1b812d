/*
 * Describes the one-byte instruction with opcode 91. Two entries spanning three size units become
 * three entries spanning four, since one unit is copied and none is consumed.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.DupInstruction;
import Dortarex.Instructions.InstructionOutputStream;

import java.io.IOException;

public class DUP_X2 extends DupInstruction
{
    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone()
    {
        return new DUP_X2();
    }

    @Override
    public final int[] getInputType()
    {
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
        ios.writeByte(91);
    }

    @Override
    public final int crossOver()
    {
        // 2, as in DUP2_X2, against 1 for DUP_X1.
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
        return 3;
    }

    @Override
    public final int stackSizeAfter()
    {
        // after 4 = before 3 + produced 1 − consumed 0, while the entry count rises from 2 to 3.
        return 4;
    }

    @Override
    public final int stackConsumed()
    {
        return 0;
    }

    @Override
    public final int stackProduced()
    {
        return 1;
    }

    @Override
    public final int getOpcode()
    {
        return 91;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return opcodeName[91];
    }
}
