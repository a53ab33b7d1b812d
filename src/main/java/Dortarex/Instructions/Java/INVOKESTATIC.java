package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.MethodrefInstruction;
import Dortarex.MethodSignature;
import Dortarex.Signature;

import java.io.IOException;
import java.util.List;

/**
 * Representation of the `invokestatic' opcode.
 */
public class INVOKESTATIC extends MethodrefInstruction {

	/**
	 * Constructs a new instruction by reading it from the specified input
	 * stream. When this constructor is called the `invokestatic' byte has
	 * already been read from the stream.
	 *
	 * @param iis
	 *            the input stream to read from
	 * @throws java.io.IOException
	 *             if an error occurs while reading from the input stream
	 */
	public INVOKESTATIC(InstructionInputStream iis) throws IOException {
		super();
		read(iis);
	}

	/**
	 * Constructs a new instruction that invokes the specified class method.
	 *
	 * @param className
	 *            the internal name of the class to invoke the method on
	 * @param name
	 *            the name of the method to invoke
	 * @param sig
	 *            the signature of the method to invoke
	 */
	public INVOKESTATIC(String className, String name, MethodSignature sig) {
		super(className, name, sig);
	}

	/**
	 * Creates a deep copy of this invokestatic object.
	 *
	 * @return a deep copy of this invokestatic object
	 */
	public Object clone() {
		return new INVOKESTATIC(getClassName(), getName(), getMethodSignature());
	}

	public final int[] getInputType() {
		List input = getMethodSignature().getArgumentTypes();
		// Static calls have no receiver, so the array holds only the arguments in reverse, top of
		// stack first; for (int, long) it is [long, int], and for no arguments it is empty.
		int[] ret = new int[getMethodSignature().getArgumentCount()];
		for (int i = 0; i < getMethodSignature().getArgumentCount(); i++) {
			ret[ret.length - 1 - i] = ((Signature.Element) input.get(i))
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
		// Opcode 184 must precede the method reference written by super.write.
		ios.writeByte(184);
		super.write(ios);
	}

	public boolean canThrowException(String context) {
		// Each listed substring short-circuits to true; only contexts matching none of them reach
		// the superclass.
		if (context.indexOf("NullPointerException") != -1) {
			return true;
		}
		if (context.indexOf("InstantiationError") != -1) {
			return true;
		}
		if (context.indexOf("cp#0") != -1) {
			return true;
		}
		return super.canThrowException(context);
	}

	public boolean isSystemExit() {
		// Matches on class and method name only, in slash-separated internal form, so every
		// System.exit signature counts and "java.lang.System" would not match.
		return getClassName().equals("java/lang/System")
				&& getName().equals("exit");
	}

	public final int stackCountBefore() {
		// No receiver is popped, so unlike the other invoke instructions there is no +1 here or in
		// stackSizeBefore and stackConsumed.
		return getMethodSignature().getArgumentCount();
	}

	public final int stackCountAfter() {
		if (getMethodSignature().getReturnType() instanceof MethodSignature.Void) {
			return 0;
		}
		return 1;
	}

	public final int stackSizeBefore() {
		return getMethodSignature().getArgumentSize();
	}

	public final int stackSizeAfter() {
		if (getMethodSignature().getReturnType() instanceof MethodSignature.Void) {
			return 0;
		}
		// A long or double result takes two slots but is one entry, so stackCountAfter stays 1
		// while size and produced are 2.
		if (getMethodSignature().getReturnType() instanceof Signature.Long
				|| getMethodSignature().getReturnType() instanceof Signature.Double) {
			return 2;
		}
		return 1;
	}

	public final int stackConsumed() {
		return getMethodSignature().getArgumentSize();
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
		return 184;
	}

	public String toString() {
		return opcodeName[184] + super.toString();
	}

}
