/*
 * Tests MethodSignature parsing with JUnit. makeMethodSig parses a descriptor and compares the
 * return type and each argument type with expected Signature.Element objects, by class, compiled
 * form and equals. It then checks that compiling the whole signature gives back the input string.
 * makeInvalidMethodSig passes only if parsing throws FormatException. The static class fields
 * start null and are filled lazily through loadClass when an initializer or suite() first reads
 * them.
 */
package Dortarex.Tests;

import Dortarex.MethodSignature;
import Dortarex.Signature;

import java.util.Iterator;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class MethodSignatureTest extends TestCase {
  /**
   * Valid primitive signature strings
   */
  final static private String validPrimitiveSignatures = "BCDFIJSZ";
  
  /**
   * Classes corresponding to validPrimitiveSignatures
   */
  final static private Class[] validPrimitives = 
  {(MethodSignatureTest.byteClass == null) ? (MethodSignatureTest.byteClass = loadClass("Dortarex.Signature$Byte")) : MethodSignatureTest.byteClass,
   (MethodSignatureTest.charClass == null) ? (MethodSignatureTest.charClass = loadClass("Dortarex.Signature$Char")) : MethodSignatureTest.charClass,
   (MethodSignatureTest.doubleClass == null) ? (MethodSignatureTest.doubleClass = loadClass("Dortarex.Signature$Double")) : MethodSignatureTest.doubleClass,
   (MethodSignatureTest.floatClass == null) ? (MethodSignatureTest.floatClass = loadClass("Dortarex.Signature$Float")) : MethodSignatureTest.floatClass,
   (MethodSignatureTest.intClass == null) ? (MethodSignatureTest.intClass = loadClass("Dortarex.Signature$Int")) : MethodSignatureTest.intClass,
   (MethodSignatureTest.longClass == null) ? (MethodSignatureTest.longClass = loadClass("Dortarex.Signature$Long")) : MethodSignatureTest.longClass,
   (MethodSignatureTest.shortClass == null) ? (MethodSignatureTest.shortClass = loadClass("Dortarex.Signature$Short")) : MethodSignatureTest.shortClass,
   (MethodSignatureTest.booleanClass == null) ? (MethodSignatureTest.booleanClass = loadClass("Dortarex.Signature$Boolean")) : MethodSignatureTest.booleanClass};

  /**
   * These are declared after validPrimitives but are still null when its initializer runs, since
   * static fields default to null, so that initializer is what first loads the eight primitive
   * classes.
   */
  static Class byteClass, charClass, doubleClass, floatClass,
    intClass, longClass, shortClass, booleanClass, testClass;

  public MethodSignatureTest(String name) {
    super(name);
  }

  public static void main(String[] args) {
    TestRunner.run(suite());
  }

  /**
   * Building the suite from the class object makes JUnit run every public test method by
   * reflection; RunTests reaches this through its static suite() call.
   */
  public static Test suite() {
    return new TestSuite(
      (testClass == null) ? (testClass = loadClass("Dortarex.Tests.MethodSignatureTest")) : testClass
    );
  }
  
  /**
   * Returns the parsed signature when every check holds; a FormatException becomes a test failure
   * and null. The loop walks the parsed arguments, so expectParams needs at least as many entries
   * as the parser produced, or indexing throws ArrayIndexOutOfBoundsException.
   */
  private MethodSignature makeMethodSig(String sig, Signature.Element expectReturn,
                                        Signature.Element[] expectParams) {
    try {
      MethodSignature m = new MethodSignature(sig);
      Signature.Element ret = m.getReturnType();
      Iterator params = m.getArgumentTypes().iterator();

      assertEquals("Method return type class mismatch",
                   expectReturn.getClass(), ret.getClass());
      assertEquals("Method return type compilation mismatch",
                   expectReturn.compile(), ret.compile());
      assertTrue("Method return type mismatch", expectReturn.equals(ret));
      // The Object casts route the call through equals(Object), so this checks that method even if
      // Element also declares a narrower equals overload.
      assertTrue("Method return type mismatch",
                 ((Object)expectReturn).equals((Object)ret));
      int index = 0;
      while (params.hasNext()) {
        Signature.Element e = (Signature.Element)params.next();
        assertEquals("Method signature class mismatch",
                     expectParams[index].getClass(), e.getClass());
        assertTrue("Method signature mismatch", 
                   expectParams[index++].equals(e));
      }
      // This round trip ties the whole string together; for "([ILjava/lang/String;B)S" the
      // compiled form must again use slashes and the L...; wrapper.
      assertEquals("Method signature compilation mismatch", 
                   sig, m.compile()); 
      return m;
    } catch (Signature.FormatException e) {
      fail("Got a FormatException parsing method signature \"" + sig + "\"");
      return null;
    }
  }
  
  public void testValid() {
    makeMethodSig("()I", new Signature.Int(), new Signature.Element[] {});
    makeMethodSig("()V", new MethodSignature.Void(), new Signature.Element[] {});
    // Each leading [ adds one Array layer, so "[[J" is an array of arrays of long.
    makeMethodSig("([[J)Z", new Signature.Boolean(), new Signature.Element[] {
      new Signature.Array(new Signature.Array(new Signature.Long()))});
    makeMethodSig("(ISF)V", new MethodSignature.Void(), new Signature.Element[] {
      new Signature.Int(), new Signature.Short(), new Signature.Float()});
    makeMethodSig("([ILjava/lang/String;B)S", new Signature.Short(), new Signature.Element[] {
      new Signature.Array(new Signature.Int()),
      new Signature.Object("java.lang.String"),
      new Signature.Byte()});
  }

  /**
   * If parsing succeeds, the failure message shows the compiled result, revealing what the parser
   * accepted.
   */
  private void makeInvalidMethodSig(String sig) {
    try {
      MethodSignature m = new MethodSignature(sig);
      fail("Invalid MethodSignature string \"" + sig + "\" doesn't throw" +
           " FormatException (but should) - compiles to \"" + m.compile() +
           "\"");
    } catch (Signature.FormatException e) {
      // success
    }
  }

  /**
   * The cases cover: no parentheses, return type before arguments, unclosed argument list, missing
   * return type, an L type without ';', V as an argument, two return types, an unknown letter
   * inside an array, a stray ']', and a lowercase letter.
   */
  public void testInvalid() {
    makeInvalidMethodSig("X");
    makeInvalidMethodSig("[[I");
    makeInvalidMethodSig("Lfoo/bar;");
    makeInvalidMethodSig("V(I)");
    makeInvalidMethodSig("(I");
    makeInvalidMethodSig("()");
    makeInvalidMethodSig("(ILF)");
    makeInvalidMethodSig("(ISF)");
    makeInvalidMethodSig("(VB)I");
    makeInvalidMethodSig("(BBB)II");
    makeInvalidMethodSig("([X)V");
    makeInvalidMethodSig("([I])J");
    makeInvalidMethodSig("(JJJ)s"); // Not a primitive type
  }

  /**
   * Load the specified class, throw a NoClassDefFoundError if not found.
   */
  static Class loadClass(String className) {
    // Converting to an unchecked Error lets static field initializers call this, since they cannot
    // throw checked exceptions.
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
