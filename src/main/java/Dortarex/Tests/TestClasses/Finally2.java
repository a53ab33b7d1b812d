/*
 * Allocates an array in a try whose finally block prints a message however the try exits.
 */
package Dortarex.Tests.TestClasses;

public class Finally2 {
	
	public static void main(String argv[]){
		finallyTest();
	}
	public static void finallyTest(){
		try{
			int x[] = new int[50];
		}
		finally{ //executed even without ex.
			System.out.println("End finallyTest");
		}
	}
}
