/*
 * Models the float multiply instruction. It pops two float operands, each with type code 6, and
 * pushes their product. It is serialised as the single byte 0x6a, whose decimal value 106
 * getOpcode reports. Each float takes one slot, so the count and size methods agree.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.FloatInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.MultiplicationInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class FMUL extends MultiplicationInstruction implements FloatInstruction {

    public Object clone() {
        return new FMUL ();
    }
    
    public final int[] getInputType() {
        return new int[] {6, 6};
    }
    
    public final int getOutputType() {
        return 6;
    }
    
    /**
     * The product is computed in float precision, so large inputs overflow to infinity and any NaN
     * operand yields NaN. Swapping ev1 and ev2 gives the same result.
     */
    public ExpressionValue execute (ExpressionValue ev1, ExpressionValue ev2) {
        return new ExpressionValue (ev1.floatValue() * ev2.floatValue());
    }
    
    public void write (InstructionOutputStream ios) throws IOException {
        ios.writeByte (0x6a);
    }
    
    public final int stackCountBefore() { return 2; }
    public final int stackCountAfter() { return 1; }
    public final int stackSizeBefore() { return 2; }
    public final int stackSizeAfter() { return 1; }
    public final int stackConsumed() { return 2; }
    public final int stackProduced() { return 1; }
    
    public final int getOpcode() { return 106; }
    
    public String toString() {
        return opcodeName[getOpcode()];
    }
}
