/*
 * Models the float remainder instruction. It pops two floats, pushes the remainder and writes the
 * single byte 0x72, which is opcode 114. The operand order in execute decides which value is the
 * divisor, and each float uses one slot.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.FloatInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.RemainderInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class FREM extends RemainderInstruction implements FloatInstruction {
    
    public Object clone() {
        return new FREM ();
    }
    
    public final int[] getInputType() {
        return new int[] {6, 6};
    }
    
    public final int getOutputType() {
        return 6;
    }
    
    public void write (InstructionOutputStream ios) throws IOException {
        ios.writeByte (0x72);
    }
    
    public ExpressionValue execute (ExpressionValue ev1, ExpressionValue ev2) {
        // The dividend is ev2 and the divisor is ev1, so ev1 = 3f and ev2 = 7f give 1f. Java's
        // float % keeps the sign of the dividend and yields NaN when ev1 is zero.
        return new ExpressionValue (ev2.floatValue() % ev1.floatValue());
    }
    
    public final int stackCountBefore() { return 2; }
    public final int stackCountAfter() { return 1; }
    public final int stackSizeBefore() { return 2; }
    public final int stackSizeAfter() { return 1; }
    public final int stackConsumed() { return 2; }
    public final int stackProduced() { return 1; }
    
    public final int getOpcode() { return 114; }
    
    public String toString() {
        return opcodeName[getOpcode()];
    }
    
}
