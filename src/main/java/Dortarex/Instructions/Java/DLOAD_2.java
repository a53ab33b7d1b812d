/*
 * Loads the double held in register 2 onto the stack. The constructor fixes the register, so write
 * emits a single opcode byte with no operand and getLength is 1. It takes no inputs, outputs type
 * code 7 and leaves one two-slot value on the stack.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.DoubleInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.RegisterLoadInstruction;

import java.io.IOException;

public class DLOAD_2
   extends RegisterLoadInstruction
   implements DoubleInstruction {
   public DLOAD_2() {
      // Register 2 is passed to the superclass even though no operand byte is written for it.
      super(2);
   }

   /**
    * A fresh instance is a complete copy, since the class itself implies the register.
    */
   public Object clone() {
      return new DLOAD_2();
   }

   public final int[] getInputType() {
      return new int[]{};
   }

   public final int getOutputType() {
      return 7;
   }

   public final int getRegisterType() {
      return 7;
   }

   public void write(InstructionOutputStream ios)
      throws IOException {
      ios.writeByte(40);
   }

   public int getLength() {
      return 1;
   }

   public final int stackCountBefore() {
      return 0;
   }

   public final int stackCountAfter() {
      return 1;
   }

   public final int stackSizeBefore() {
      return 0;
   }

   public final int stackSizeAfter() {
      return 2;
   }

   public final int stackConsumed() {
      return 0;
   }

   public final int stackProduced() {
      return 2;
   }

   public final int getOpcode() {
      return 40;
   }

   public String toString() {
      return opcodeName[40];
   }
}
