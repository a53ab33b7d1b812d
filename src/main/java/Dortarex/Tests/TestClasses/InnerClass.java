/*
 * Prints hello; also declares a non-static inner class holding one int field.
 */
package Dortarex.Tests.TestClasses;

public class InnerClass {
  public static void main(String argv[]) {
    System.out.println("hello");
  }
  public class NotherClass {
    int x;
  }
}
