/*
 * Describes an unconditional jump that neither reads nor leaves stack values. Its encoding is the
 * opcode byte written here, followed by whatever the inherited write emits for the target.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;
import Dortarex.Instructions.UnConditionalBranchInstruction;

import java.io.IOException;

public class GOTO extends UnConditionalBranchInstruction {

  public Object clone() {
    return new GOTO();
  }

  public final int[] getInputType() {
    return new int[]{};
  }


  public final int getOutputType() {
    return 10;
  }

  public final int getOpcode() {
    return 0xa7;
  }

  /**
   * The three bytes are the one opcode byte from write plus the two-byte offset noted inline, so
   * this value only holds while the inherited write emits exactly two bytes.
   */
  public final int getLength(PreWriteHelper pwh) {
    return 3;//opcode+ushort
  }


  /**
   * The opcode must go out before the inherited bytes. The literal has to stay equal to the ones
   * in getOpcode and toString.
   */
  public void write(InstructionOutputStream os, int currentPC) throws IOException {
    os.writeByte(0xa7);
    super.write(os, currentPC);
  }

  public final int stackCountBefore() {
    return 0;
  }

  public final int stackCountAfter() {
    return 0;
  }


  public final int stackSizeBefore() {
    return 0;
  }

  public final int stackSizeAfter() {
    return 0;
  }

  public final int stackConsumed() {
    return 0;
  }

  public final int stackProduced() {
    return 0;
  }

  public String toString() {
		return opcodeName[0xa7];
  }
}
