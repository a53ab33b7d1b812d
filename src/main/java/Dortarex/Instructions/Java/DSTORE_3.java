/*
 * Describes a one-byte instruction, opcode 74, that takes one value of type code 7 off the stack
 * and leaves nothing, with the number 3 fixed through its parent constructor. Its other methods
 * report the type codes, stack effect, length and encoding that the instruction framework reads.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.DoubleInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.RegisterStoreInstruction;

import java.io.IOException;

public class DSTORE_3 extends RegisterStoreInstruction
        implements DoubleInstruction
{
    public DSTORE_3()
    {
        // Every instance carries 3, and clone below builds copies through this constructor, so
        // copies keep it.
        super(3);
    }

    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone()
    {
        return new DSTORE_3();
    }

    @Override
    public final int[] getInputType()
    {
        return new int[]{7};
    }

    @Override
    public final int getOutputType()
    {
        return -2;
    }

    @Override
    public final int getRegisterType()
    {
        // Matches the single input type code, 7, so the stored value and the register type agree.
        return 7;
    }

    @Override
    public void write(InstructionOutputStream ios) throws IOException
    {
        ios.writeByte(74);
    }

    public int getLength()
    {
        // One byte, matching the single opcode byte that write emits.
        return 1;
    }

    @Override
    public final int stackCountBefore()
    {
        return 1;
    }

    @Override
    public final int stackCountAfter()
    {
        return 0;
    }

    @Override
    public final int stackSizeBefore()
    {
        // One entry that spans two size units; after 0 = before 2 + produced 0 − consumed 2.
        return 2;
    }

    @Override
    public final int stackSizeAfter()
    {
        return 0;
    }

    @Override
    public final int stackConsumed()
    {
        return 2;
    }

    @Override
    public final int stackProduced()
    {
        return 0;
    }

    @Override
    public final int getOpcode()
    {
        return 74;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return opcodeName[74];
    }
}
