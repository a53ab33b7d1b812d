/*
 * Models the double comparison that pushes 1 when either operand is NaN. execute folds two doubles
 * into -1, 0 or 1. write emits the single opcode byte that getOpcode also reports. The stack
 * methods describe two two-slot operands being replaced by one one-slot result.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ComparisonInstruction;
import Dortarex.Instructions.DoubleInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class DCMPG
   extends ComparisonInstruction
   implements DoubleInstruction {
   /**
    * A fresh instance is a complete copy, because the class keeps no fields.
    */
   public Object clone() {
      return new DCMPG();
   }

   public final int[] getInputType() {
      return new int[]{7, 7};
   }

   public final int getOutputType() {
      return 10;
   }

   public ExpressionValue execute(ExpressionValue ev1, ExpressionValue ev2) {
      // The NaN test has to come first. Every ordered comparison with NaN is false, so without it
      // a NaN would fall through to -1. Here NaN yields 1 instead.
      if (new Double(ev1.doubleValue()).isNaN() || new Double(ev2.doubleValue()).isNaN()) {
         return new ExpressionValue(1);
      } else {
         // Double equality treats 0.0 and -0.0 as equal, so that pair gives 0.
         if (ev1.doubleValue() == ev2.doubleValue())
            return new ExpressionValue(0);
         // Returns 1 when ev2 is larger and -1 otherwise. For example, ev1 = 2.0 and ev2 = 3.0
         // give 1, while ev1 = 3.0 and ev2 = 2.0 give -1.
         return new ExpressionValue(ev2.doubleValue() > ev1.doubleValue() ? 1 : -1);
      }
   }

   public void write(InstructionOutputStream ios)
      throws IOException {
      ios.writeByte(152);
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
      return 1;
   }

   public final int stackConsumed() {
      return 4;
   }

   public final int stackProduced() {
      return 1;
   }

   public final int getOpcode() {
      return 152;
   }

   public String toString() {
      return opcodeName[152];
   }
}
