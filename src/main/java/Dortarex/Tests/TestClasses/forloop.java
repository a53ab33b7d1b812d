/*
 * main runs an empty loop ten times, d from 0 to 9, and nothing else.
 */
package Dortarex.Tests.TestClasses;

public	class forloop {

    public static void main(String args[]) {	
    	for(int d = 0; d < 10; d++){
    	}
    }
}
