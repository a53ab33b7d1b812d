/*
 * Turns a descriptor string into Signature.Element objects, reading left to right with a single
 * position cursor. getElements calls get until it returns null and caches the list. get0
 * dispatches on the character at the cursor, recursing for array prefixes and scanning ahead to
 * ';' for class names. The cursor is shared state: every get call moves it, so elements already
 * taken by direct get calls are not repeated by getElements.
 */
package Dortarex;

import java.util.ArrayList;

public class SignatureParser {
    /**
     * Descriptor characters as defined by the JVM class file format; Signature uses the same
     * constants when compiling elements back to text.
     */
    public static final char BYTE		= 'B';
    public static final char CHAR		= 'C';
    public static final char DOUBLE	= 'D';
    public static final char FLOAT	= 'F';
    public static final char INT		= 'I';
    public static final char LONG		= 'J';
    public static final char CLASS_START = 'L';
    public static final char CLASS_END	= ';';
    public static final char SHORT	= 'S';
    public static final char BOOLEAN	= 'Z';
    public static final char ARRAY	= '[';
    protected String sigString;
    protected ArrayList elements;
    /**
     * Index of the next character to parse, starting at 0.
     */
    protected int pos;

    protected SignatureParser(String s) {
      this.sigString = s;
    }

    /**
     * Synchronized so two threads cannot interleave on pos while the first full parse fills the
     * cache.
     */
    public synchronized ArrayList getElements() {
      if (this.elements != null)
        return this.elements;

      this.elements = new ArrayList();
      Signature.Element e;

      while ((e = get()) != null)
        this.elements.add(e);

      return this.elements;
    }

    public Signature.Element get() {
      return get(sigString.length());
    }

    /**
     * end limits parsing to a prefix of the string; get passes the full length.
     */
    protected Signature.Element get(int end) {
      return get0(end);
    }

    /**
     * Returns null once pos reaches end or the string's length, which is how callers detect that
     * nothing is left.
     */
    private Signature.Element get0(int end) {
      if (pos >= end || pos >= sigString.length())
        return null;

      // pos always advances past the parsed character, even on error
      try {
        switch (sigString.charAt(pos)) {
          case BYTE: return new Signature.Byte();
          case CHAR: return new Signature.Char();
          case DOUBLE: return new Signature.Double();
          case FLOAT: return new Signature.Float();
          case INT: return new Signature.Int();
          case LONG: return new Signature.Long();
          case SHORT: return new Signature.Short();
          case BOOLEAN: return new Signature.Boolean();
          case CLASS_START:
            try {
              // For "Ljava/lang/String;" at pos 0, j is 17; a missing ';' gives -1 and the empty
              // name in "L;" gives pos+1, both rejected by the check below.
              int j = sigString.indexOf(CLASS_END,pos+1);

              if (pos + 1 >= j)
                throw new Signature.FormatException(sigString);

              Signature.Object o = new Signature.Object(sigString.substring(pos+1,j));
              // Leaving pos on the ';' lets the finally step move past it.
              pos = j;
              return o;
            } catch (IndexOutOfBoundsException e) {
              throw new Signature.FormatException(sigString);
            }
          case ARRAY:
            // Steps onto the base type; the recursive call's own finally then moves pos past that
            // type.
            pos++;
            Signature.Element e = get0(end);

            if (e == null)
              throw new Signature.FormatException(sigString,"Array with no base type");
            // Undoes one step so this call's finally does not skip the character after the base
            // type; for "[[I" the cursor ends at 3, just past 'I'.
            pos--;
            return new Signature.Array(e);
          default:
            throw new Signature.FormatException(sigString,"Unknown type: \""+
                  sigString.charAt(pos) +"\"");
        }
      } finally {
        pos++;
      }
    }
}
