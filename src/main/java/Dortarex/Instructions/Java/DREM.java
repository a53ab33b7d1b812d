/*
 * Takes the remainder of two doubles. execute computes ev2 modulo ev1, and the type methods take
 * two type-7 values and give type 7. write emits one opcode byte. The stack methods record four
 * slots consumed and two produced.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.DoubleInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.RemainderInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class DREM
   extends RemainderInstruction
   implements DoubleInstruction {
   /**
    * A fresh instance is a complete copy, because the class keeps no fields.
    */
   public Object clone() {
      return new DREM();
   }

   public final int[] getInputType() {
      return new int[]{7, 7};
   }

   public final int getOutputType() {
      return 7;
   }

   public ExpressionValue execute(ExpressionValue ev1, ExpressionValue ev2) {
      // ev2 is the dividend and ev1 the divisor, and the result keeps the dividend's sign. For
      // example, ev2 = 7.0 and ev1 = 3.0 give 1.0, and ev2 = -7.0 gives -1.0. A zero divisor gives
      // NaN rather than an exception.
      return new ExpressionValue(ev2.doubleValue() % ev1.doubleValue());
   }

   public void write(InstructionOutputStream ios)
      throws IOException {
      ios.writeByte(115);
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
      return 115;
   }

   public String toString() {
      return opcodeName[115];
   }
}
