/*
 * A conditional branch that pops one reference-typed value (type code 0) and is taken when that
 * value is not null. evaluate asks the value itself through isNull, and getNegation pairs it with
 * ClazIFNULL. write emits 0xC7 before the superclass adds the rest for the given pc.
 */
package Dortarex.Instructions.Java.clazcode;

import Dortarex.Instructions.BranchInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.OneOperandConditionalBranchInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class ClazIFNONNULL extends OneOperandConditionalBranchInstruction implements ClazBranchInstruction {
	
	public Object clone(){
		return new ClazIFNONNULL();
	}
	
	
	final public int[] getInputType(){
		//x: a
		return new int[]{0};
	}
	public final int getOutputType(){
		return -2;
	}
	public BranchInstruction getNegation(){
		return new ClazIFNULL();
	}
	/**
	 * The answer is the inverse of isNull, so for the same value it is always the opposite of
	 * ClazIFNULL.evaluate.
	 */
	public boolean evaluate(ExpressionValue ev){
		return !ev.isNull();
	}
	public void write(InstructionOutputStream ios, int pc) throws IOException {
		ios.writeByte(0xC7);
		super.write(ios, pc);
	}
	
	final public int stackCountBefore(){
		return 1;
	}
	final public int stackCountAfter(){
		return 0;
	}
	final public int stackSizeBefore(){
		return 1;
	}
	final public int stackSizeAfter(){
		return 0;
	}
	final public int stackConsumed(){
		return 1;
	}
	final public int stackProduced(){
		return 0;
	}
	final public int getOpcode() {
		return 0xC7;
	}
	public String toString() {
		return this.opcodeName[0xC7];
	}

}
