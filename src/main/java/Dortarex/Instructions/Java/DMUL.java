/*
 * Multiplies two doubles. execute returns their product, and the type methods take two type-7
 * inputs and give type 7. write emits the single opcode byte that getOpcode reports. The stack
 * methods record two two-slot operands being replaced by one two-slot result.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.DoubleInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.MultiplicationInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class DMUL
   extends MultiplicationInstruction
   implements DoubleInstruction {
   /**
    * A fresh instance is a complete copy, because the class keeps no fields.
    */
   public Object clone() {
      return new DMUL();
   }

   public final int[] getInputType() {
      return new int[]{7, 7};
   }

   public final int getOutputType() {
      return 7;
   }

   public ExpressionValue execute(ExpressionValue ev1, ExpressionValue ev2) {
      // Operand order does not change the product, unlike in division and remainder. For example,
      // 2.5 and 4.0 give 10.0.
      return new ExpressionValue(ev1.doubleValue() * ev2.doubleValue());
   }

   public void write(InstructionOutputStream ios)
      throws IOException {
      ios.writeByte(107);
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
      return 107;
   }

   public String toString() {
      return opcodeName[107];
   }
}
