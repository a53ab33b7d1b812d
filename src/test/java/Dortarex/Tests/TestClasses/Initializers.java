/*
 * Prints b, which is 2, then "abc2".
 */
package Dortarex.Tests.TestClasses;

/**
 * A static initializer that stores a field twice before it reads it, and a StringBuffer built
 * empty and then given a constant string.
 */
public class Initializers {
  static int a;
  static int b;

  static {
    a = 1;
    a = 2;
    // b copies a only after the second store, so it holds 2.
    b = a;
  }

  public static void main(String[] args) {
    System.out.println(b);
    System.out.println(new StringBuffer().append("abc").append(b));
  }
}
