/*
 * Stores an int into an array element. It takes three typed stack inputs and leaves nothing on the
 * stack, and its output type is the special code returned below.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ArrayStoreInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.Instructions.PreWriteHelper;

import java.io.IOException;

public class IASTORE extends ArrayStoreInstruction implements IntInstruction {

  public Object clone() {
    return new IASTORE();
  }

  public final int[] getInputType() {
    // The three entries line up with the three consumed values. The last entry carries a non-int
    // type code, unlike the first two.
    return new int[]{10, 10, 0};
  }

  public final int getOutputType() {
		// This negative code sets the instruction apart from the ones that produce a typed value.
		// The three removed values and zero produced match it.
		return -2;
  }

  public void write(InstructionOutputStream os) throws IOException {
    os.writeByte(0x4f);
  }

  public final int getLength(PreWriteHelper pwh) {
    return 1;//opcode
  }

	public final int stackCountBefore(){
		return 3;
	}

	public final int stackCountAfter(){
		return 0;
	}

	public final int stackSizeBefore(){
		return 3;
	}

	public final int stackSizeAfter(){
		return 0;
	}


	public final int stackConsumed(){
		return 3;
	}

	public final int stackProduced(){
		return 0;
	}

	public final int getOpcode(){
		return 0x4f;
	}

	public String toString(){
		return opcodeName[0x4f];
	}
}
