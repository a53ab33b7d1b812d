/*
 * Carries the constant pool and a running byte offset that is passed to getLength when lengths are
 * computed. The offset starts at 0 and changes only through setOffset or incrOffset.
 */
package Dortarex.Instructions;

import Dortarex.ConstantPool;

public class PreWriteHelper {
    public PreWriteHelper(ConstantPool constantPool) {
	this.constantPool = constantPool;
	offset = 0;
    }
    
    public ConstantPool getConstantPool() {
	return constantPool;	
    }
    public void setOffset(int offset) {
	this.offset = offset;
    }
    public int getOffset() {
	return offset;
    }
    public void incrOffset(int increment) {
	offset = offset + increment;
    }
    
    private ConstantPool constantPool;
    private int offset;
}
