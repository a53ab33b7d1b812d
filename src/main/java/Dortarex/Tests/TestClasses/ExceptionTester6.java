package Dortarex.Tests.TestClasses;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ExceptionTester6 { 

		public static void main(String argv[]){
			openFile6();
		}
		public static void openFile6(){
		try{
			FileInputStream f = new FileInputStream("test.class");
		}
		catch(FileNotFoundException e){
		
		  try{
		    FileInputStream f2 = new FileInputStream("temp.class");
		  }
		  catch(FileNotFoundException e2){
		   // Only a failing second open throws; otherwise the handler prints e and falls through
		   // to "hello".
		   throw new RuntimeException(e2.toString());
		  }
		  
		    e.printStackTrace();
		}
		

		// this case is for end of try block with no finally, 
		// but nested try / catch blocks

		System.out.println("hello");
	}

}
