package Dortarex;

/**
 * Represents the type of a field or local variable.
 * Format:
 * <code>element<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;element: base-type | array<br>
 * array:   [ element<br>
 * base-type: B (byte) | C (char) | D (double) | F (float) | I (int) |
 * <br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;J (long) | S (short) |
 * <br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Z (boolean) |
 * <br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;L fully-qualified-class-name (internal form)
 * </code><br><br>
 * Examples:
 * <br> [I = array of integers
 * <br> [[Ljava/lang/Object; = array of arrays of objects
 */
public class FieldSignature extends Signature
{
    /**
     * Creates a FieldSignature from a String.
     */
    public FieldSignature(String s)
    {
	super(s);
	// A field type is a single element, so anything that parses to zero or several elements is
	// rejected with FormatException.
	if (getElements().size() != 1)
	    throw new FormatException(getSignatureString(),
				      "FieldSignatures must have exactly have one element");
	type = (Element)getElements().get(0);
    }

    /**
     * Constructs a FieldSignature from an encoded type.
     */
    static public FieldSignature construct(Class type)
    {
	// This goes through the string encoding, so signatures built from a Class get the same
	// one-element check.
	return new FieldSignature(codeFor(type));
    }

    public Element getType()
    {
	return type;
    }

    public String compile()
    {
	return type.compile();
    }

    private Element type;
}
