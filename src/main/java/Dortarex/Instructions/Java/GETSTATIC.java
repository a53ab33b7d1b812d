/*
 * Models the instruction that reads a static field. Nothing is popped, and the field's value is
 * pushed with its type and slot width taken from the field signature held by the superclass. write
 * emits opcode 0xb2 and then lets the superclass write the field reference. Unlike the
 * instance-field read, it does not implement the exception-catching check.
 */
package Dortarex.Instructions.Java;

import Dortarex.Field;
import Dortarex.FieldSignature;
import Dortarex.Instructions.FieldrefInstruction;
import Dortarex.Instructions.GETFieldrefInstruction;
import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.STATICFieldrefInstruction;
import Dortarex.Signature;

import java.io.IOException;

public class GETSTATIC extends FieldrefInstruction implements GETFieldrefInstruction, STATICFieldrefInstruction {
    
    public GETSTATIC (InstructionInputStream iis) throws IOException {
        read (iis);
    }
    
    public GETSTATIC (String cName, String name, FieldSignature sig) {
        super (cName, name, sig);
    }
    
    public GETSTATIC (String cName, Field field) {
        super (cName, field);
    }
    
    public Object clone() {
        // The copy is rebuilt through the three-argument constructor from the class name, field
        // name and signature.
        return new GETSTATIC (getClassName(), getName(), getFieldSignature());
    }
    
    public final int[] getInputType() {
        return new int[] {};
    }
    
    public final int getOutputType() {
        return getFieldSignature().getType().getType();
    }
    
    public void write (InstructionOutputStream ios) throws IOException {
        ios.writeByte (0xb2);
        super.write (ios);
    }
    
    public final int stackCountBefore() { return 0; }
    public final int stackCountAfter() { return 1; }
    public final int stackSizeBefore() { return 0; }
    
    public final int stackSizeAfter() {
        // Long and double fields need two slots and all other types need one, so a double field
        // makes this 2 while stackCountAfter stays 1.
        return getFieldSignature().getType() instanceof Signature.Long || getFieldSignature().getType() instanceof Signature.Double ? 2 : 1;
    }
    
    public final int stackConsumed() { return 0; }
    
    public final int stackProduced() {
        return getFieldSignature().getType() instanceof Signature.Long || getFieldSignature().getType() instanceof Signature.Double ? 2 : 1;
    }
    
    public final int getOpcode() { return 178; }
    
    public String toString() {
        return opcodeName[getOpcode()] + super.toString();
    }
}
