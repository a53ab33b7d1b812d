/*
 * main runs only meth2, which prints x:10 and y:30; meth1 derives three locals from its argument
 * and discards them.
 */
package Dortarex.Tests.TestClasses;

public class StoreLoadTester {

	public static void main(String[] args)
	{
		meth2();
	}
	
	
	public static void meth1(int a)
	{
		int x = 10 + a; //store local
		int c = x + 3; //load local
		int d = x + a;
	}
	
	public static void meth2()
	{
		int x = 10;
		int y = x * 3; //loadLocal x
		System.out.println("x:"+x);
		System.out.println("y:"+y);
	}
	
}
