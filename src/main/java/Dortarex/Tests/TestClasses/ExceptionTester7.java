package Dortarex.Tests.TestClasses;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ExceptionTester7 { 

		public static void main(String argv[]){
			openFile7();
		}
		public static void openFile7(){
		try{
			FileInputStream f = new FileInputStream("test.class");
		}
		catch(FileNotFoundException e){
		
		  // Both paths out of the inner try throw, so this handler never falls through; "hello"
		  // needs test.class to open.
		  try{
		    FileInputStream f2 = new FileInputStream("temp.class");
		  }
		  catch(FileNotFoundException e2){
		   throw new RuntimeException(e2.toString());
		  }
		  
		  throw new RuntimeException(e.toString());
		}
		

		// this case is for end of try block with no finally, 
		// but nested try / catch blocks

		System.out.println("hello");
	}

}
