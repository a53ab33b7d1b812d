/*
 * Models storing a value into a static field. With no object operand, it pops only the value,
 * whose type code and slot size come from the field signature, and write emits the opcode followed
 * by the field reference.
 */
package Dortarex.Instructions.Java;

import Dortarex.Field;
import Dortarex.FieldSignature;
import Dortarex.Instructions.FieldrefInstruction;
import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PUTFieldrefInstruction;
import Dortarex.Instructions.STATICFieldrefInstruction;
import Dortarex.Signature;

import java.io.IOException;

public class PUTSTATIC extends FieldrefInstruction implements PUTFieldrefInstruction, STATICFieldrefInstruction {
	public PUTSTATIC(InstructionInputStream iis) throws IOException {
		read(iis);
	}

	public PUTSTATIC(String cName, String name, FieldSignature sig) {
		super(cName, name, sig);
	}

	public PUTSTATIC(String cName, Field field) {
		super(cName, field);
	}

	public Object clone() {
		// Rebuilt from class name, field name and signature, whichever constructor made the
		// original.
		return new PUTSTATIC(getClassName(), getName(), getFieldSignature());
	}

	public final int[] getInputType() {
		// A single entry, the field's type code, because no object sits beneath the value.
		return new int[]{getFieldSignature().getType().getType()};
	}

	public final int getOutputType() {
		return -2;
	}

	public void write(InstructionOutputStream ios) throws IOException {
		ios.writeByte(179);
		super.write(ios);
	}

	final public int stackCountBefore() {
		return 1;
	}

	final public int stackCountAfter() {
		return 0;
	}

	final public int stackSizeBefore() {
		// A long or double field value takes two slots and anything else takes one; the count
		// stays one value either way.
		return getFieldSignature().getType() instanceof Signature.Long
				|| getFieldSignature().getType() instanceof Signature.Double ? 2 : 1;
	}

	final public int stackSizeAfter() {
		return 0;
	}

	final public int stackConsumed() {
		return getFieldSignature().getType() instanceof Signature.Long
				|| getFieldSignature().getType() instanceof Signature.Double ? 2 : 1;
	}

	final public int stackProduced() {
		return 0;
	}

	final public int getOpcode() {
		return 179;
	}

	public String toString() {
		return opcodeName[179]+super.toString();
	}

}
