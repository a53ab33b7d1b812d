/*
 * Pushes a fixed int constant and consumes nothing. The encoding is just the opcode, written here
 * through write rather than writeByte.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;
import Dortarex.Instructions.StackInstruction;

import java.io.IOException;

public class ICONST_0 extends StackInstruction {

  public Object clone(){
    return new ICONST_0();
  }

  public final int[] getInputType(){
    return new int[] {};
  }

  public final int getOutputType(){
    return 10;
  }

  public void write(InstructionOutputStream os) throws IOException {
    // Only the low eight bits of the argument are emitted, so this single byte matches the length
    // 1 returned by getLength.
    os.write(0x3);
  }

  public final int getLength(PreWriteHelper pwh){
    return 1;//opcode
  }


	public final int stackCountBefore(){
		return 0;
	}

	public final int stackCountAfter(){
		return 1;
	}


	public final int stackSizeBefore(){
		return 0;
	}

	public final int stackSizeAfter(){
		return 1;
	}


	public final int stackConsumed(){
		return 0;
	}

	/**
	 * There are no inputs and one int output, so each execution grows the stack by one unit.
	 */
	public final int stackProduced(){
		return 1;
	}

	public final int getOpcode(){
		return 0x3;
	}

	public String toString(){
		return opcodeName[0x3];
	}
}
