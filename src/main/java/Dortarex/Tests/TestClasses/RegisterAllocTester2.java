/*
 * Copies two int locals, assigns each copy to itself, prints nothing.
 */
package Dortarex.Tests.TestClasses;

public class RegisterAllocTester2 {
    public static void main(String[] args) {
        int a=10;
        int c=10;
        int aa=a;
        int cc = c;
        aa=aa;
        cc=cc;
    }
}
