/*
 * Checks that FieldSignature parses field descriptors into the expected element classes and
 * compiles them back to the same text. The helpers build on each other: makeFieldSig checks the
 * element class and both round trips, makeObjectFieldSig adds a class-name check,
 * makeArrayFieldSig adds dimension and constituent-type checks, and makeObjectArrayFieldSig
 * combines the two. testInvalid feeds malformed descriptors and each non-primitive single
 * character below 256, all expected to raise Signature.FormatException.
 */
package Dortarex.Tests;

import Dortarex.FieldSignature;
import Dortarex.Signature;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
* @see Dortarex.FieldSignature
*/
public class FieldSignatureTest extends TestCase {

	/////////////////////////
	/** String signatures of valid primitives */
	private static final String 	validPrimitiveSignatures = "BCDFIJSZ";

	/** Classes of the valid primitives, in the same order as
	    validPrimitiveSignatures. */
	private static final Class[]	validPrimitives = {
					Signature.Byte.class,
					Signature.Char.class,
					Signature.Double.class,
					Signature.Float.class,
					Signature.Int.class,
					Signature.Long.class,
					Signature.Short.class,
					Signature.Boolean.class
				};

	////////////////////////////////////////////////////////////////
	public FieldSignatureTest(String a) { super(a); }

	/**
	* <p> 	Runs the tests in this class.
	*/
	public static void 	main(String[] args) { TestRunner.run(suite()); }

	/**
	* @return	all tests in this class
	*/
	public static Test 	suite() { return new TestSuite(FieldSignatureTest.class); }
	
	////////////////////////////////////////////////////////////////

	private FieldSignature makeFieldSig (String sig, Class expect) {

		// Both the parsed element and the whole signature must compile back to exactly sig, so a
		// descriptor such as "[[F" has to survive parsing unchanged.
		try { FieldSignature f = new FieldSignature(sig);
		      Signature.Element elt = f.getType();

 		      assertEquals("Field type mismatch",
					expect, elt.getClass());

		      assertEquals("Field type compilation mismatch",
					sig, elt.compile());

		      assertEquals("Field signature compilation mismatch",
					sig, f.compile());

		      return f; }

		catch (Signature.FormatException e) {
			fail("Got a FormatException parsing field signature \"" +
			     sig + "\"");
		}

		// Reached only after fail(), which throws, so callers do not receive null from a failed
		// parse.
		return null;
	}

	private FieldSignature makeObjectFieldSig (String sig, String expect) {
		FieldSignature 		f;

		f = makeFieldSig(sig, Signature.Object.class);
		Signature.Object	o = (Signature.Object) f.getType();

		// The class name comes back in dotted form: "Ljava/lang/String;" must yield
		// "java.lang.String".
		assertEquals(expect, o.getClassName());

		return f;
	}

	private FieldSignature makeArrayFieldSig (
			String sig, int dim, Class expect
		) {

		FieldSignature 		f;

		f = makeFieldSig(sig, Signature.Array.class);
		Signature.Array	a = (Signature.Array) f.getType();

		// The dimension is the count of leading '[' characters, so "[[[S" gives 3 with a Short
		// constituent.
		assertEquals(dim, a.getDimensions());
		assertEquals(expect, a.getConstituentType().getClass());

		return f;
	}

	private FieldSignature makeObjectArrayFieldSig (
		String sig, int dim, String expect
	) {

		FieldSignature 		f;

		f = makeArrayFieldSig(sig, dim, Signature.Object.class);
		Signature.Array		a = (Signature.Array) f.getType();
		Signature.Object	o =
			(Signature.Object) a.getConstituentType();

		assertEquals(expect, o.getClassName());

		return f;
	}

	public void testValid () {

		// The two tables must stay parallel: character i of the string pairs with
		// validPrimitives[i], so 'J' at position 5 maps to Signature.Long.
		assertTrue(validPrimitiveSignatures.length() == 
				validPrimitives.length);

		for (int i = 0; i < validPrimitives.length; i++) 
			makeFieldSig(
				validPrimitiveSignatures.substring(i, i+1), 
				validPrimitives[i]
			);

		makeObjectFieldSig("Ljava/lang/String;", "java.lang.String");

		makeArrayFieldSig("[I", 1, Signature.Int.class);
		makeArrayFieldSig("[[F", 2, Signature.Float.class);
		makeArrayFieldSig("[[[S", 3, Signature.Short.class);

		makeObjectArrayFieldSig("[[[[[Ljava/lang/String;",
				5, "java.lang.String");
	}

	/**
	 * The check passes only when the constructor throws FormatException; a signature that parses
	 * counts as a failure.
	 */
	private void makeInvalidFieldSig (String sig) {
		try {
			new FieldSignature(sig);
			fail("Invalid FieldSignature string \"" + sig + 
				"\" doesn't throw FormatException (but should)");
		} catch (Signature.FormatException e) {}
	}

	public void testInvalid () {

		makeInvalidFieldSig("X");
		makeInvalidFieldSig("[[X");
		makeInvalidFieldSig(";");
		makeInvalidFieldSig("L;");
		makeInvalidFieldSig("V");
		makeInvalidFieldSig("()V");
		makeInvalidFieldSig("(I)");
		makeInvalidFieldSig("II");
		makeInvalidFieldSig("I[");
		makeInvalidFieldSig("Ljava/lang/Class");
		
		/** every other single character below 256 must be rejected */
		for (char c = 0; c < 256; c++) {
			// The eight primitive codes are skipped because they are valid alone; every other
			// character, including 'V', 'L' and '[', must be rejected.
			if (validPrimitiveSignatures.indexOf(c) >= 0) continue;
			try { makeInvalidFieldSig(String.valueOf(c)); }
			catch (RuntimeException e) {
				fail("Got exception while " + e); throw e; }
			
		}
	}

}
