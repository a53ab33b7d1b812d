/*
 * Describes the instruction with opcode 92, which counts one entry before and two after but two
 * size units before and four after. The top entry it copies therefore spans two units.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.DupInstruction;
import Dortarex.Instructions.InstructionOutputStream;

import java.io.IOException;

public class DUP2 extends DupInstruction
{
    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone()
    {
        return new DUP2();
    }

    @Override
    public final int[] getInputType()
    {
        return new int[]{-1};
    }

    @Override
    public final int getOutputType()
    {
        return -1;
    }

    @Override
    public void write(InstructionOutputStream ios) throws IOException
    {
        ios.writeByte(92);
    }

    @Override
    public final int crossOver()
    {
        // 0, as in DUP; the two classes differ only in size figures and opcode.
        return 0;
    }

    @Override
    public final int stackCountBefore()
    {
        return 1;
    }

    @Override
    public final int stackCountAfter()
    {
        return 2;
    }

    @Override
    public final int stackSizeBefore()
    {
        return 2;
    }

    @Override
    public final int stackSizeAfter()
    {
        // after 4 = before 2 + produced 2 − consumed 0.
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
        return 2;
    }

    @Override
    public final int getOpcode()
    {
        // Kept equal to the byte written by write and to the opcodeName index in toString.
        return 92;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return opcodeName[92];
    }
}
