/*
 * Models JVM type descriptors as lists of Element objects, each able to render itself as readable
 * Java type text (toString) or as descriptor text (compile). A Signature holds the raw string and
 * a SignatureParser, builds the element list on first use and caches it. The list is joined with
 * commas for display or concatenated for compile. Nested element classes cover the eight
 * primitives, class references and arrays, while codeFor goes the other way, from a reflective
 * Class to its descriptor. FormatException is the unchecked error raised for malformed strings,
 * and Test prints sample field and method descriptors.
 */
package Dortarex;

import java.util.Iterator;
import java.util.List;

/**
 * A type signature for a Field or Method attribute.
 */
public abstract class Signature {

  /**
   * Unchecked, so parse failures can surface from constructors and getElements without throws
   * clauses; it keeps the offending string for callers.
   */
  public static class FormatException extends RuntimeException {
    private String sig;

    public FormatException(String sig) {
      this(sig, null);
    }

    /**
     * The reason is appended in parentheses only when one is given; a null reason leaves just the
     * signature in the message.
     */
    public FormatException(String sig,String why) {
      super("Invalid signature string: "+ sig +
        (why == null ? "" : " -- ("+ why +")"));
      this.sig = sig;
    }

    public String getInvalidSignatureString() {
      return sig;
    }
  }

  /**
   * Base for one parsed type; each subclass supplies display text, descriptor text and a type
   * code.
   */
  public static abstract class Element
  {
    public abstract String toString();
    public abstract String compile();
    public abstract int getType();
    /**
     * A non-Element argument fails the cast and yields false rather than an exception.
     */
    public boolean equals(java.lang.Object o) {
      try {
        return equals((Element)o);
      } catch (ClassCastException e) {
        return false;
      }
    }

    /**
     * Two elements match when they are the same class and compile to the same descriptor, so an
     * int[][] equals another int[][] but not an int[].
     */
    public boolean equals(Element e) {
      return getClass() == e.getClass() && compile().equals(e.compile());
    }
  }

  /**
   * Builds the descriptor for a reflective Class, recursing on array component types: int[][]
   * gives "[[I" and String gives "Ljava/lang/String;". void.class is primitive but matches none of
   * the branches, so it is rejected with IllegalArgumentException.
   */
  protected static String codeFor(Class type) {
    if (type.isPrimitive()) {
      if (type == byte.class) {
        return String.valueOf(SignatureParser.BYTE);
      } else if (type == char.class) {
        return String.valueOf(SignatureParser.CHAR);
      } else if (type == double.class) {
        return String.valueOf(SignatureParser.DOUBLE);
      } else if (type == float.class) {
        return String.valueOf(SignatureParser.FLOAT);
      } else if (type == int.class) {
        return String.valueOf(SignatureParser.INT);
      } else if (type == long.class) {
        return String.valueOf(SignatureParser.LONG);
      } else if (type == short.class) {
        return String.valueOf(SignatureParser.SHORT);
      } else if (type == boolean.class) {
        return String.valueOf(SignatureParser.BOOLEAN);
      } else {
        throw new IllegalArgumentException("unknown primitive type: "+ type);
      }
    } else if (type.isArray()) {
      return SignatureParser.ARRAY + codeFor(type.getComponentType());
    } else {
      return SignatureParser.CLASS_START +
          type.getName().replace('.','/') + SignatureParser.CLASS_END;
    }
  }

  /**
   * Raw descriptor text exactly as given.
   */
  private String signatureString;
  /**
   * Cached parse result, null until getElements first runs.
   */
  private List elements;
  /**
   * Parser for signatureString; it owns the parse position and its own element cache.
   */
  private SignatureParser parser;

  public Signature(String s) {
    this(s,new SignatureParser(s));
  }

  public Signature(String s, SignatureParser psr) {
    signatureString = s;
    parser = psr;
  }

  public String getSignatureString() {
    return signatureString;
  }

  /**
   * Asks the parser only on first use and keeps the list, so later calls return the same list
   * object.
   */
  protected List getElements() {
    if (this.elements != null)
      return this.elements;

    return (this.elements = parser.getElements());
  }

  /**
   * Joins element toString values with delim placed only between items: elements int and long with
   * "," give "int,long"; no elements give "".
   */
  protected String getElementsAsString(String delim) {
    Iterator i = getElements().iterator();

    if (!i.hasNext())
      return "";

    StringBuffer buf = new StringBuffer();
    Element e;

    for (;;) {
      buf.append(e = (Element)i.next());

      if (i.hasNext())
        buf.append(delim);
      else
        break;
    }

    return buf.toString();
  }

  protected SignatureParser getSignatureParser() {
    return parser;
  }

  /**
   * Concatenates each element's descriptor with no separator, so parsing "[[I" and compiling it
   * yields "[[I" again.
   */
  public String compile() {
    Iterator i = getElements().iterator();

    if (!i.hasNext())
      return "";

    StringBuffer buf = new StringBuffer();
    Element e;

    do {
      buf.append((e = (Element)i.next()).compile());
    } while (i.hasNext());

    return buf.toString();
  }

  public String toString() {
    return getElementsAsString(",");
  }

  /**
   * Represents an array of any depth as one base element plus a dimension count rather than as
   * nested Array objects.
   */
  public static class Array extends Element {
    private Element constituentType;
    private int dimensions = 1;

    /**
     * Wrapping an Array flattens it: Array(Array(Int)) keeps Int as the constituent and sets
     * dimensions to 2, which is how "[[I" ends up as a single element.
     */
    public Array(Element type) {
      if (type instanceof Array) {
        Array a = (Array)type;
        this.constituentType = a.constituentType;
        this.dimensions = a.dimensions + 1;
      } else {
        this.constituentType = type;
      }
    }

    public Element getConstituentType() {
      return this.constituentType;
    }

    public int getDimensions() {
      return this.dimensions;
    }

    /**
     * Emits one '[' per dimension before the base descriptor, so dimensions 2 over Int gives
     * "[[I".
     */
    public String compile() {
      StringBuffer buf = new StringBuffer();
      String arrayString = String.valueOf(SignatureParser.ARRAY);

      for (int i = 0; i < this.dimensions; ++i)
        buf.append(arrayString);

      return buf.append(constituentType.compile()).toString();
    }

    /**
     * Writes the base name followed by one "[]" per dimension, e.g. "int[][]".
     */
    public String toString() {
      StringBuffer buf = new StringBuffer(this.constituentType.toString());

      for (int i = 0; i < this.dimensions; ++i)
        buf.append("[]");

      return buf.toString();
    }

    public int getType() {
      return 0;
    }
  }

  public static class Boolean extends Element {
    public String toString() {
      return "boolean";
    }

    public String compile() {
      return String.valueOf(SignatureParser.BOOLEAN);
    }

    public int getType() {
      return 10;
    }
  }

  public static class Byte extends Element {
    public String toString() {
      return "byte";
    }

    public String compile() {
      return String.valueOf(SignatureParser.BYTE);
    }

    public int getType() {
      return 10;
    }
  }

  public static class Char extends Element {
    public String toString() {
      return "char";
    }

    public String compile() {
      return String.valueOf(SignatureParser.CHAR);
    }

    public int getType() {
      return 10;
    }
  }

  public static class Double extends Element {
    public String toString() {
      return "double";
    }

    public String compile() {
      return String.valueOf(SignatureParser.DOUBLE);
    }

    public int getType() {
      return 7;
    }
  }

  public static class Float extends Element {
    public String toString() {
      return "float";
    }

    public String compile() {
      return String.valueOf(SignatureParser.FLOAT);
    }

    public int getType() {
      return 6;
    }
  }

  public static class Int extends Element {
    public String toString() {
      return "int";
    }

    public String compile() {
      return String.valueOf(SignatureParser.INT);
    }

    public int getType() {
      return 10;
    }
  }

  public static class Long extends Element {
    public String toString() {
        return "long";
    }

    public String compile() {
        return String.valueOf(SignatureParser.LONG);
    }

    public int getType() {
      return 11;
    }
  }

  public static class Object extends Element {
    private String className;

    /**
     * Stores the name in dotted form, converting the slash form used in descriptors:
     * "java/lang/String" becomes "java.lang.String".
     */
    public Object(String name) {
      this.className = name.replace('/','.');
    }

    public String getClassName() {
      return this.className;
    }

    public String toString() {
      return this.className;
    }

    /**
     * Converts back to slashes and wraps the name in 'L' and ';', so compile reverses what the
     * constructor did.
     */
    public String compile() {
      return SignatureParser.CLASS_START +
          className.replace('.','/') + SignatureParser.CLASS_END;
    }

    public int getType() {
      return 0;
    }
  }

  public static class Short extends Element {
    public String toString() {
        return "short";
    }

    public String compile() {
        return String.valueOf(SignatureParser.SHORT);
    }

    public int getType() {
      return 10;
    }
  }

  /**
   * Manual check that prints each sample's parsed form or the FormatException message; the samples
   * include the malformed "L" and the two-type field string "ID".
   */
  public static class Test {
    public static void main(String[] args) {
      testField("B");		// byte
      testField("Ljava/lang/String;");	// java.lang.String
      testField("D");		// double
      testField("Z");		// boolean
      testField("J");		// long
      testField("[[I");		// int[][]
      testField("L");		// FormatException
      testField("ID");
      testMethod("()V");
      testMethod("(Ljava/lang/String;)V");
      testMethod("(II)Ljava/util/Collection;");
      testMethod("(JLjava/util/List;LDortarex/ClassFileInputStream;[I)J");
      testMethod("(ZZ[Ljava/lang/Object;)Z");
    }

    public static void testField(String s) {
      try {
        System.out.println("field "+ s +" ==> "+ new FieldSignature(s));
      } catch (Signature.FormatException e) {
        System.out.println(e);
      }
    }

    public static void testMethod(String s) {
      try {
        System.out.println("method "+ s +" ==> "+ new MethodSignature(s));
      } catch (Signature.FormatException e) {
        System.out.println(e);
      }
    }
  }

}
