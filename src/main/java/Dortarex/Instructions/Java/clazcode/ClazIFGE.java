/*
 * A conditional branch that pops one int-typed value (type code 10) and is taken when that value
 * is zero or more. evaluate applies the test to a known value, and getNegation pairs it with
 * ClazIFLT. write emits 0x9C before the superclass adds the rest for the given pc.
 */
package Dortarex.Instructions.Java.clazcode;

import Dortarex.Instructions.BranchInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.OneOperandConditionalBranchInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class ClazIFGE extends OneOperandConditionalBranchInstruction implements ClazBranchInstruction {

	public Object clone() {
		return new ClazIFGE();
	}

	final public int[] getInputType() {
		// x: i
		return new int[] { 10 };
	}

	final public int getOutputType() {
		return -2;
	}

	public BranchInstruction getNegation() {
		return new ClazIFLT();
	}
	/**
	 * Example: 0 and 4 give true and -1 gives false, so zero itself takes the branch.
	 */
	public boolean evaluate(ExpressionValue ev){
		return ev.intValue()>=0;
	}

	@Override
	public void write(InstructionOutputStream ios, int pc) throws IOException {
		ios.writeByte(0x9C);
		super.write(ios, pc);
	}

	final public int stackCountBefore() {
		return 1;
	}

	final public int stackCountAfter() {
		return 0;
	}

	final public int stackSizeBefore() {
		return 1;
	}

	final public int stackSizeAfter() {
		return 0;
	}

	final public int stackConsumed() {
		return 1;
	}

	final public int stackProduced() {
		return 0;
	}

	final public int getOpcode() {
		return 0x9C;
	}

	public String toString() {
		return this.opcodeName[0x9C];
	}

}
