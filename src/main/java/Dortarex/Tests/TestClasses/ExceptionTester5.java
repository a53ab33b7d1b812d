package Dortarex.Tests.TestClasses;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 **  This test case case nested try / catch blocks
 */

public class ExceptionTester5 { 

		public static void main(String argv[]){
			openFile5();
		}
		public static void openFile5(){
		try{
			FileInputStream f = new FileInputStream("test.class");
		}
		catch(FileNotFoundException e){
		
		  // A try nested inside the handler: its failure is only printed, then the outer exception
		  // is always rethrown. "hello" runs only if test.class opens.
		  try{
		    FileInputStream f2 = new FileInputStream("temp.class");
		  }
		  catch(FileNotFoundException e2){
		    e2.printStackTrace();
		  }
		  

		  throw new RuntimeException(e.toString());
		}
		

		// this case is for end of try block with no finally, 
		// but nested try / catch blocks

		System.out.println("hello");
	}

}
