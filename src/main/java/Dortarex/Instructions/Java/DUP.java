/*
 * Describes the one-byte instruction with opcode 89, which consumes nothing and adds one entry, so
 * a single entry before becomes two after. The remaining methods report its type codes, crossOver
 * value and encoding.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.DupInstruction;
import Dortarex.Instructions.InstructionOutputStream;

import java.io.IOException;

public class DUP extends DupInstruction
{
    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone()
    {
        return new DUP();
    }

    @Override
    public final int[] getInputType()
    {
        // Input and output use the same code, -1, rather than a fixed type code as the arithmetic
        // classes do.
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
        ios.writeByte(89);
    }

    @Override
    public final int crossOver()
    {
        // 0 here, against 1 for DUP_X1 and 2 for DUP_X2.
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
        return 1;
    }

    @Override
    public final int stackSizeAfter()
    {
        return 2;
    }

    @Override
    public final int stackConsumed()
    {
        // Nothing is consumed and one unit is produced, so size goes from 1 to 2.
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
        return 89;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return opcodeName[89];
    }
}
