/*
 * Models storing a value into an instance field. The field signature supplies the value's type
 * code and slot size, the instruction pops that value and an object of type code 0, and write
 * emits the opcode followed by the field reference that FieldrefInstruction writes.
 */
package Dortarex.Instructions.Java;

import Dortarex.Field;
import Dortarex.FieldSignature;
import Dortarex.Instructions.ExceptionThrower;
import Dortarex.Instructions.FIELDFieldrefInstruction;
import Dortarex.Instructions.FieldrefInstruction;
import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PUTFieldrefInstruction;
import Dortarex.Signature;

import java.io.IOException;

public class PUTFIELD extends FieldrefInstruction implements ExceptionThrower, PUTFieldrefInstruction, FIELDFieldrefInstruction {
	public PUTFIELD(InstructionInputStream iis) throws IOException {
		read(iis);
	}

	public PUTFIELD(String cName, String name, FieldSignature sig) {
		super(cName, name, sig);
	}

	public PUTFIELD(String cName, Field field) {
		super(cName, field);
	}

	public Object clone() {
		// Rebuilt from class name, field name and signature, so a copy of an instance built from a
		// Field is created through the three-argument constructor.
		return new PUTFIELD(getClassName(), getName(), getFieldSignature());
	}

	public final int[] getInputType() {
		return new int[]{getFieldSignature().getType().getType(), 0};
	}

	public final int getOutputType() {
		return -2;
	}

	public void write(InstructionOutputStream ios) throws IOException {
		ios.writeByte(181);
		super.write(ios);
	}

	public boolean canThrowException(String catchType) {
		// Substring match again: only catch types naming NullPointerException or containing "cp#0"
		// qualify.
		return catchType.indexOf("NullPointerException") != -1 ||
				catchType.indexOf("cp#0") != -1;
	}

	final public int stackCountBefore() {
		return 2;
	}

	final public int stackCountAfter() {
		return 0;
	}

	final public int stackSizeBefore() {
		// Long and double values fill two slots, plus one slot for the object. A long field
		// therefore gives 3 and an int field gives 2, while the value count stays 2.
		return getFieldSignature().getType() instanceof Signature.Long || getFieldSignature().getType() instanceof Signature.Double ? 3 : 2;
	}

	final public int stackSizeAfter() {
		return 0;
	}

	final public int stackConsumed() {
		return getFieldSignature().getType() instanceof Signature.Long || getFieldSignature().getType() instanceof Signature.Double ? 3 : 2;
	}

	final public int stackProduced() {
		return 0;
	}

	final public int getOpcode() {
		return 181;
	}

	public String toString() {
		return opcodeName[181]+super.toString();
	}

}
