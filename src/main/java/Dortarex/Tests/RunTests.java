package Dortarex.Tests;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Runs all test suites listed in the <code>.tests</code> resource.
 */
public class RunTests {
  static Class runTestsClass;
  static Class testInterface;

  public static void main(String[] args) {
    // No argument, several arguments, or a lone "-text" all run the text runner; any other single
    // argument throws.
    if (args.length == 1) {
      if (!(args[0]).equals("-text")) {
	if (args[0].startsWith("-")) {
	  throw new IllegalArgumentException("option " + args[0] + " not understood");
	}
	throw new IllegalArgumentException("usage: java Dortarex.Tests.RunTests [ -text | -awt | -swing ]");
      } else {
	TestRunner.run(RunTests.suite());
      }
    } else {
      TestRunner.run(RunTests.suite());
    }
  }
  
  public static Test suite() {
    try {
      // The .tests resource is resolved relative to this class, so it lives beside it in
      // Dortarex.Tests. If it is missing, u is null and the outer catch reports it.
      URL u = ((runTestsClass == null) ? (runTestsClass = loadClass("Dortarex.Tests.RunTests")) : runTestsClass).getResource(".tests");
      BufferedReader in = new BufferedReader(new InputStreamReader(u.openStream()));
    
      // Load each test listed in the .tests file, and get a suite
      // by invoking its static suite() method.  Then add that
      // suite to the main test suite.
      TestSuite ts = new TestSuite();
      while (true) {
        String cname = null;
        Class c = null;
        Method m = null;

        try {
	  cname = in.readLine();
	  if (cname == null) break;

	  // Each line names a class relative to this package, e.g. "MethodSignatureTest" becomes
	  // "Dortarex.Tests.MethodSignatureTest".
	  cname = (((runTestsClass == null) ? (runTestsClass = loadClass("Dortarex.Tests.RunTests")) : runTestsClass).getPackage().getName()) + "." + cname;
	  c = Class.forName(cname);

	  m = c.getMethod("suite", null);
	  // A null receiver works only for a static suite(); an instance method throws the
	  // NullPointerException handled below.
	  Test t = (Test)m.invoke(null, null);
	  ts.addTest(t);

        } catch (ClassNotFoundException e) {
	  System.err.println("Test class " + cname + " not found");
        } catch (NoSuchMethodException e) {
	  System.err.println("Required static method suite() not found " +
			     "in class " + cname);
        } catch (SecurityException e) {
          System.err.println("SecurityException trying to get a handle to "
	                     + cname + ".suite().  Will skip this test.");
        } catch (NullPointerException e) {
	  System.err.println(cname + ".suite() must be static.  " + 
	                     "Skipping this test.");
        } catch (IllegalAccessException e) {
	  System.err.println("IllegalAccessException trying to call " +  m +
			     "...it should be public.  Skipping this test.");
        } catch (InvocationTargetException e) {
	  System.err.println("Got following exception while executing " +
	                     m + ".  Skipping this test.");
          // Prints the exception thrown inside suite() rather than the reflective wrapper.
          e.getTargetException().printStackTrace();
        } catch (ClassCastException e) {
	  System.err.println("Method " + m + " doesn't return a valid " +
			     ((testInterface == null) ?
			      (testInterface = loadClass("junit.framework.Test")) :
			      testInterface).getName() + ".  Skipping this test.");
        }
      }
        
      return ts;
    } catch (Exception e) {
      throw new RuntimeException("Cannot read .tests file");
    }
  }

  /**
   * Load the specified class, throw a NoClassDefFoundError if
   * not found.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
