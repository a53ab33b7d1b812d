/*
 * meth1 returns on the first loop pass from both the catch and the normal path, copying the two
 * doubles on each; main does nothing.
 */
package Dortarex.Tests.TestClasses;

public class JsrRetTester {

      public static void main(String argv[]){ 
      }

      public static void meth1() {
	double x = 10;
	double y = 10;

	while (true) {
	    try {
		System.out.println("begin");
	    } catch (Throwable tie) {
		double z = x;
		double w = y;

		return;
	    }

	    double z2 = x;
	    double w2 = y;

	    return;
	}
    }
}
