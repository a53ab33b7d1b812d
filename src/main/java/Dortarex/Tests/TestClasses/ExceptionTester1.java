/*
 * Opens test.class in the working directory; if it is missing, prints the stack trace and exits
 * the JVM with status -1.
 */
package Dortarex.Tests.TestClasses;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

	public class ExceptionTester1 { 

		public static void main(String argv[]){
			openFile1();
		}
		public static void openFile1(){
			try{
				FileInputStream f = new FileInputStream("test.class");
			}
			catch(FileNotFoundException e){
				
				e.printStackTrace();
				System.exit(-1);
			}
		}

}
