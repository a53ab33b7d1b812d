/*
 * Prints the static field i, which starts at 0.
 */
package Dortarex.Tests.TestClasses;

public class FieldTester {

    public static  int i = 0;

    public static void main(String argv[]) {
	System.out.println("I:"+i);
    }

}
