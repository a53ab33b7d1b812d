/*
 * Models the float negate instruction. It pops one float, pushes its negation and writes the
 * single byte 0x76, which is opcode 118. Stack count and slot size are one both before and after.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.FloatInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.NegationInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class FNEG extends NegationInstruction implements FloatInstruction {
    
    public Object clone() {
        return new FNEG ();
    }
    
    public final int[] getInputType() {
        return new int[] {6};
    }
    
    public final int getOutputType() {
        return 6;
    }
    
    /**
     * Only the sign is flipped: 2.5f becomes -2.5f, 0f becomes -0f, and NaN stays NaN.
     */
    public ExpressionValue execute (ExpressionValue ev) {
        return new ExpressionValue (-ev.floatValue());
    }
    
    public void write (InstructionOutputStream ios) throws IOException {
        ios.writeByte (0x76);
    }
    
    public final int stackCountBefore() { return 1; }
    public final int stackCountAfter() { return 1; }
    public final int stackSizeBefore() { return 1; }
    public final int stackSizeAfter() { return 1; }
    public final int stackConsumed() { return 1; }
    public final int stackProduced() { return 1; }
    
    public final int getOpcode() { return 118; }

    public String toString() {
        return opcodeName[getOpcode()];
    }
}
