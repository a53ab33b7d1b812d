/*
 * Pops a double from the stack into a numbered register. The register is either read from an
 * instruction stream or given directly. write emits an optional wide prefix, then the opcode byte,
 * then the register operand through the superclass. getLength has to agree with that layout: four
 * bytes when wide, two otherwise.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.DoubleInstruction;
import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.RegisterStoreInstruction;

import java.io.IOException;

public class DSTORE
   extends RegisterStoreInstruction
   implements DoubleInstruction {
   /**
    * Builds the instruction by delegating to read, which hands both the stream and the wide flag
    * to the superclass.
    */
   public DSTORE(InstructionInputStream iis, boolean wide)
      throws IOException {
      read(iis, wide);
   }

   public DSTORE(int register) {
      super(register);
   }

   public Object clone() {
      // The copy is built from the register number alone.
      return new DSTORE(getRegister());
   }

   public final int[] getInputType() {
      return new int[]{7};
   }

   public final int getOutputType() {
      // Same code as the return instruction. Every class here that reports it produces no stack
      // value.
      return -2;
   }

   public final int getRegisterType() {
      return 7;
   }

   public void read(InstructionInputStream iis, boolean wide)
      throws IOException {
      super.read(iis, wide);
   }

   public void write(InstructionOutputStream ios)
      throws IOException {
      // 196 is the wide prefix
      if (isWide())
         ios.write(opc_wide);
      ios.writeByte(57);
      super.write(ios);
   }

   public int getLength() {
      // The wide form counts the prefix, the opcode and a two-byte register index. The plain form
      // counts the opcode and a one-byte index.
      if (isWide())
         return 4;
      return 2;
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
      return 57;
   }

   public String toString() {
      // Renders the mnemonic, a space and the register number; register 4, for example, ends in "
      // 4".
      return new StringBuffer().append(opcodeName[57]).
         append(" ").append(getRegister()).toString();
   }
}
