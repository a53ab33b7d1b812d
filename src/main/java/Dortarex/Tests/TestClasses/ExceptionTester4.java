/*
 * Opens test.class: on success control falls out of the try and prints hello; a missing file
 * becomes a RuntimeException before the print.
 */
package Dortarex.Tests.TestClasses;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ExceptionTester4 { 

		public static void main(String argv[]){
			openFile4();
		}
		public static void openFile4(){
		try{
			FileInputStream f = new FileInputStream("test.class");
		}
		catch(FileNotFoundException e){
			throw new RuntimeException(e.toString());
		}
		System.out.println("hello");
	}

}
