/*
 * Adds two int-typed stack values into one int result. Execute folds constant operands, and write
 * emits the single opcode byte.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.AdditionInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.IntInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class IADD extends AdditionInstruction implements IntInstruction {

  public Object clone() {
    return new IADD();
  }

  public final int[] getInputType() {
    return new int[]{10, 10};
  }

  public final int getOutputType() {
    return 10;
  }

  public ExpressionValue execute(ExpressionValue first, ExpressionValue second) {
		// Int addition wraps on overflow instead of failing, so Integer.MAX_VALUE + 1 yields
		// Integer.MIN_VALUE. Operand order does not affect the sum.
		return new ExpressionValue(first.intValue() + second.intValue());
  }

  public void write(InstructionOutputStream os) throws IOException {
    os.writeByte(0x60);
  }

	public final int stackCountBefore(){
		return 2;
	}

	public final int stackCountAfter(){
		return 1;
	}

	/**
	 * Two one-unit ints go in and one comes out, so the stack shrinks by exactly one unit.
	 */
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
		return 0x60;
	}

	public String toString(){
		return opcodeName[0x60];
	}
}
