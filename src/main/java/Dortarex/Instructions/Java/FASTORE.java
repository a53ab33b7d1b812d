/*
 * Describes the one-byte instruction with opcode 81, which takes three entries of type codes 6, 10
 * and 0 and leaves nothing. It reports type codes, stack effect, length and encoding, with no
 * execute method.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ArrayStoreInstruction;
import Dortarex.Instructions.FloatInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;

import java.io.IOException;

public class FASTORE extends ArrayStoreInstruction
        implements FloatInstruction
{
    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone()
    {
        return new FASTORE();
    }

    @Override
    public final int[] getInputType()
    {
        // Three codes for the three entries; the first is the code 6 that FALOAD gives as its
        // output.
        return new int[]{6, 10, 0};
    }

    @Override
    public final int getOutputType()
    {
        // -2 appears together with nothing produced, as it does in DSTORE_3.
        return -2;
    }

    @Override
    public void write(InstructionOutputStream ios) throws IOException
    {
        ios.writeByte(81);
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
        return 3;
    }

    @Override
    public final int stackCountAfter()
    {
        return 0;
    }

    @Override
    public final int stackSizeBefore()
    {
        return 3;
    }

    @Override
    public final int stackSizeAfter()
    {
        // after 0 = before 3 + produced 0 − consumed 3.
        return 0;
    }

    @Override
    public final int stackConsumed()
    {
        return 3;
    }

    @Override
    public final int stackProduced()
    {
        return 0;
    }

    @Override
    public final int getOpcode()
    {
        return 81;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return opcodeName[81];
    }
}
