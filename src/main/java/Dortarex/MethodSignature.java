/*
 * Represents a method descriptor: argument elements come from the base Signature through a
 * MethodSignatureParser, and the return type is fetched from that parser on first use and cached.
 * compile rebuilds the descriptor text as "(" + argument codes + ")" + return code.
 * getArgumentSize scans that text to count the local-variable slots the arguments take. construct
 * builds the same form from reflection Class objects.
 */
package Dortarex;

import java.util.ArrayList;
import java.util.List;

public class MethodSignature extends Signature {
  private Signature.Element returnType;

  public MethodSignature(String s) {
    super(s, new MethodSignatureParser(s));
  }

  public static MethodSignature construct(Class returnType,
                                          Class[] paramTypes) {
    // Parameter codes are concatenated in order inside the parentheses, and the return code
    // follows.
    String s = '(' + MethodSignature.codeFor(paramTypes) +
      ')' + MethodSignature.codeFor(returnType);
    return new MethodSignature(s);
  }

  protected static String codeFor(Class type) {
    try {
      return Signature.codeFor(type);
    } catch (IllegalArgumentException e) {
      // Signature.codeFor rejects void with IllegalArgumentException, which is valid only as a
      // return type, so 'V' is supplied here. Any other rejected type is rethrown.
      if (type == void.class)
        return String.valueOf('V');
      else
        throw e;
    }
  }

  protected static String codeFor(Class[] types) {
    StringBuffer sb = new StringBuffer();
    int l = types.length;
    for (int i = 0; i < l; i++)
      sb.append(codeFor(types[i]));
    return sb.toString();
  }

  public Signature.Element getReturnType() {
    Signature.Element returnType;
    if (this.returnType != null) {
      returnType = this.returnType;
    } else {
      this.returnType = ((MethodSignatureParser) getSignatureParser()).getReturnType();
      returnType = this.returnType;
    }
    return returnType;
  }

  public List getArgumentTypes() {
    // Returns a shallow copy, so callers can change the list without affecting this signature.
    // getElements must return an ArrayList, or the cast fails.
    return (List) ((ArrayList) this.getElements()).clone();
  }

  public int getArgumentCount() {
    return this.getElements().size();
  }

  public int getArgumentSize() {
    // Counts slots for the declared arguments only; no slot is added for a receiver.
    return parseSignature(compile());
  }

  public String getArgumentTypesAsString() {
    return this.getArgumentTypesAsString(", ");
  }

  public String getArgumentTypesAsString(String delim) {
    return this.getElementsAsString(delim);
  }

  public String toString() {
    return '(' + super.toString() + ')' + getReturnType();
  }

  public String compile() {
    return '(' + super.compile() + ')' + getReturnType().compile();
  }

  private static int parseSignature(String sig) {
    int p = 1;
    int sizeArgs = 0;
    int l = sig.length();
    char c;
    // Scanning starts at 1 to skip '(' and needs a ')', which compile always emits.
    while ((c = sig.charAt(p)) != ')') {
      switch (c) {
      case 'L':
        {
          sizeArgs++;
          p = sig.indexOf(';', p + 1);
          break;
        }

      case 'J':
      case 'D':
        {
          sizeArgs += 2;
          break;
        }

      case '[':
        {
          sizeArgs++;
          p++;
          // Skips all extra dimensions so that only the element type decides whether a class name
          // up to ';' must be skipped.
          while (sig.charAt(p) == '[')
            p++;
          if (sig.charAt(p) == 'L') // P is now pointing to L type descriptor
           {
            p = sig.indexOf(';', p + 1);
          }
          break;
        }

      default:
        {
          sizeArgs++;
          break;
        }
      }
      p++;
    }
    return sizeArgs;
  }

  public static abstract class Element extends Signature.Element {
    public Element() {
      super();
    }
  }

  /**
   * Return-only element for void, which compiles to 'V'.
   */
  public static class Void extends Element {
    public Void() {
      super();
    }

    public String toString() {
      return "void";
    }

    public String compile() {
      return String.valueOf('V');
    }

    public int getType() {
      return -3;
    }
  }
}
