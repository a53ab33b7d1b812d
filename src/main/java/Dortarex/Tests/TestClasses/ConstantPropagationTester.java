/*
 * Static methods compute with literal locals, so every branch outcome is fixed before running:
 * meth3 always returns 1, meth4 returns 3, meth5 returns 0 because c is false, and meth6 returns
 * 1. main runs only meth9.
 */
package Dortarex.Tests.TestClasses;

public class ConstantPropagationTester {

    public static void main(String argv[]) {
	meth9();
    }

    public static void meth1() {
	int x = 10;
	int y = 3;

	int z = x + y;
    }

    public static void meth2() {
	int x = 10;
	int y = 3;

	int z = x * y;

	System.out.println("x:" + x);
	System.out.println("y:" + z);
    }

    public static int meth3() {
	boolean b = true;

	if (b) {
	    return 1;
	}

	return 2;
    }

    public static int meth4() {
	int x = 2;

	if (x == 2) {
	    x = 3;
	}

	return x;
    }

    public static int meth5() {
	boolean b = true;
	boolean c = false;

	if (b && c) {
	    return 1;
	}

	return 0;
    }

    public static int meth6() {
	boolean b = true;
	boolean c = true;

	if (b && c) {
	    return 1;
	}

	return 0;
    }


    public static void meth7() {
	boolean b = true;
	boolean c = false;

	if (b && c) {
	    int z = 0;
	} else {
	    int z = 1;
	}
    }


    public static void meth8() {
	boolean b = true;
	boolean c = false;

	if (b && c) {
	    int z = 0;
	}
       
	int y = 0;
    }


    public static void meth9() {
	int  a = 1;
	int  b = 1;

	// Both a and b are 1, so a becomes 0 and the second test prints "a is false".
	if (a != 0 && b != 0)
	    a = 0;

	if (a != 0)
	    System.out.println("a is true");
	else
	    System.out.println("a is false");
    }


    /**
     * Calls convertInstructions until it returns false and reports whether any call returned true;
     * here it returns false on the first call.
     */
    public boolean test(Object o) {
	int numberOfPasses = 0;
	boolean result = false;

	while (true) {
	    boolean opsConverted;
	    
	    opsConverted  = convertInstructions(o);

	    if (opsConverted) { 
		result = true;
	    } else {
		// didn't convert any operations
		break;
	    }
	}

	return result;

    }

    public boolean convertInstructions(Object o) {
	return false;
    }

}
