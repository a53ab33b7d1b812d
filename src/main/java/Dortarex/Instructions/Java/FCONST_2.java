/*
 * Describes the instruction with opcode 13, which takes nothing and pushes one value of type code
 * 6. Its encoding is the opcode byte alone, and its methods report the type codes, stack effect
 * and length.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;
import Dortarex.Instructions.StackInstruction;

import java.io.IOException;

public class FCONST_2 extends StackInstruction
{
    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone()
    {
        return new FCONST_2();
    }

    @Override
    public final int[] getInputType()
    {
        // Empty array, matching stackCountBefore 0.
        return new int[0];
    }

    @Override
    public final int getOutputType()
    {
        return 6;
    }

    @Override
    public void write(InstructionOutputStream ios) throws IOException
    {
        // The single byte 13 is the whole encoding, matching getLength 1 and getOpcode.
        ios.write(13);
    }

    @Override
    public final int getLength(PreWriteHelper ph)
    {
        return 1;
    }

    @Override
    public final int stackCountBefore()
    {
        return 0;
    }

    @Override
    public final int stackCountAfter()
    {
        return 1;
    }

    @Override
    public final int stackSizeBefore()
    {
        return 0;
    }

    @Override
    public final int stackSizeAfter()
    {
        // after 1 = before 0 + produced 1 − consumed 0.
        return 1;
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
        // Kept equal to the byte written by write and to the opcodeName index in toString.
        return 13;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return opcodeName[13];
    }
}
