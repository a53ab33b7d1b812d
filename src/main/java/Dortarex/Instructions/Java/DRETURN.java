/*
 * Returns a double from the current method. It takes one type-7 input and writes one opcode byte.
 * It reports output code -2, the same code the store classes report, which in these files appears
 * only where nothing is pushed. The stack methods show the two-slot value consumed and nothing
 * produced.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.DoubleInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.ReturnInstruction;

import java.io.IOException;

public class DRETURN
   extends ReturnInstruction
   implements DoubleInstruction {
   /**
    * A fresh instance is a complete copy, because the class keeps no fields.
    */
   public Object clone() {
      return new DRETURN();
   }

   public final int[] getInputType() {
      return new int[]{7};
   }

   public final int getOutputType() {
      return -2;
   }

   public void write(InstructionOutputStream ios)
      throws IOException {
      ios.writeByte(175);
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
      // The stack is left empty of this value, so the slot count drops from 2 to 0.
      return 0;
   }

   public final int stackConsumed() {
      return 2;
   }

   public final int stackProduced() {
      return 0;
   }

   public final int getOpcode() {
      return 175;
   }

   public String toString() {
      return opcodeName[175];
   }
}
