/*
 * Describes the one-byte instruction with opcode 93. It takes two entries totalling three size
 * units and leaves three entries totalling five, adding a two-unit copy without consuming
 * anything.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.DupInstruction;
import Dortarex.Instructions.InstructionOutputStream;

import java.io.IOException;

public class DUP2_X1 extends DupInstruction
{
    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone()
    {
        return new DUP2_X1();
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
        ios.writeByte(93);
    }

    @Override
    public final int crossOver()
    {
        // 1, the same as DUP_X1; the two classes differ in size figures and opcode.
        return 1;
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
        // after 5 = before 3 + produced 2 − consumed 0.
        return 5;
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
        return 93;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return opcodeName[93];
    }
}
