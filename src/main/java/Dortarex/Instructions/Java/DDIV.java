/*
 * Divides two doubles. execute divides ev2 by ev1, and getInputType asks for two type-7 values.
 * The stack methods record four slots consumed and two produced, with each value taking two slots.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.DivisionInstruction;
import Dortarex.Instructions.DoubleInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class DDIV
   extends DivisionInstruction
   implements DoubleInstruction {
   /**
    * A fresh instance is a complete copy, because the class keeps no fields.
    */
   public Object clone() {
      return new DDIV();
   }

   public final int[] getInputType() {
      return new int[]{7, 7};
   }

   public final int getOutputType() {
      return 7;
   }

   public ExpressionValue execute(ExpressionValue ev1, ExpressionValue ev2) {
      // Operand order matters because ev2 is the dividend: ev1 = 2.0 and ev2 = 6.0 give 3.0. Under
      // double arithmetic a zero divisor gives an infinity or NaN rather than an exception.
      return new ExpressionValue(ev2.doubleValue() / ev1.doubleValue());
   }

   public void write(InstructionOutputStream ios)
      throws IOException {
      ios.writeByte(111);
   }

   public final int stackCountBefore() {
      return 2;
   }

   public final int stackCountAfter() {
      return 1;
   }

   public final int stackSizeBefore() {
      return 4;
   }

   public final int stackSizeAfter() {
      return 2;
   }

   public final int stackConsumed() {
      return 4;
   }

   public final int stackProduced() {
      return 2;
   }

   public final int getOpcode() {
      return 111;
   }

   public String toString() {
      return opcodeName[111];
   }
}
