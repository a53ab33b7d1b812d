/*
 * Sample class for the optimizer tests whose main prints "1,2" and then 10, because q(3) computes
 * 3 * 2 as a long, adds 1 and narrows the result to 7.
 */
package Dortarex.Tests.TestClasses;

/**
 * Private methods to shorten, one already named as a short name would be, and one to inline
 * whose highest local is a long while the caller has k on its stack.
 */
public class PrivateCalls {
  private static int foo() { return 1; }

  private static int a() { return 2; }

  private static int q(int x) { long l = x * 2L; return (int) (l + 1); }

  public static void main(String[] args) {
    int k = 3;
    System.out.println(foo() + "," + a());
    System.out.println(k + q(k));
  }
}
