/*
 * Loads an int element from an array, using two typed inputs (an int index and an entry with a
 * different type code) and giving one int output. There is no execute override here, so any
 * folding of this load depends on the superclass.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ArrayLoadInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.Instructions.PreWriteHelper;

import java.io.IOException;

public class IALOAD extends ArrayLoadInstruction implements IntInstruction {

  public Object clone() {
    return new IALOAD();
  }

  public final int[] getInputType() {
    // The second entry is a different type code from the int index, and must stay consistent with
    // the order the inputs are consumed.
    return new int[]{10, 0};
  }

  public final int getOutputType() {
    return 10;
  }

  public void write(InstructionOutputStream os) throws IOException {
		os.writeByte(0x2e);
  }

  /**
   * The opcode alone is the whole encoding because index and array come from the stack, not from
   * operand bytes.
   */
  public final int getLength(PreWriteHelper pwh) {
    return 1;//opcode
  }

	public final int stackCountBefore(){
		return 2;
	}

	public final int stackCountAfter(){
		return 1;
	}


	public final int stackSizeBefore(){
		return 2;
	}

	public final int stackSizeAfter(){
		return 1;
	}


	public final int stackConsumed(){
		return 2;
	}

	public final int stackProduced(){
		return 1;
	}

	public final int getOpcode(){
		return 0x2e;
	}

	public String toString(){
		return opcodeName[0x2e];
	}
}
