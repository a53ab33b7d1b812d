/*
 * Exercises a ConstantPool by filling it with one entry of each kind through standardSetup, then
 * checking lookups by value, lookups by index, and removal. The pool lives in an instance field,
 * and JUnit builds a fresh test instance for each test method, so every test starts from an empty
 * pool before calling standardSetup. testGet checks that the pool also holds the component entries
 * of what was added, such as the Utf8 text behind a class or member reference. It also walks every
 * index to check that the slot after each long or double is refused.
 */
package Dortarex.Tests;

import Dortarex.ConstantClass;
import Dortarex.ConstantDouble;
import Dortarex.ConstantLong;
import Dortarex.ConstantPool;
import Dortarex.ConstantUtf8;
import Dortarex.FieldSignature;
import Dortarex.MethodSignature;

import java.util.NoSuchElementException;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
* @see Dortarex.ConstantPool
*/
public class ConstantPoolTest extends TestCase {

	/** some arbitrary test data. */

	/** String */
	String 			testString = "testString",
				aUtf8string = "aUtf8string",
	/** Class */
				someClass = "pkg.someClass";

	/** numbers */
	float			testFloat = (float) 3.14;
	int			testInt = 13;
	long			testLong = 12345678;
	double			testDouble = 3.1415926;

	/** name & type */
	String			testName = "name", testType = "type";

	/** method/field refs.  */
	String			imrClass = "classA",
				mrClass = "classB",
				frClass = "classC",
				imrMethod = "someInterfaceMethod",
				mrMethod = "someMethod",
				frField = "someField";
	MethodSignature 	imrSig = new MethodSignature("()V"),
				mrSig = new MethodSignature("()V");
	FieldSignature		frSig = new FieldSignature("I");

	/** test target of all this */
	ConstantPool		cpool = new ConstantPool();
	////////////////////////////////////////////////////////////////
	/**
	* <p>	Constructor.
	*/
	public ConstantPoolTest(String a) { super(a); }

	/**
	* <p> 	Runs this suite of tests.
	*/
	public static void 	main (String[] args) { TestRunner.run(suite()); }

	/**
	* @return	all tests in this class
	*/
	public static Test 	suite() { return new TestSuite(ConstantPoolTest.class);	}

	////////////////////////////////////////////////////////////////
	
	private void standardSetup () {
		cpool.addString(testString);
		cpool.addUtf8(aUtf8string);
		cpool.addClass(someClass);
		cpool.addFloat(testFloat);
		cpool.addInteger(testInt);
		cpool.addLong(testLong);
		cpool.addDouble(testDouble);
		cpool.addNameAndType(testName, testType);
		// The ref additions take a class, a member name and a signature; testGet later expects the
		// class names, member names, compiled signatures and matching NameAndType pairs to be
		// findable, so these calls must leave those component entries in the pool too.
		cpool.addInterfaceMethodref(imrClass, imrMethod, imrSig);
		cpool.addMethodref(mrClass, mrMethod, mrSig);
		cpool.addFieldref(frClass, frField, frSig);
	}


	/**
	* <p>	Tests object-level and index-level access to the constant pool.
	*/
	public void testGet () {
		standardSetup();

		/** Create new versions of the test data.
		  */
		testString = new String(testString);
		aUtf8string = new String(aUtf8string);
		someClass = new String(someClass);
		testName = new String(testName);
		testType = new String(testType);
		imrClass = new String(imrClass);
		mrClass = new String(mrClass);
		frClass = new String(frClass);
		imrMethod = new String(imrMethod);
		mrMethod = new String(mrMethod);
		frField = new String(frField);
		// Signatures are rebuilt from their compiled descriptor text, giving new objects that
		// describe the same type.
		imrSig = new MethodSignature(imrSig.compile());
		mrSig = new MethodSignature(mrSig.compile());
		frSig = new FieldSignature(frSig.compile());

		////////////////////////////////////////////////////////////////
		/** Object-level operations
		  *
		  *   The test data is first added, and then accessed by referring
		  *   to it, and thence by referring to the data's components.
		  */
		try {
			cpool.getString(testString);
			cpool.getUtf8(aUtf8string);
			cpool.getClass(someClass);
			cpool.getFloat(testFloat);
			cpool.getInteger(testInt);
			cpool.getLong(testLong);
			cpool.getDouble(testDouble);
			cpool.getNameAndType(testName, testType);
			cpool.getInterfaceMethodref(imrClass, imrMethod, imrSig);
			cpool.getMethodref(mrClass, mrMethod, mrSig);
			cpool.getFieldref(frClass, frField, frSig);

			// Finding testString as a Utf8 entry means addString must also have stored its text as
			// a separate Utf8 entry.
			cpool.getUtf8(testString);
			cpool.getUtf8(someClass);
			cpool.getUtf8(testName);
			cpool.getUtf8(testType);

			cpool.getUtf8(imrClass);
			cpool.getUtf8(mrClass);
			cpool.getUtf8(frClass);
			cpool.getUtf8(imrMethod);
			cpool.getUtf8(mrMethod);
			cpool.getUtf8(frField);
			cpool.getUtf8(imrSig.compile());
			cpool.getUtf8(mrSig.compile());
			cpool.getUtf8(frSig.compile());

			// Each member ref implies a NameAndType of member name and compiled descriptor, for
			// example someMethod paired with ()V.
			cpool.getNameAndType(imrMethod, imrSig.compile());
			cpool.getNameAndType(mrMethod, mrSig.compile());
			cpool.getNameAndType(frField, frSig.compile());
		} catch (NoSuchElementException e)
			{ fail("Got a NoSuchElementException: " + e.getMessage()); }
		////////////////////////////////////////////////////////////////
		/** Index-level operations.
		  *
		  *   Also observe that indexOf() finds what get() returns.
		  */
		boolean		expectDummy = false;
		// Valid indices run from 1 to size() inclusive. expectDummy records that the previous
		// entry was a long or double, which takes two slots, so the next index must be refused.
		for (int i = 1; i <= cpool.size(); ++i) {

			try {
				ConstantPool.Entry	e = (ConstantPool.Entry) cpool.get(i);

				assertEquals("indexOf(get(" + i + ")) != " + i, 
					i, cpool.indexOf(e));

				// get succeeded on a slot that should be the second word of a wide constant.
				if (expectDummy) fail("Access to index " + i +
								", representing the 2nd word of a " +
								"double or long, was permitted");

				if (	e instanceof ConstantLong ||
					e instanceof ConstantDouble)
						expectDummy = true;

			} catch (IllegalArgumentException e) {
				// An IllegalArgumentException is accepted only for the slot right after a long or
				// double; clearing the flag makes the following index be read normally. If a long
				// sits at index k, get(k+1) must throw and get(k+2) must succeed.
				if (!expectDummy)
					fail("Access to index " + i + 
						" threw an IllegalArgumentException");
				expectDummy = false;
			}
		}

		// Index 0 and size()+1 lie outside the pool and must raise IndexOutOfBoundsException, a
		// different exception from the one for a wide constant's second slot.
		try { cpool.get(0); 
	      fail("Access to item 0 of constant pool permitted, expected "
			+ "IndexOutOfBoundsException"); } 
	  	catch (IndexOutOfBoundsException e) {}

		try { int i = cpool.size() + 1; cpool.get(i); 
	      fail("Access to item " + i + " of constant pool permitted, "
			+ "expected IndexOutOfBoundsException"); } 
	  	catch (IndexOutOfBoundsException e) {}
	}

	/**
	* <p>	Tests removal.
	*/
	public void testRemove () {
		standardSetup();

		int	sz = cpool.size();
		// indexOf must find the stored entry from a freshly built ConstantUtf8 of equal text, and
		// each removal must shrink size() by exactly one.
		cpool.remove(cpool.indexOf(new ConstantUtf8(aUtf8string)));
		--sz;
		assertEquals("Unexpected size after item removal", sz, cpool.size());
	
		cpool.remove(cpool.indexOf(new ConstantClass(mrClass)));
		--sz;
		assertEquals("Unexpected size after item removal", sz, cpool.size());

		try { cpool.getUtf8(aUtf8string);
			  fail("ConstantUtf8<" + aUtf8string +
			     "> wasn't removed?!");
	 	      }
		catch (NoSuchElementException e) {}

		try { 	cpool.getClass(mrClass);
			fail("ConstantClass<" + mrClass +
			     "> wasn't removed?!");
		      }
		catch (NoSuchElementException e) {}

		// Removing the ConstantClass must leave the Utf8 entry holding its name; removal does not
		// cascade to an entry's components.
		try  { 	cpool.getUtf8(mrClass); }
		catch (NoSuchElementException e) {
			fail("ConstantUtf8<" + mrClass +
			     "> removed implicitly with the removal of " +
			     "ConstantClass<" + mrClass + ">");
		       }
	}
}
