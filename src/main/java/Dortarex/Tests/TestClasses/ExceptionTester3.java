/*
 * Opens test.class and returns from inside the try; a missing file is rethrown as a
 * RuntimeException carrying the original exception's text.
 */
package Dortarex.Tests.TestClasses;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ExceptionTester3 { 

		public static void main(String argv[]){
			openFile3();
		}
		public static void openFile3(){
		try{
			FileInputStream f = new FileInputStream("test.class");
			return;
		}
		catch(FileNotFoundException e){
			throw new RuntimeException(e.toString());
		}
	}

}
