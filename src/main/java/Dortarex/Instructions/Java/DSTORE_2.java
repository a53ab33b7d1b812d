/*
 * Pops a double from the stack into register 2. The constructor fixes the register, so write emits
 * a single opcode byte with no operand and getLength is 1. It takes one type-7 input, reports
 * output code -2 and consumes the value's two slots.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.DoubleInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.RegisterStoreInstruction;

import java.io.IOException;

public class DSTORE_2
   extends RegisterStoreInstruction
   implements DoubleInstruction {
   public DSTORE_2() {
      // Register 2 is passed to the superclass even though no operand byte is written for it.
      super(2);
   }

   /**
    * A fresh instance is a complete copy, since the class itself implies the register.
    */
   public Object clone() {
      return new DSTORE_2();
   }

   public final int[] getInputType() {
      return new int[]{7};
   }

   public final int getOutputType() {
      return -2;
   }

   public final int getRegisterType() {
      return 7;
   }

   public void write(InstructionOutputStream ios)
      throws IOException {
      ios.writeByte(73);
   }

   public int getLength() {
      return 1;
   }

   public final int stackCountBefore() {
      return 1;
   }

   public final int stackCountAfter() {
      return 0;
   }

   public final int stackSizeBefore() {
      return 2;
   }

   public final int stackSizeAfter() {
      return 0;
   }

   public final int stackConsumed() {
      return 2;
   }

   public final int stackProduced() {
      return 0;
   }

   public final int getOpcode() {
      return 73;
   }

   public String toString() {
      return opcodeName[73];
   }
}
