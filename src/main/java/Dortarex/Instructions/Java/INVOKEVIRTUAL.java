package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.MethodrefInstruction;
import Dortarex.MethodSignature;
import Dortarex.Signature;

import java.io.IOException;
import java.util.List;

/**
 * Representation of the `invokevirtual' opcode.
 */
public class INVOKEVIRTUAL extends MethodrefInstruction {

	/**
	 * Constructs a new instruction by reading it from the specified input
	 * stream. When this constructor is called the `invokevirtual' byte has
	 * already been read from the stream.
	 *
	 * @param iis
	 *            the input stream to read from
	 * @throws java.io.IOException
	 *             if an error occurs while reading from the input stream
	 */
	public INVOKEVIRTUAL(InstructionInputStream iis) throws IOException {
		super();
		read(iis);
	}

	/**
	 * Constructs a new instruction that invokes the specified method.
	 *
	 * @param className
	 *            the internal name of the class to invoke the method on
	 * @param name
	 *            the name of the method to invoke
	 * @param sig
	 *            the signature of the method to invoke
	 */
	public INVOKEVIRTUAL(String className, String name, MethodSignature sig) {
		super(className, name, sig);
	}

	/**
	 * Creates a deep copy of this invokevirtual object.
	 *
	 * @return a deep copy of this invokevirtual object
	 */
	public Object clone() {
		return new INVOKEVIRTUAL(getClassName(), getName(), getMethodSignature());
	}

	public final int[] getInputType() {
		List input = getMethodSignature().getArgumentTypes();
		// The last slot is the receiver, type code 0, and arguments are stored in reverse, top of
		// stack first; for arguments (int, long) the array is [long, int, receiver].
		int[] ret = new int[getMethodSignature().getArgumentCount() + 1];
		ret[ret.length - 1] = 0;
		for (int i = 0; i < getMethodSignature().getArgumentCount(); i++) {
			ret[ret.length - 2 - i] = ((Signature.Element) input.get(i))
					.getType();
		}
		return ret;
	}

	public final int getOutputType() {
		return getMethodSignature().getReturnType().getType();
	}

	/**
	 * Writes this instruction to the specified output stream.
	 *
	 * @param ios
	 *            the output stream to write to
	 * @throws java.io.IOException
	 *             if an error occurs while writing to the output stream
	 */
	public void write(InstructionOutputStream ios) throws IOException {
		// Opcode 182 must precede the method reference written by super.write.
		ios.writeByte(182);
		super.write(ios);
	}

	public boolean canThrowException(String context) {
		// Any context containing "cp#0" answers true before the superclass is asked.
		if (context.indexOf("cp#0") != -1) {
			return true;
		}
		return super.canThrowException(context);
	}

	public final int stackCountBefore() {
		// Counts are stack entries and sizes are slots; the extra 1 in both is the receiver.
		return getMethodSignature().getArgumentCount() + 1;
	}

	public final int stackCountAfter() {
		if (getMethodSignature().getReturnType() instanceof MethodSignature.Void) {
			return 0;
		}
		return 1;
	}

	public final int stackSizeBefore() {
		return getMethodSignature().getArgumentSize() + 1;
	}

	public final int stackSizeAfter() {
		if (getMethodSignature().getReturnType() instanceof MethodSignature.Void) {
			return 0;
		}
		// A long or double result takes two slots yet is one entry, so stackCountAfter stays 1
		// while size and produced are 2; a void result gives 0 everywhere.
		if (getMethodSignature().getReturnType() instanceof Signature.Long
				|| getMethodSignature().getReturnType() instanceof Signature.Double) {
			return 2;
		}
		return 1;
	}

	public final int stackConsumed() {
		return getMethodSignature().getArgumentSize() + 1;
	}

	public final int stackProduced() {
		if (getMethodSignature().getReturnType() instanceof MethodSignature.Void) {
			return 0;
		}
		if (getMethodSignature().getReturnType() instanceof Signature.Long
				|| getMethodSignature().getReturnType() instanceof Signature.Double) {
			return 2;
		}
		return 1;
	}

	public final int getOpcode() {
		return 182;
	}

	public String toString() {
		return opcodeName[182] + super.toString();
	}

}
