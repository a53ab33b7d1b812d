package Dortarex.Tests.TestClasses;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class Finally {
	
	public static void main(String argv[]){
		finallyTest1();
	}
	public static void finallyTest1(){
		try{
			int x[] = new int[50];
			FileInputStream f = new FileInputStream("temp.class");
		}
		catch(FileNotFoundException e){
		    e.printStackTrace();
		    // The finally body still runs before this return, printing after the stack trace.
		    return;
		}
		/* this finally block is executed as if the code
       within the finally block was copied into the end
       of the try block and in each catch handler.
       */
		finally{
			System.out.println("End finallyTest");
		}
	}
	public static void finallyTest2(){
		try{
			int x[] = new int[50];
		}
		finally{ //executed even without ex.
			System.out.println("End finallyTest");
		}
	}
	public static void finallyTest3(){

		try{
			int x[] = new int[50];
		}catch(Exception ex){
		    System.out.println("you caught me");
		    return;
		}
		finally{ //executed even without ex.
			System.out.println("End finallyTest");
		}
	}
	
	/**
	 * No finally: both the normal path and the handler end in a thrown RuntimeException.
	 */
	public static void finallyTest4(){
		try{
			int x[] = new int[50];
		}		
		catch(Throwable t){
			throw new RuntimeException("ex");
		}
		throw new RuntimeException("ex");
	}
}
