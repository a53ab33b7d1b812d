/*
 * Widens one int-typed stack value to a long-typed result. Execute folds it and write emits a
 * single opcode byte.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ConversionInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class I2L extends ConversionInstruction implements IntInstruction {

  public Object clone() {
    return new I2L();
  }

  public final int[] getInputType() {
    return new int[]{10};
  }

  public final int getOutputType() {
    return 11;
  }

  public ExpressionValue execute(ExpressionValue value) {
		// Sign extension preserves the value exactly. For example, -5 becomes -5L and
		// Integer.MAX_VALUE keeps its magnitude.
		return new ExpressionValue((long)value.intValue());
  }

 public void write(InstructionOutputStream os) throws IOException {
    os.writeByte(0x85);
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
	 * One long value occupies two stack units, so size grows from 1 to 2 while the value count
	 * stays 1.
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
		return 0x85;
	}

	public String toString(){
		return opcodeName[0x85];
	}
}
