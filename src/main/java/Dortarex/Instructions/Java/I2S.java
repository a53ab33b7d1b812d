/*
 * Narrows one integer-typed value to the signed 16-bit range, keeping the int type code. Execute
 * folds it and write emits one opcode byte.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ConversionInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class I2S extends ConversionInstruction implements IntInstruction {

  public Object clone() {
    return new I2S();
  }

  public final int[] getInputType() {
    return new int[]{10};
  }

  public final int getOutputType() {
    return 10;
  }

  public ExpressionValue execute(ExpressionValue value) {
		// The cast keeps the low 16 bits and sign-extends them. So 40000 becomes -25536, 32767
		// stays 32767, and 65536 becomes 0.
		return new ExpressionValue((short)value.intValue());
  }

 public void write(InstructionOutputStream os) throws IOException {
    os.writeByte(0x93);
  }

	public final int stackCountBefore(){
		return 1;
	}

	public final int stackCountAfter(){
		return 1;
	}


	public final int stackSizeBefore(){
		return 1;
	}

	public final int stackSizeAfter(){
		return 1;
	}


	public final int stackConsumed(){
		return 1;
	}

	/**
	 * The narrowed value replaces its input, so one value goes out for the one taken.
	 */
	public final int stackProduced(){
		return 1;
	}

	public final int getOpcode(){
		return 0x93;
	}

	public String toString(){
		return opcodeName[0x93];
	}
}
