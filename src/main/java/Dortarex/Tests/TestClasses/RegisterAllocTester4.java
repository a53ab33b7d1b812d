/*
 * Overwrites argument a and returns c plus ten, so test(1, 5) gives 15.
 */
package Dortarex.Tests.TestClasses;

public class RegisterAllocTester4 {
    public static int test(int a, int c){
        a=10;
        c = 10+c;
        return c;
    }
}
