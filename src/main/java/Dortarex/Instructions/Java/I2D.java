/*
 * Widens one int-typed stack value to a different output type code. Execute folds the conversion
 * and write emits a single opcode byte.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ConversionInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class I2D extends ConversionInstruction implements IntInstruction {

  public Object clone() {
    return new I2D();
  }

  public final int[] getInputType() {
    return new int[]{10};
  }

  public final int getOutputType() {
    return 7;
  }

  public ExpressionValue execute(ExpressionValue value) {
		// Every int fits exactly in a double, so no precision is lost. For example, 2147483647
		// becomes 2147483647.0.
		return new ExpressionValue((double)value.intValue());
  }

 public void write(InstructionOutputStream os) throws IOException {
    os.writeByte(0x87);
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
	 * Size here differs from stackCountAfter. The single double result counts as one value but
	 * takes two stack units, while the int input took one.
	 */
	public final int stackSizeAfter(){
		return 2;
	}


	public final int stackConsumed(){
		return 1;
	}

	public final int stackProduced(){
		return 2;
	}

	public final int getOpcode(){
		return 0x87;
	}

	public String toString(){
		return opcodeName[0x87];
	}
}
