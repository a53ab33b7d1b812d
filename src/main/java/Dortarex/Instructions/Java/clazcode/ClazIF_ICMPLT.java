/*
 * Int compare-and-branch taken when ev2 is below ev1. It pops two stack slots and pushes nothing.
 * It encodes as its opcode byte, followed by whatever the superclass writes for the offset.
 */
package Dortarex.Instructions.Java.clazcode;

import Dortarex.Instructions.BranchInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.TwoOperandConditionalBranchInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class ClazIF_ICMPLT extends TwoOperandConditionalBranchInstruction implements ClazBranchInstruction {

	public Object clone() {return new ClazIF_ICMPLT();}

    public final int[] getInputType() {return new int[] {10, 10};}
    public final int getOutputType() {return -2;}
	/**
	 * Returns the complementary test: for ints not (a < b) is exactly a >= b.
	 */
	public BranchInstruction getNegation() {return new ClazIF_ICMPGE();}

	/**
	 * ev2 is the left operand: ev2=-2 with ev1=0 is true, and ev2=0 with ev1=0 is false.
	 */
	public boolean evaluate(ExpressionValue ev1, ExpressionValue ev2) {
		return ev2.intValue()<ev1.intValue();
	}
	public void write(InstructionOutputStream ios, int branchOffset) throws IOException {
		ios.writeByte(0xa1);
		super.write(ios, branchOffset);
	}
    public final int stackCountBefore() {return 2;}
    public final int stackCountAfter() {return 0;}
    public final int stackSizeBefore() {return 2;}
    public final int stackSizeAfter() {return 0;}
    public final int stackConsumed() {return 2;}
    public final int stackProduced() {return 0;}
	public final int getOpcode() { return 0xa1;}
	public String toString() {return opcodeName[0xa1];}
}
