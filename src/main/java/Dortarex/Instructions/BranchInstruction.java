package Dortarex.Instructions;

import java.io.IOException;

/**
 * A branch instruction is any instruction that can cause two code paths.
 */
public abstract class BranchInstruction extends Instruction {

    BranchInstruction() {
        ;
    }

    /**
     * Branches emit nothing here; their operand is written through the overload that takes an
     * offset.
     */
    public void write(InstructionOutputStream ios) { }
    /**
     * Only 16 bits of the offset are written.
     */
    public void write(InstructionOutputStream ios, int branchOffset) throws IOException {
        // write the branch offset
        ios.writeShort(branchOffset);
    }
}
