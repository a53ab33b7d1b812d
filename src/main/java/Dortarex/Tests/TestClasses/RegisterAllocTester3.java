/*
 * Mixes int and double copies with self-assignments, then prints only the int, as c:10.
 */
package Dortarex.Tests.TestClasses;

public class RegisterAllocTester3 {
    public static void main(String[] args) {
        int a=10;
        double b=10.0;
        int aa=a;
        double bb = b;
        aa=aa;
        bb=bb;
        System.out.println("c:"+aa);
    }
}
