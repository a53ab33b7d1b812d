/*
 * The try always ends in FileNotFoundException, thrown by the constructor or explicitly
 * afterwards, so the catch prints a stack trace on every run.
 */
package Dortarex.Tests.TestClasses;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ExceptionTester8 { 

		public static void main(String argv[]){
			openFile8();
		}
		public static void openFile8(){
		try{
			FileInputStream f = new FileInputStream("temp.class");

		  throw new FileNotFoundException("temp.class");
		}
		catch(FileNotFoundException e){
		    e.printStackTrace();
		}
		

	}

}
