/*
 * Models an instruction that pushes a constant. The operand is an int, float, long, double, string
 * or class name, and operandType records which operand field is in use. Each constructor fills one
 * field and sets that tag, and the other methods switch on it. prewrite must add the constant to
 * the pool held by PreWriteHelper before getLength or write runs, because both look up the
 * constant's pool index by value. That index picks a two-byte or three-byte encoding, except that
 * long and double always take three bytes.
 */
package Dortarex.Instructions.Java.clazcode;

import Dortarex.ConstantClass;
import Dortarex.ConstantDouble;
import Dortarex.ConstantFloat;
import Dortarex.ConstantInteger;
import Dortarex.ConstantLong;
import Dortarex.ConstantPool;
import Dortarex.ConstantString;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;
import Dortarex.Instructions.StackInstruction;

import java.io.IOException;

public class ClazLDC extends StackInstruction
{
	/**
	 * Only the field that matches operandType is meaningful; the other operand fields keep their
	 * defaults.
	 */
	int			intOperand;
	float		floatOperand;
	String	stringOperand;
	String	classOperand;
	long		longOperand;
	double	doubleOperand;
	/**
	 * Tag set by the constructors: 3 int, 4 float, 5 long, 6 double, 7 class name, 8 string. It
	 * stays 0 when nothing matched.
	 */
	int			operandType;

	public ClazLDC(int intOperand)
	{
		operandType = 3;
		this.intOperand = intOperand;
	}

	public ClazLDC(float floatOperand)
	{
		operandType = 4;
		this.floatOperand = floatOperand;
	}

	public ClazLDC(String stringOperand)
	{
		operandType = 8;
		this.stringOperand = stringOperand;
	}

	/**
	 * Stores only the class's name, so clone, prewrite and write all work from a String after this
	 * point.
	 */
	public ClazLDC(Class classOperand)
	{
		operandType = 7;
		this.classOperand = classOperand.getName();
	}

	/**
	 * Lets a caller mark the same String as either a class name (7) or a string (8); any other
	 * optyp throws IllegalArgumentException.
	 */
	public ClazLDC(int optyp, String operand)
	{
		operandType = optyp;

		switch (optyp)
		{
			case 7 :
				classOperand = operand;
				break;

			case 8 :
				stringOperand = operand;
				break;

			default :
				throw new IllegalArgumentException("wrong optyp in ClazLDC ctor");
		}
	}

	public ClazLDC(long longOperand)
	{
		operandType = 5;
		this.longOperand = longOperand;
	}

	public ClazLDC(double doubleOperand)
	{
		operandType = 6;
		this.doubleOperand = doubleOperand;
	}

	public ClazLDC(ConstantFloat constantFloat)
	{
		this(constantFloat.getFloat());
	}

	public ClazLDC(ConstantInteger constantInteger)
	{
		this(constantInteger.getInteger());
	}

	public ClazLDC(ConstantString constantString)
	{
		this(constantString.getString());
	}

	public ClazLDC(ConstantClass constantClass)
	{
		this(7, constantClass.getName());
	}

	public ClazLDC(ConstantDouble constantDouble)
	{
		this(constantDouble.getDouble());
	}

	public ClazLDC(ConstantLong constantLong)
	{
		this(constantLong.getLong());
	}

	/**
	 * If the entry is none of the six constant types, operandType stays 0. After that, clone,
	 * getOutputType, getIndex, toString and the stack-size methods throw, while prewrite and write
	 * emit nothing.
	 */
	public ClazLDC(ConstantPool.Entry entry)
	{
		if (entry instanceof ConstantInteger)
		{
			operandType = 3;
			intOperand = ((ConstantInteger) entry).getInteger();
		}
		else if (entry instanceof ConstantFloat)
		{
			operandType = 4;
			floatOperand = ((ConstantFloat) entry).getFloat();
		}
		else if (entry instanceof ConstantString)
		{
			operandType = 8;
			stringOperand = ((ConstantString) entry).getString();
		}
		else if (entry instanceof ConstantClass)
		{
			operandType = 7;
			classOperand = ((ConstantClass) entry).getName();
		}
		else if (entry instanceof ConstantLong)
		{
			operandType = 5;
			longOperand = ((ConstantLong) entry).getLong();
		}
		else if (entry instanceof ConstantDouble)
		{
			operandType = 6;
			doubleOperand = ((ConstantDouble) entry).getDouble();
		}
	}

	/**
	 * Rebuilds the copy through the typed constructors, so it gets the same tag and operand; class
	 * names go through the two-argument form to keep tag 7.
	 */
	public Object clone()
	{
		switch (operandType)
		{
			case 3 :
				return new ClazLDC(intOperand);

			case 4 :
				return new ClazLDC(floatOperand);

			case 5 :
				return new ClazLDC(longOperand);

			case 6 :
				return new ClazLDC(doubleOperand);

			case 7 :
				return new ClazLDC(7, classOperand);

			case 8 :
				return new ClazLDC(stringOperand);

			default :
				throw new RuntimeException("Invalid Instruction");
		}
	}

	public final int[] getInputType()
	{
		return new int[] {};
	}

	/**
	 * Long and double each map to their own code, while class and string both give 0.
	 */
	public final int getOutputType()
	{
		switch (operandType)
		{
			case 3 :
				return 10;

			case 4 :
				return 6;

			case 5 :
				return 11;

			case 6 :
				return 7;

			case 7 :
				return 0;

			case 8 :
				return 0;

			default :
				throw new RuntimeException("Invalid Instruction");
		}
	}

	public int getOperandType()
	{
		return (operandType);
	}

	/**
	 * The setters replace a value but never change operandType, so setting an operand of another
	 * type does not change what is encoded.
	 */
	public void setIntOperand(int intOperand)
	{
		this.intOperand = intOperand;
	}

	public int getIntOperand()
	{
		return (intOperand);
	}

	public void setFloatOperand(float floatOperand)
	{
		this.floatOperand = floatOperand;
	}

	public float getFloatOperand()
	{
		return (floatOperand);
	}

	public void setStringOperand(String stringOperand)
	{
		this.stringOperand = stringOperand;
	}

	public String getStringOperand()
	{
		return (stringOperand);
	}

	public void setClassOperand(String classOperand)
	{
		this.classOperand = classOperand;
	}

	public String getClassOperand()
	{
		return (classOperand);
	}

	public void setLongOperand(long longOperand)
	{
		this.longOperand = longOperand;
	}

	public long getLongOperand()
	{
		return (longOperand);
	}

	public void setDoubleOperand(double doubleOperand)
	{
		this.doubleOperand = doubleOperand;
	}

	public double getDoubleOperand()
	{
		return (doubleOperand);
	}

	/**
	 * Must run before getLength and write, which only look the constant up and rely on it already
	 * being in the pool.
	 */
	public void prewrite(PreWriteHelper preWriteHelper)
	{
		switch (operandType)
		{
			case 3 :
				preWriteHelper.getConstantPool().addInteger(intOperand);
				break;

			case 4 :
				preWriteHelper.getConstantPool().addFloat(floatOperand);
				break;

			case 8 :
				preWriteHelper.getConstantPool().addString(stringOperand);
				break;

			case 7 :
				preWriteHelper.getConstantPool().addClass(classOperand);
				break;

			case 5 :
				preWriteHelper.getConstantPool().addLong(longOperand);
				break;

			case 6 :
				preWriteHelper.getConstantPool().addDouble(doubleOperand);
				break;
		}
	}

	/**
	 * Long and double go through writeLDC2. The four one-slot types go through writeLDC, which
	 * picks its form from the index.
	 */
	public void write(InstructionOutputStream ios) throws IOException
	{
		switch (operandType)
		{
			case 3 :
				writeLDC(ios, ios.constantPool.getInteger(intOperand));
				break;

			case 4 :
				writeLDC(ios, ios.constantPool.getFloat(floatOperand));
				break;

			case 5 :
				writeLDC2(ios, ios.constantPool.getLong(longOperand));
				break;

			case 6 :
				writeLDC2(ios, ios.constantPool.getDouble(doubleOperand));
				break;

			case 7 :
				writeLDC(ios, ios.constantPool.getClass(classOperand));
				break;

			case 8 :
				writeLDC(ios, ios.constantPool.getString(stringOperand));
				break;
		}
	}

	/**
	 * Index 200 writes byte 18 and then one index byte, two bytes in all. Index 300 writes byte 19
	 * and then a two-byte index, three bytes.
	 */
	private void writeLDC(InstructionOutputStream ios, int index) throws IOException
	{
		// indexes above one byte need the wide form
		if (index > 255)
		{
			ios.writeByte(19);
			ios.writeShort(index);
		}
		else
		{
			ios.writeByte(18);
			ios.writeByte(index);
		}
	}

	/**
	 * Always three bytes, an opcode byte and a two-byte index, whatever the size of the index.
	 */
	private void writeLDC2(InstructionOutputStream ios, int index) throws IOException
	{
		ios.writeByte(20);
		ios.writeShort(index);
	}

	/**
	 * Must match write byte for byte. Long and double are fixed at 3, and the other types use the
	 * same greater-than-255 test as writeLDC, so the pool must already hold the constant.
	 */
	public final int getLength(PreWriteHelper preWriteHelper)
	{
		switch (operandType)
		{
			case 5 :
				return (3);

			case 6 :
				return (3);

			default :
				return (getIndex(preWriteHelper.getConstantPool()) > 255) ? 3 : 2;
		}
	}

	/**
	 * Follows prewrite's switch but only looks the value up; an unset tag throws.
	 */
	private int getIndex(ConstantPool cpool)
	{
		switch (operandType)
		{
			case 3 :
				return cpool.getInteger(intOperand);

			case 4 :
				return cpool.getFloat(floatOperand);

			case 8 :
				return cpool.getString(stringOperand);

			case 7 :
				return cpool.getClass(classOperand);

			case 5 :
				return cpool.getLong(longOperand);

			case 6 :
				return cpool.getDouble(doubleOperand);

			default :
				throw new RuntimeException("Invalid Instruction");
		}
	}

	public String toString()
	{
		String ret = "ClazLDC";

		switch (operandType)
		{
			case 3 :
				return (ret + " <" + intOperand + ">");

			case 4 :
				return (ret + " <" + floatOperand + ">");

			case 8 :
				return (ret + " <" + stringOperand + ">");

			case 7 :
				return (ret + " <" + classOperand + ">");

			case 5 :
				return (ret + " <" + longOperand + ">");

			case 6 :
				return (ret + " <" + doubleOperand + ">");

			default :
				throw new RuntimeException("Invalid Instruction");
		}
	}

	/**
	 * Returns the same value for every operand type; the byte actually emitted is chosen in write.
	 */
	public final int getOpcode()
	{
		return 285;
	}

	public final int stackCountBefore()
	{
		return 0;
	}

	public final int stackCountAfter()
	{
		return 1;
	}

	public final int stackSizeBefore()
	{
		return 0;
	}

	/**
	 * Long and double take two stack slots while still counting as one item in stackCountAfter.
	 */
	public final int stackSizeAfter()
	{
		switch (operandType)
		{
			case 5:
			case 6:
			return 2;

			case 3 :
			case 4 :
			case 7 :
			case 8 :
			return 1;

			default :
				throw new RuntimeException("Invalid Instruction");
		}
	}

	public final int stackConsumed()
	{
		return 0;
	}

	public final int stackProduced()
	{
		switch (operandType)
		{
			case 5:
			case 6:
			return 2;

			case 3 :
			case 4 :
			case 7 :
			case 8 :
			return 1;

			default :
				throw new RuntimeException("Invalid Instruction");
		}
	}

	/**
	 * Once the superclass check passes, inst is cast to ClazLDC. Float and double use ==, so NaN
	 * never matches itself and 0.0 matches -0.0.
	 */
	public boolean sameInstruction(Instruction inst)
	{
		if (!super.sameInstruction(inst))
			return false;

		if (operandType != ((ClazLDC) inst).getOperandType())
			return false;

		switch (operandType)
		{
			case 3 :
				return (intOperand == ((ClazLDC) inst).getIntOperand());

			case 4 :
				return (floatOperand == ((ClazLDC) inst).getFloatOperand());

			case 8 :
				return (stringOperand.equals(((ClazLDC) inst).getStringOperand()));

			case 7 :
				return (classOperand.equals(((ClazLDC) inst).getClassOperand()));

			case 5 :
				return (longOperand == ((ClazLDC) inst).getLongOperand());

			case 6 :
				return (doubleOperand == ((ClazLDC) inst).getDoubleOperand());

			default :
				return false;
		}
	}
}
