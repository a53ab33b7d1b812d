/*
 * Models the float return instruction. It pops one float operand with type code 6, leaves nothing
 * on the stack and writes the single byte 0xae, which is opcode 174. getOutputType reports -2, the
 * same code the float store instructions use, since they also push nothing.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.FloatInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.ReturnInstruction;

import java.io.IOException;

public class FRETURN extends ReturnInstruction implements FloatInstruction {
    
    public Object clone() {
        return new FRETURN ();
    }

    public final int[] getInputType() {
        return new int[] {6};
    }
    
    public final int getOutputType() {
        return -2;
    }
    
    public void write (InstructionOutputStream ios) throws IOException {
        ios.writeByte (0xae);
    }
    
    public final int stackCountBefore() { return 1; }
    public final int stackCountAfter() { return 0; }
    public final int stackSizeBefore() { return 1; }
    public final int stackSizeAfter() { return 0; }
    public final int stackConsumed() { return 1; }
    public final int stackProduced() { return 0; }
    
    public final int getOpcode() { return 174; }
    
    public String toString() {
        return opcodeName[getOpcode()];
    }
}
