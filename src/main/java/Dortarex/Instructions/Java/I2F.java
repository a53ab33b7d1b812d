/*
 * Converts one int-typed stack value to a float output type. Execute folds the value and write
 * emits the one-byte opcode.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ConversionInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class I2F extends ConversionInstruction implements IntInstruction {

  public Object clone() {
    return new I2F();
  }

  public final int[] getInputType() {
    return new int[]{10};
  }

  public final int getOutputType() {
    return 6;
  }

  public ExpressionValue execute(ExpressionValue value) {
		// The float mantissa holds only 24 bits, so large ints round. For example, 16777217
		// becomes 16777216.0f, while 16777216 converts exactly.
		return new ExpressionValue((float)value.intValue());
  }

 public void write(InstructionOutputStream os) throws IOException {
    os.writeByte(0x86);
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

	/**
	 * A float takes one stack unit, unlike the two-unit results of the double and long widenings,
	 * so both count and size stay 1.
	 */
	public final int stackSizeAfter(){
		return 1;
	}


	public final int stackConsumed(){
		return 1;
	}

	public final int stackProduced(){
		return 1;
	}

	public final int getOpcode(){
		return 0x86;
	}

	public String toString(){
		return opcodeName[0x86];
	}
}
