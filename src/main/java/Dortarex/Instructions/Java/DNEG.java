/*
 * Negates one double. execute flips the sign of its single argument, and the type methods take one
 * type-7 value and return type 7. The stack methods show two slots consumed and two produced, so
 * the stack depth does not change.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.DoubleInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.NegationInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class DNEG
   extends NegationInstruction
   implements DoubleInstruction {
   /**
    * A fresh instance is a complete copy, because the class keeps no fields.
    */
   public Object clone() {
      return new DNEG();
   }

   public final int[] getInputType() {
      return new int[]{7};
   }

   public final int getOutputType() {
      return 7;
   }

   public ExpressionValue execute(ExpressionValue ev) {
      // Unary minus on a double turns 0.0 into -0.0 and leaves NaN as NaN. For example, 3.5
      // becomes -3.5.
      return new ExpressionValue(-ev.doubleValue());
   }

   public void write(InstructionOutputStream ios)
      throws IOException {
      ios.writeByte(119);
   }

   public final int stackCountBefore() {
      return 1;
   }

   public final int stackCountAfter() {
      return 1;
   }

   public final int stackSizeBefore() {
      return 2;
   }

   public final int stackSizeAfter() {
      return 2;
   }

   public final int stackConsumed() {
      return 2;
   }

   public final int stackProduced() {
      return 2;
   }

   public final int getOpcode() {
      return 119;
   }

   public String toString() {
      return opcodeName[119];
   }
}
