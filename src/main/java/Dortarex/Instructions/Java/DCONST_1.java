/*
 * Pushes the double constant one. It takes no inputs, produces type code 7 and writes one opcode
 * byte, so getLength is 1. The stack grows by one value that occupies two slots.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;
import Dortarex.Instructions.StackInstruction;

import java.io.IOException;

public class DCONST_1
   extends StackInstruction {
   /**
    * A fresh instance is a complete copy, because the class keeps no fields.
    */
   public Object clone() {
      return new DCONST_1();
   }

   public final int[] getInputType() {
      return new int[]{};
   }

   public final int getOutputType() {
      return 7;
   }

   public void write(InstructionOutputStream ios)
      throws IOException {
      // One byte with no operand, which is why getLength returns 1.
      ios.write(15);
   }

   public final int getLength(PreWriteHelper preWriteHelper) {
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
      // Two slots for the single value pushed, matching stackProduced.
      return 2;
   }

   public final int stackConsumed() {
      return 0;
   }

   public final int stackProduced() {
      return 2;
   }

   public final int getOpcode() {
      return 15;
   }

   public String toString() {
      return opcodeName[15];
   }
}
