/*
 * Static methods repeat the same arithmetic on several paths, for example x + y in both branches
 * of meth3, and both before and inside the if in meth4 and meth5. Only meth5 takes x from a method
 * call rather than a literal; getNumber returns 10.
 */
package Dortarex.Tests.TestClasses;

public class ExpressionTester {

	public static void meth1() {
		int x = 10;
		int y = 0;
		int z = 0;

		if(x > 0){
		  y = 3;
		}
		else{
		  y = 4;
		}

		z = x + y;
	}

	public static void meth2() {
		int x = 10;
		int z = 0;

		if(x > 0){
		  z = x + 3;
		}
		else{
		  z = x + 4;
		}

	}


	public static void meth3() {
		int x = 10;
		int y = 3;

		int z = 0;

		if(x > 0){
		  z = x + y;
		}
		else{
		  z = x + y;
		}

	}

	public static void meth4() {
		int x = 10;
		int y = 3;

		int z = x + y;

		if (x > 0)
		  z = x + y;

		System.out.println("Z:"+z);

	}

	public static void meth5() {
		int x = getNumber();
		int y = 3;

		int z = x + y;

		if (x > 0)
		  z = x + y;

		System.out.println("Z:"+z);

	}

        public static int getNumber( ) {
		return 10;
	}


}
