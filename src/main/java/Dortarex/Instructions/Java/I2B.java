/*
 * Narrows one integer-typed stack value to the byte range and reports the same type code for input
 * and output. Execute computes the constant-folded result, and write emits the single opcode byte.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ConversionInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class I2B extends ConversionInstruction implements IntInstruction {

  public Object clone() {
    return new I2B();
  }

  public final int[] getInputType() {
    return new int[]{10};
  }

  public final int getOutputType() {
    return 10;
  }

  /**
   * The cast keeps the low 8 bits and sign-extends them. So 200 becomes -56, 127 stays 127, and
   * 256 becomes 0.
   */
  public ExpressionValue execute(ExpressionValue value) {
		return new ExpressionValue((byte)value.intValue());
  }

 public void write(InstructionOutputStream os) throws IOException {
    os.writeByte(0x91);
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


	/**
	 * One value is consumed and one produced, because the narrowed result replaces its input in
	 * place.
	 */
	public final int stackConsumed(){
		return 1;
	}

	public final int stackProduced(){
		return 1;
	}

	public final int getOpcode(){
		return 0x91;
	}

	public String toString(){
		return opcodeName[0x91];
	}
}
