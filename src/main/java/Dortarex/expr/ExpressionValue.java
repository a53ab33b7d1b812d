/*
 * Holds one constant of type int, long, float, double, String or object, tagged by the type code
 * that every switch here dispatches on. Each constructor sets exactly one value field and its
 * code, and the other fields keep Java defaults. Conversions, negation and cloning build new
 * instances, so an instance is never changed after construction. toInstruction maps a value to the
 * shortest constant-pushing instruction it fits.
 */
package Dortarex.expr;

import Dortarex.ConstantTags;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.Java.ACONST_NULL;
import Dortarex.Instructions.Java.DCONST_0;
import Dortarex.Instructions.Java.DCONST_1;
import Dortarex.Instructions.Java.FCONST_0;
import Dortarex.Instructions.Java.FCONST_1;
import Dortarex.Instructions.Java.FCONST_2;
import Dortarex.Instructions.Java.ICONST_0;
import Dortarex.Instructions.Java.ICONST_1;
import Dortarex.Instructions.Java.ICONST_2;
import Dortarex.Instructions.Java.ICONST_3;
import Dortarex.Instructions.Java.ICONST_4;
import Dortarex.Instructions.Java.ICONST_5;
import Dortarex.Instructions.Java.ICONST_M1;
import Dortarex.Instructions.Java.LCONST_0;
import Dortarex.Instructions.Java.LCONST_1;
import Dortarex.Instructions.Java.SIPUSH;
import Dortarex.Instructions.Java.clazcode.ClazLDC;

public class ExpressionValue extends Number
		implements Cloneable, Comparable, ConstantTags {
	/** Value type for object values (including null) */
	public static final int INSTANCE_VARIABLE = 0;

	/**
	 * Only the field named by valueType is meaningful; the accessors below return their field
	 * whatever the type, so a mismatched accessor yields 0 or null.
	 */
	private int intValue;
	private long longValue;
	private float floatValue;
	private double doubleValue;
	private String stringValue;
	private Object objValue;
	private int valueType;

	/** Used to create an ExpressionValue that holds a value */
	public ExpressionValue(int val) {
		valueType = 3; intValue = val;
	}
	public ExpressionValue(long val) {
		valueType = 5; longValue = val;
	}
	public ExpressionValue(float val) {
		valueType = 4; floatValue = val;
	}
	public ExpressionValue(double val) {
		valueType = 6; doubleValue = val;
	}
	/**
	 * A null string becomes an object value with objValue null, so isNull is true and
	 * toInstruction returns ACONST_NULL.
	 */
	public ExpressionValue(String val) {
    if (val == null) {
      valueType = INSTANCE_VARIABLE ;
    } else {
      valueType = 8; stringValue = val;
    }
	}
	public ExpressionValue(Object val) {
		valueType = INSTANCE_VARIABLE; objValue = val;
	}

	/**
	 * Rebuilds through the constructor for the current type code.
	 */
	public Object clone() {
		switch (valueType) {
		case INSTANCE_VARIABLE: return new ExpressionValue(objValue());
		case 3: return new ExpressionValue(intValue());
		case 5: return new ExpressionValue(longValue());
		case 4: return new ExpressionValue(floatValue());
		case 6: return new ExpressionValue(doubleValue());
		case 8: return new ExpressionValue(stringValue());
		default: throw new RuntimeException("Unknown Type:"+valueType+" in ExpressionValue");
		}
	}
	/**
	 * Object and string values throw. For example, the int value 5 gives a new value -5.
	 */
	public ExpressionValue negate() {
		switch (valueType) {
		case 3: return new ExpressionValue((-1)*intValue());
		case 5: return new ExpressionValue((-1L)*longValue());
		case 4: return new ExpressionValue((-1f)*floatValue());
		case 6: return new ExpressionValue((-1d)*doubleValue());
		default: throw new RuntimeException("NonNegatable Type:"+valueType+" in ExpressionValue");
		}
	}
	/**
	 * Uses Java narrowing casts: 3.9f gives 3, NaN gives 0, and the long 4294967297 keeps its low
	 * 32 bits, giving 1.
	 */
	public ExpressionValue toInteger() {
		switch (valueType) {
		case 3: return new ExpressionValue(intValue());
		case 5: return new ExpressionValue((int)longValue());
		case 4: return new ExpressionValue((int)floatValue());
		case 6: return new ExpressionValue((int)doubleValue());
		default: throw new RuntimeException("UnConvertable Type:"+valueType+" in ExpressionValue");
		}
	}
	public ExpressionValue toFloat() {
		switch (valueType) {
		case 3: return new ExpressionValue((float)intValue());
		case 5: return new ExpressionValue((float)longValue());
		case 4: return new ExpressionValue(floatValue());
		case 6: return new ExpressionValue((float)doubleValue());
		default: throw new RuntimeException("UnConvertable Type:"+valueType+" in ExpressionValue");
		}
	}
	public ExpressionValue toLong() {
		switch (valueType) {
		case 3: return new ExpressionValue((long)intValue());
		case 5: return new ExpressionValue(longValue());
		case 4: return new ExpressionValue((long)floatValue());
		case 6: return new ExpressionValue((long)doubleValue());
		default: throw new RuntimeException("UnConvertable Type:"+valueType+" in ExpressionValue");
		}
	}
	public ExpressionValue toDouble() {
		switch (valueType) {
		case 3: return new ExpressionValue((double)intValue());
		case 5: return new ExpressionValue((double)longValue());
		case 4: return new ExpressionValue((double)floatValue());
		case 6: return new ExpressionValue(doubleValue());
		default: throw new RuntimeException("UnConvertable Type:"+valueType+" in ExpressionValue");
		}
	}
	/** choose an Instruction based on the value of this ExpressionValue **/
	public Instruction toInstruction() {
		switch (valueType) {
		case INSTANCE_VARIABLE:
			if (objValue == null) return new ACONST_NULL();
			break;
		case 3: switch (intValue) {
																	 case -1: return new ICONST_M1();
																   case 0: return new ICONST_0();
																   case 1: return new ICONST_1();
																   case 2: return new ICONST_2();
																   case 3: return new ICONST_3();
																   case 4: return new ICONST_4();
																   case 5: return new ICONST_5();
																   default: return intValue == (short) intValue ? new SIPUSH(intValue) : new ClazLDC(intValue);
																 }
		// The inner switch returns on every path, so case 3 never falls into this case.
		case 4:
			// The zero tests compare bits, so -0.0 goes to ClazLDC. The other tests use ==, so NaN
			// never matches and goes to ClazLDC.
			if (Float.floatToRawIntBits(floatValue) == 0) return new FCONST_0();
			else if (floatValue == 1f) return new FCONST_1();
			else if (floatValue == 2f) return new FCONST_2();
			return new ClazLDC(floatValue);
		case 5:
			if (longValue == 0) return new LCONST_0();
			if (longValue == 1) return new LCONST_1();
			return new ClazLDC(longValue);
		// The bit-compare rule noted for floats applies here too: -0.0 and NaN go to ClazLDC.
		case 6:
			if (Double.doubleToRawLongBits(doubleValue) == 0L) return new DCONST_0();
			if (doubleValue == 1.0) return new DCONST_1();
			return new ClazLDC(doubleValue);
		case 8: return new ClazLDC(stringValue);
    default: break;
    }
    // A non-null object value leaves the switch and ends here, printing its type code before
    // throwing a RuntimeException.
    System.out.println("valueType:"+valueType+" "+this);
    throw new RuntimeException("FIX ME");
}

	public int intValue() { return intValue; }
	public long longValue() { return longValue; }
	public float floatValue() { return floatValue; }
	public double doubleValue() { return doubleValue; }
	public String stringValue() { return stringValue; }
	public Object objValue() { return objValue; }
	public int valueType() { return valueType; }

  /** Can these 2 expressions be compared/added/subtracted without serious errors **/
  public boolean isComparableTo(ExpressionValue expr) {
    return valueType() == expr.valueType();
  }

  /** Only a true Comparable if the other is an ExpressionValue **/
  public int compareTo(Object obj) {
    return compareTo((ExpressionValue)obj);
  }
  /**
   * Ordering, and equals through it, look at the field that valueType names.
   */
  public int compareTo(ExpressionValue expr) {
    switch (valueType) {
    case 5: return Long.compare(longValue(), expr.longValue());
    case 4: return Float.compare(floatValue(), expr.floatValue());
    case 6: return Double.compare(doubleValue(), expr.doubleValue());
    case 8: return stringValue().compareTo(expr.stringValue());
    default: return intValue() - expr.intValue();
    }
  }

  /** Only equals if the other is an ExpressionValue **/
	public boolean equals(Object obj) {
		return obj instanceof ExpressionValue && equals((ExpressionValue)obj);
	}

	public boolean equals(ExpressionValue expr) {
    return compareTo(expr) == 0;
	}

	/**
	 * Also true for every non-object value, since those never set objValue.
	 */
	public boolean isNull() {
		return objValue == null;
	}

  /**
   * An object value with null prints as "null".
   */
  public String toString() {
    String ret = "";
		switch (valueType) {
		case INSTANCE_VARIABLE: ret +=objValue(); break;
    case 3: ret += intValue(); break;
		case 5: ret += longValue(); break;
		case 4: ret +=floatValue(); break;
		case 6: ret +=doubleValue(); break;
		case 8: ret +=stringValue(); break;
    }
		return ret;
  }
}
