/*
 * Describes the one-byte instruction with opcode 48, which takes two entries of type codes 10 and
 * 0 and leaves one of type code 6. It declares no execute method, only type codes, stack effect,
 * length and encoding.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ArrayLoadInstruction;
import Dortarex.Instructions.FloatInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;

import java.io.IOException;

public class FALOAD extends ArrayLoadInstruction
        implements FloatInstruction
{
    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone()
    {
        return new FALOAD();
    }

    @Override
    public final int[] getInputType()
    {
        // Two codes, one for each entry counted by stackCountBefore.
        return new int[]{10, 0};
    }

    @Override
    public final int getOutputType()
    {
        return 6;
    }

    @Override
    public void write(InstructionOutputStream ios) throws IOException
    {
        ios.writeByte(48);
    }

    @Override
    public final int getLength(PreWriteHelper ph)
    {
        // ph is not consulted; the length is 1 to match the single byte that write emits.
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
        return 48;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return opcodeName[48];
    }
}
