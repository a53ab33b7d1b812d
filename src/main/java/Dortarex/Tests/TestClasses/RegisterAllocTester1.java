/*
 * Copies two double locals into two more and prints nothing.
 */
package Dortarex.Tests.TestClasses;

public class RegisterAllocTester1 {
    public static void main(String[] args) {
        double a=10.0;
        double c=10.0;
        double aa=a;
        double cc = c;
    }
}
