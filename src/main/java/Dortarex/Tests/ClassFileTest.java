package Dortarex.Tests;

import Dortarex.ClassFile;
import Dortarex.VerificationException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
* <p> 	Tests Dortarex.ClassFile functionality.
* 	lots of .class files get read in and written again.
*
* @see Dortarex.ClassFile
*/
public class ClassFileTest extends TestCase {

	/**
	* <p> 	ClassFileTest constructor. 
	* 	Attribute setup & related functionality is provided by the
	*	TestCase superclass.
	*/
	public ClassFileTest(String a) { super(a); }

	/**
	* <p> 	Runs the tests in this class.
	*/
	public static void 	main(String[] args) { TestRunner.run(suite()); }

	/**
	* @return	all tests in this class
	*/
	public static Test 	suite() { return new TestSuite(ClassFileTest.class); }

	////////////////////////////////////////////////////////////////

	private File doReadWrite (String className) {
		// A dotted class name maps to a classpath resource path, so "Dortarex.Field" is looked up
		// as "Dortarex/Field.class".
		String 		classFileName = className.replace('.', '/') + ".class";
		InputStream	in = getClass().getClassLoader().getResourceAsStream(classFileName);
		// A missing class is reported as an Error rather than a test failure.
		if (in == null)
			throw new Error("Cannot find class " + className);

		File 		f;
		try { f = File.createTempFile("Dortarex.Tests-", className); }
		catch (IOException e) {
			throw new Error("IOException occurred when creating temporary file: " + e);
		}

		// On either exception the temp file is deleted before fail(), which throws, so a failed
		// round trip leaves no file behind.
		try { new ClassFile(in).write(f); }
		catch (IOException e)
			{ f.delete(); fail(e.toString()); }
		catch (VerificationException e) {
				  f.delete();
				  fail("Class " + className + " didn't verify!  " + e);
			       }

		// The caller owns the returned temp file and must delete it.
		return f;
	}

	private File doReadWrite (File f) {
		// Reads and rewrites the same file in place, so a second pass checks that the written
		// output can itself be read back and verified.
		try { new ClassFile(f).write(f); }
		catch (IOException e) { f.delete(); fail(e.toString()); }
		catch (VerificationException e) { f.delete(); fail(e.toString()); }

		return f;
	}

	public void testClassFile () { doReadWrite("Dortarex.ClassFile"); };

	public void testField () { doReadWrite("Dortarex.Field"); };

	public void testConstantPool () { doReadWrite("Dortarex.ConstantPool"); };

	public void testVertex () { doReadWrite("ValvoRia.Vertex"); }

	public void testDirectedGraph () { doReadWrite("ValvoRia.DirectedGraph"); }

	public void testRunTests () { doReadWrite("Dortarex.Tests.RunTests"); }

	////////////////////////////////////////////////////////////////

	public void testRegimen () throws IOException {

		System.out.println("REGIMEN");

		// The list is resolved relative to this class's package and holds one simple class name
		// per line.
		URL u = ClassFileTest.class.getResource("TestClasses/.classes");
		BufferedReader in = new BufferedReader(
				new InputStreamReader(u.openStream())
			);

		
		while (true) {
			String cname = in.readLine();
			if (cname == null) return;
	
			System.out.println("\nDoing " + cname + "\n");

			// Each class is round-tripped twice, first from the classpath into a temp file and
			// then from that file onto itself, before the file is deleted.
			File temp = doReadWrite(
					doReadWrite("Dortarex.Tests.TestClasses." + cname));
					temp.delete();
		}
	}
}
