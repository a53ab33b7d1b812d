/*
 * Models the instruction that reads an instance field. It pops one object reference and pushes the
 * field's value, whose type and slot width come from the field signature held by the superclass.
 * write emits opcode 0xb4 before the superclass writes the field reference. canThrowException
 * reports which handler types may catch a failure raised here.
 */
package Dortarex.Instructions.Java;

import Dortarex.Field;
import Dortarex.FieldSignature;
import Dortarex.Instructions.ExceptionThrower;
import Dortarex.Instructions.FIELDFieldrefInstruction;
import Dortarex.Instructions.FieldrefInstruction;
import Dortarex.Instructions.GETFieldrefInstruction;
import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Signature;

import java.io.IOException;

public class GETFIELD extends FieldrefInstruction implements ExceptionThrower, GETFieldrefInstruction, FIELDFieldrefInstruction {
    
    public GETFIELD (InstructionInputStream iis) throws IOException {
        read (iis);
    }
    
    public GETFIELD (String cName, String name, FieldSignature sig) {
        super (cName, name, sig);
    }
    
    public GETFIELD (String cName, Field field) {
        super (cName, field);
    }
    
    public Object clone() {
        // The copy is rebuilt through the three-argument constructor from the class name, field
        // name and signature.
        return new GETFIELD (getClassName(), getName(), getFieldSignature());
    }
    
    public final int[] getInputType() {
        return new int[] {0};
    }
    
    public final int getOutputType() {
        return getFieldSignature().getType().getType();
    }
    
    public void write (InstructionOutputStream ios) throws IOException {
        ios.writeByte (0xb4);
        super.write (ios);
    }
    
    public boolean canThrowException (String catchType) {
        // These are plain substring tests: "java.lang.NullPointerException" matches, and so does
        // any name containing "cp#0". catchType must not be null, because indexOf is called on it.
        return catchType.indexOf ("NullPointerException") != -1 || catchType.indexOf ("cp#0") != -1;
    }

    public final int stackCountBefore() { return 1; }
    public final int stackCountAfter() { return 1; }
    public final int stackSizeBefore() { return 1; }
    
    public final int stackSizeAfter() {
        // Long and double values take two stack slots and every other type takes one, so a long
        // field gives 2 here while stackCountAfter stays 1.
        return getFieldSignature().getType() instanceof Signature.Long || getFieldSignature().getType() instanceof Signature.Double ? 2 : 1;
    }
    
    public final int stackConsumed() { return 1; }
    
    public final int stackProduced() {
        return getFieldSignature().getType() instanceof Signature.Long || getFieldSignature().getType() instanceof Signature.Double ? 2 : 1;
    }
    
    public final int getOpcode() { return 180; }
    
    public String toString() {
        return opcodeName[getOpcode()] + super.toString();
    }
}
