/*
 * Writes instruction bytes as a DataOutputStream and adds helpers for operands that refer to the
 * constant pool. Each helper asks the pool for the index of a string, class, numeric constant,
 * name-and-type or member reference. It writes that index as a two-byte big-endian value, printing
 * it first when debug mode is on.
 */
package Dortarex.Instructions;

import Dortarex.ConstantPool;
import Dortarex.FieldSignature;
import Dortarex.MethodSignature;

import ValvoRia.Util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class InstructionOutputStream extends DataOutputStream {
	public InstructionOutputStream(OutputStream out, ConstantPool constantPool) {
		super(out);
		this.constantPool = constantPool;
	}

	/**
	 * Returns DataOutputStream's own count of the bytes written through this stream.
	 */
	public int bytesWritten() {return written;}

	public ConstantPool getConstantPool() {return constantPool;}

	public final void writeString(String s) throws IOException {
		writeIndex(constantPool.getString(s));
	}

	public final void writeUtf8(String s) throws IOException {
		writeIndex(constantPool.getUtf8(s));
	}

	public final void writeClass(String s) throws IOException {
		writeIndex(constantPool.getClass(s));
	}

	public final void writeConstantFloat(float f) throws IOException {
		writeIndex(constantPool.getFloat(f));
	}

	public final void writeConstantInteger(int i) throws IOException {
		writeIndex(constantPool.getInteger(i));
	}

	public final void writeConstantLong(long l) throws IOException {
		writeIndex(constantPool.getLong(l));
	}

	public final void writeConstantDouble(double d) throws IOException {
		writeIndex(constantPool.getDouble(d));
	}

	public final void writeNameAndType(String name, String type) throws IOException {
		writeIndex(constantPool.getNameAndType(name, type));
	}

	public final void writeInterfaceMethodref(String cName, String name, MethodSignature sig) throws IOException {
		writeIndex(constantPool.getInterfaceMethodref(cName, name, sig));
	}

	public final void writeMethodref(String cName, String name, MethodSignature sig) throws IOException {
		writeIndex(constantPool.getMethodref(cName, name, sig));
	}

	public final void writeFieldref(String cName, String name, FieldSignature sig) throws IOException {
		writeIndex(constantPool.getFieldref(cName, name, sig));
	}

	/**
	 * writeShort keeps only the low 16 bits of ix.
	 */
	private final void writeIndex(int ix) throws IOException {
		if (Util.isDebug()) System.out.println("writing #" + ix);
		writeShort(ix);
	}
	/**
	 * Public; set in the constructor and read by every write helper.
	 */
	public ConstantPool constantPool;
}
