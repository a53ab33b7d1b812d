/*
 * Small static methods each run a ten-pass loop. In meth1 to meth4 the loop computes the same
 * value on every pass, while in meth5 each pass feeds its result into the next. The bodies read
 * only locals set before the loop or values returned by the two helpers, which always return 5.
 */
package Dortarex.Tests.TestClasses;

public class LoopInvariantTester {


	//invariant instruction
	public static void meth1()
	{
		for (int x=0;x<10;x++)
		{
			int y = 3;	
			System.out.println("x:"+x);
			System.out.println("y:"+y);
		}
	}
	
	public static void meth2()
	{
		int a = 4;
		int b = 2;
		int z = 0;
		for (int k = 0; k < 10; k ++)
		{
			// a and b never change inside the loop, so z is 6 after every pass.
			z = a + b;
		} 
		System.out.println("z:"+z);
	}
	
	public static void meth3()
	{
		int a = 4;
		int number1 = getNumber1(); 
		int z = 0;
		for (int k = 0; k < 10; k ++)
		{
			// getNumber1 returns 5, so z is 9 on every pass.
			z = a + number1;
		} 
		System.out.println("z:"+z);
	}
	
	public static void meth4()
	{
		int a = 4;
		int number2 = getNumber2(); 
		int z = 0;
		for (int k = 0; k < 10; k ++)
		{
			z = a + number2;
		}
		System.out.println("z:"+z);
	}
	
	//variant instruction
	public static void meth5()
	{
		int a = 4;
		int z = 0;
		for (int k = 0; k < 10; k ++)
		{
			// z grows by 4 each pass (4, 8, up to 40), and nothing is printed.
			z = a + z;
		} 
	}
	
	public static int getNumber1()
	{
		return 5;
	}
	
	public final static int getNumber2()
	{
		return 5;
	}
}
