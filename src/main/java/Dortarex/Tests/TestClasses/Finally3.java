/*
 * A try with catch and finally: the finally message prints whether or not the returning catch
 * runs.
 */
package Dortarex.Tests.TestClasses;

public class Finally3 {
	
	public static void main(String argv[]){
		finallyTest3();
	}

	public static void finallyTest3(){
		try{
			int x[] = new int[50];
		}catch(Exception ex){
		    System.out.println("you caught me");
		    return;
		}
		finally{
			System.out.println("End finallyTest");
		}
	}
}
