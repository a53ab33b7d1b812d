/*
 * A conditional branch that pops two reference-typed values (type code 0 each) and is taken when
 * they refer to different objects. evaluate compares the objValue results with !=, and getNegation
 * pairs it with ClazIF_ACMPEQ. write emits 0xA6 before the superclass adds the rest for the given
 * pc.
 */
package Dortarex.Instructions.Java.clazcode;

import Dortarex.Instructions.BranchInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.TwoOperandConditionalBranchInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class ClazIF_ACMPNE  extends TwoOperandConditionalBranchInstruction implements ClazBranchInstruction  {
	
	public Object clone(){
		return new ClazIF_ACMPNE();
	}
	
	final public int[] getInputType(){
		return new int[]{0,0};
	}
	public final int getOutputType(){
		return -2;
	}
	public BranchInstruction getNegation(){
		return new ClazIF_ACMPEQ();
	}
	/**
	 * This is an identity test, so two distinct but equal objects still count as different and
	 * give true; the operand order does not matter.
	 */
	public boolean evaluate(ExpressionValue ev1, ExpressionValue ev2){
		return ev2.objValue()!=ev1.objValue();
	}
	public void write(InstructionOutputStream ios, int pc) throws IOException {
		ios.writeByte(0xA6);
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
		return 0xA6;
	}
	public String toString() {
		return this.opcodeName[0xA6];
	}
}
