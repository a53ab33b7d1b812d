/*
 * Models the double comparison that pushes -1 when either operand is NaN. In every other case it
 * matches the sibling comparison: execute folds two doubles into -1, 0 or 1. write emits the
 * opcode byte that getOpcode reports, and the stack methods show four slots consumed and one
 * produced.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ComparisonInstruction;
import Dortarex.Instructions.DoubleInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class DCMPL
   extends ComparisonInstruction
   implements DoubleInstruction {
   /**
    * A fresh instance is a complete copy, because the class keeps no fields.
    */
   public Object clone() {
      return new DCMPL();
   }

   public final int[] getInputType() {
      return new int[]{7, 7};
   }

   public final int getOutputType() {
      return 10;
   }

   public ExpressionValue execute(ExpressionValue ev1, ExpressionValue ev2) {
      // Checking NaN first makes the NaN result explicit. It matches what the ordered tests below
      // would produce, since NaN fails both == and >.
      if (new Double(ev1.doubleValue()).isNaN() || new Double(ev2.doubleValue()).isNaN()) {
         return new ExpressionValue(-1);
      } else {
         // Double equality treats 0.0 and -0.0 as equal, so that pair gives 0.
         if (ev1.doubleValue() == ev2.doubleValue())
            return new ExpressionValue(0);
         // Returns 1 when ev2 is larger and -1 otherwise. For example, ev1 = 5.0 and ev2 = 1.0
         // give -1.
         return new ExpressionValue(ev2.doubleValue() > ev1.doubleValue() ? 1 : -1);
      }
   }

   public void write(InstructionOutputStream ios)
      throws IOException {
      ios.writeByte(151);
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
      return 151;
   }

   public String toString() {
      return opcodeName[151];
   }
}
