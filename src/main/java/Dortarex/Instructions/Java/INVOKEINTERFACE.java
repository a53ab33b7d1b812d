package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.MethodrefInstruction;
import Dortarex.Instructions.PreWriteHelper;
import Dortarex.MethodSignature;
import Dortarex.Signature;

import java.io.IOException;
import java.util.List;

/**
 * Representation of the `invokeinterface' opcode.
 */
public class INVOKEINTERFACE extends MethodrefInstruction {

	/**
	 * The number of arguments.
	 */
	private int n;

	/**
	 * Constructs a new instruction by reading it from the specified input
	 * stream. When this constructor is called the `invokeinterface' byte has
	 * already been read from the stream.
	 *
	 * @param iis
	 *            the input stream to read from
	 * @throws java.io.IOException
	 *             if an error occurs while reading from the input stream
	 */
	public INVOKEINTERFACE(InstructionInputStream iis) throws IOException {
		super();
		read(iis);
	}

	/**
	 * Constructs a new instruction that invokes the specified interface method.
	 *
	 * @param cName
	 *            the internal name of the interface to invoke the method on
	 * @param name
	 *            the name of the method to invoke
	 * @param sig
	 *            the signature of the method to invoke
	 * @param n
	 *            the number of arguments
	 */
	public INVOKEINTERFACE(String cName, String name, MethodSignature sig,
			int n) {
		super(cName, name, sig);
		// n is stored as given and written back unchanged; nothing derives it from sig.
		this.n = n;
	}

	/**
	 * Constructs a new instruction that invokes the specified interface method.
	 *
	 * @param cName
	 *            the interface to invoke the method on
	 * @param name
	 *            the name of the method to invoke
	 * @param sig
	 *            the signature of the method to invoke
	 */
	public INVOKEINTERFACE(String cName, String name, MethodSignature sig) {
		// The count byte is the argument size in slots plus one for the receiver.
		this(cName, name, sig, sig.getArgumentSize() + 1);
	}

	public final int[] getInputType() {
		List input = getMethodSignature().getArgumentTypes();
		// The last slot holds the receiver, type code 0, and the arguments fill the rest in
		// reverse, top of stack first; for arguments (int, long) the array is [long, int,
		// receiver].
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
	 * Creates a deep copy of this invokeinterface object.
	 *
	 * @return a deep copy of this invokeinterface object
	 */
	public Object clone() {
		return new INVOKEINTERFACE(getClassName(), getName(),
				getMethodSignature(), n);
	}

	public void read(InstructionInputStream iis) throws IOException {
		super.read(iis);
		// The count is unsigned, 0 to 255; the following byte is read and discarded.
		n = iis.readUnsignedByte();
		iis.readUnsignedByte(); // Should be 0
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
		// The byte order follows the five-byte invokeinterface layout: opcode, the reference from
		// super.write, the count byte, then a zero byte, which is why getLength returns 5.
		ios.writeByte(185);
		super.write(ios);
		ios.writeByte(n);
		ios.writeByte(0);
	}

	public final int getLength(PreWriteHelper helper) {
		return 5;
	}

	public boolean canThrowException(String context) {
		// Any context containing "cp#0" answers true before the superclass is asked.
		if (context.indexOf("cp#0") != -1) {
			return true;
		}
		return super.canThrowException(context);
	}

	public final int stackCountBefore() {
		// Counts are stack entries and sizes are slots; the extra 1 is the receiver beneath the
		// arguments.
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
		// A long or double result takes two slots but is still one entry, so stackCountAfter stays
		// 1 while size and produced are 2.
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
		return 185;
	}

	public String toString() {
		return opcodeName[185] + super.toString();
	}

}
