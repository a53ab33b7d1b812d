/*
 * Applies bitwise AND to two int-typed stack values, producing one int. Execute folds constants
 * and write emits one opcode byte.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.Instructions.LogicalInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class IAND extends LogicalInstruction implements IntInstruction {

  public Object clone() {
    return new IAND();
  }

  public final int[] getInputType() {
    return new int[]{10, 10};
  }

  public final int getOutputType() {
    return 10;
  }

  public ExpressionValue execute(ExpressionValue first, ExpressionValue second) {
		// The bits are combined one by one. For example, 12 & 10 is 8 (1100 & 1010 = 1000), and -1
		// & x returns x unchanged.
		return new ExpressionValue(first.intValue() & second.intValue());
  }

  public void write(InstructionOutputStream os) throws IOException {
    os.writeByte(0x7e);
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

	/**
	 * Both one-unit operands are removed and the single result pushed, which is a net change of
	 * minus one.
	 */
	public final int stackConsumed(){
		return 2;
	}

	public final int stackProduced(){
		return 1;
	}

	public final int getOpcode(){
		return 0x7e;
	}

	public String toString(){
		return opcodeName[0x7e];
	}
}
