/*
 * A conditional branch that pops two int-typed values (type code 10 each) and is taken when they
 * are equal. evaluate compares their intValue results, and getNegation pairs it with
 * ClazIF_ICMPNE. write emits 0x9F before the superclass adds the rest for the given pc.
 */
package Dortarex.Instructions.Java.clazcode;

import Dortarex.Instructions.BranchInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.TwoOperandConditionalBranchInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class ClazIF_ICMPEQ  extends TwoOperandConditionalBranchInstruction implements ClazBranchInstruction  {
	
	public Object clone(){
		return new ClazIF_ICMPEQ();
	}
	
	final public int[] getInputType(){
		//rrx: ii
		return new int[]{10, 10};
	}
	public final int getOutputType(){
		return -2;
	}
	public BranchInstruction getNegation(){
		return new ClazIF_ICMPNE();
	}
	/**
	 * Example: ev1 4 with ev2 4 gives true, while 4 with 5 gives false; the order of the two
	 * operands is irrelevant for equality.
	 */
	public boolean evaluate(ExpressionValue ev1, ExpressionValue ev2){
		return ev2.intValue()==ev1.intValue();
	}
	public void write(InstructionOutputStream ios, int pc) throws IOException {
		ios.writeByte(0x9F);
		super.write(ios, pc);
	}
	
	@Override
	final public int stackCountBefore(){
		return 2;
	}
	final public int stackCountAfter(){
		return 0;
	}
	final public int stackSizeBefore(){
		return 2;
	}
	final public int stackSizeAfter(){
		return 0;
	}
	final public int stackConsumed(){
		return 2;
	}
	final public int stackProduced(){
		return 0;
	}
	final public int getOpcode() {
		return 0x9F;
	}
	public String toString() {
		return this.opcodeName[0x9F];
	}
}
