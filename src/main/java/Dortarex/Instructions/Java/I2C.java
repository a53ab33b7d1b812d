/*
 * Narrows one integer-typed value to the unsigned 16-bit char range, with int in and int out.
 * Execute folds the value and write emits one opcode byte.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ConversionInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class I2C extends ConversionInstruction implements IntInstruction {

  public Object clone() {
    return new I2C();
  }

  public final int[] getInputType() {
    return new int[]{10};
  }

  public final int getOutputType() {
    return 10;
  }

  /**
   * The cast keeps the low 16 bits with no sign. So -1 becomes 65535 and 65536 becomes 0, while
   * 'A' (65) is unchanged.
   */
  public ExpressionValue execute(ExpressionValue value) {
		return new ExpressionValue((char)value.intValue());
  }

 public void write(InstructionOutputStream os) throws IOException {
    os.writeByte(0x92);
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
	 * The count stays at one because the converted value takes the place of the one consumed.
	 */
	public final int stackProduced(){
		return 1;
	}

	public final int getOpcode(){
		return 0x92;
	}

	public String toString(){
		return opcodeName[0x92];
	}
}
