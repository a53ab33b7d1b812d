/*
 * Parses method descriptors on top of SignatureParser. get limits the base parser to the text
 * between '(' and the first ')', checking the opening parenthesis on the first call. getReturnType
 * parses the text after ')' by moving the shared pos cursor temporarily and then restoring it.
 * endOfArgList is a field initializer, so it runs after super(s) has set sigString.
 */
package Dortarex;

public class MethodSignatureParser extends SignatureParser {
  public static final char ARGLIST_START = '(';

  public static final char ARGLIST_END = ')';

  public static final char VOID = 'V';

  public MethodSignatureParser(String s) {
    super(s);
  }

  protected synchronized Signature.Element getReturnType() {
    if (returnType != null)
      return returnType;

    // At least one character must follow ')'; for example, "(I)" is rejected.
    if (sigString.length() <= (endOfArgList + 1)) {
      throw new Signature.FormatException("Method signatures require a return type specification after the end of the argument list");
    }

    // For 'V', a new Void is returned on each call and is not cached in returnType.
    if (sigString.charAt(endOfArgList + 1) == VOID) {
      return new MethodSignature.Void();
    }

    // pos is shared with get, so it is saved and restored so that argument parsing can continue
    // after a return-type lookup. The method is synchronized for that reason.
    int oldPos = pos;
    pos = endOfArgList + 1;
    returnType = super.get(sigString.length());
    // Exactly one element may follow ')'; for example, "()II" leaves one character unparsed and is
    // rejected.
    if (pos < sigString.length())
      throw new Signature.FormatException(sigString, "Junk at end of method signature");
    pos = oldPos;

    if (returnType == null)
      throw new Signature.FormatException(sigString,
                                          "MethodSignatures must have a return type");

    return returnType;
  }

  protected Signature.Element get(int end) {
    // Returning null tells the caller that there are no more arguments.
    if (pos >= end || pos >= sigString.length())
      return null;
    if (pos == 0) {
      if (sigString.charAt(0) != ARGLIST_START)
        throw new Signature.FormatException(sigString,
                                            "Method signatures must begin with (");
      if (endOfArgList < 0) {
        throw new Signature.FormatException(sigString,
                                            "Method signatures must have matching \"" +
                                            ARGLIST_START + "\" and \"" + ARGLIST_END +
                                            "\"");
      }
      pos = 1;
    }
    // Capping at endOfArgList keeps the base parser from reading into the return type.
    return super.get(Math.min(end, endOfArgList));
  }

  private Signature.Element returnType;

  /**
   * Index of the first ')' after position 0, or -1 if there is none, which get reports as
   * unmatched parentheses.
   */
  private int endOfArgList = sigString.indexOf(ARGLIST_END, 1);
}
