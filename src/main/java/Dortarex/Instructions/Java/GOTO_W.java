/*
 * Describes the wide unconditional jump: no stack inputs or outputs, and a five-byte encoding.
 * Write puts out the opcode and hands the rest to the inherited branch logic, the same way the
 * short jump does.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;
import Dortarex.Instructions.UnConditionalBranchInstruction;

import java.io.IOException;

public class GOTO_W extends UnConditionalBranchInstruction {

  public Object clone() {
    return new GOTO_W();
  }

  public final int[] getInputType() {
    return new int[]{};
  }


  public final int getOutputType() {
    return 10;
  }

	/**
	 * The opcode is written first and the superclass appends the offset. Both steps together must
	 * fill the five bytes that getLength reports.
	 */
	public void write(InstructionOutputStream os, int currentPC) throws IOException {
		os.writeByte(0xc8);
		super.write(os, currentPC);
	}

  /**
   * Five bytes are one opcode byte plus a four-byte offset. This length and write's output must
   * change together, or positions computed from it will drift.
   */
  public final int getLength(PreWriteHelper pwh) {
    return 5;//opcode+int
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

  public final int getOpcode() {
    return 0xc8;
  }

  public String toString() {
		return opcodeName[0xc8];
  }
}
