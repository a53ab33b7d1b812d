/*
 * Models the swap instruction, which exchanges the top two operand stack entries; it has no
 * operands, so write emits only its opcode byte.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.StackInstruction;

import java.io.IOException;

public class SWAP extends StackInstruction {
    
    public Object clone() { return new SWAP(); }
    
    public final int[] getInputType() {
        return new int[] {
            -1,
            -1
        };
    }

    public final int getOutputType() {
        return -1;
    }

    public void write(InstructionOutputStream ios) throws IOException {
        ios.writeByte(0x5f);
    }

    public final int stackCountBefore() {
        return 2;
    }

    public final int stackCountAfter() {
        return 2;
    }

    public final int stackSizeBefore() {
        return 2;
    }

    public final int stackSizeAfter() {
        return 2;
    }

    /**
     * Consumed and produced are both zero while the counts before and after are both two, so stack
     * depth is unchanged across this instruction.
     */
    public final int stackConsumed() {
        return 0;
    }

    public final int stackProduced() {
        return 0;
    }

    public final int getOpcode() {
        return 0x5f;
    }

    public String toString() {
        return opcodeName[0x5f];
    }

}
