/*
 * Models the float subtract instruction. It pops two floats, pushes their difference and writes
 * the single byte 0x66, which getOpcode reports as 102. In execute, ev1 is the value subtracted.
 * Each float uses one slot, so the count and size methods agree.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.FloatInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.SubtractionInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class FSUB extends SubtractionInstruction implements FloatInstruction {
    
    public Object clone() {
        return new FSUB ();
    }
    
    /**
     * Both inputs carry type code 6, the same code getOutputType returns, so the result keeps the
     * operand type.
     */
    public final int[] getInputType() {
        return new int[] {6, 6};
    }
    
    public final int getOutputType() {
        return 6;
    }
    
    public ExpressionValue execute (ExpressionValue ev1, ExpressionValue ev2) {
        // Order matters: the result is ev2 minus ev1, so 2f and 5f give 3f, and swapped they give
        // -3f. Float rounding applies.
        return new ExpressionValue (ev2.floatValue() - ev1.floatValue());
    }
    
    public void write (InstructionOutputStream ios) throws IOException {
        ios.writeByte (0x66);
    }
    
    public final int stackCountBefore() { return 2; }
    public final int stackCountAfter() { return 1; }
    public final int stackSizeBefore() { return 2; }
    public final int stackSizeAfter() { return 1; }
    public final int stackConsumed() { return 2; }
    public final int stackProduced() { return 1; }
    
    public final int getOpcode() { return 102; }
    
    public String toString() {
        return opcodeName[getOpcode()];
    }
}
