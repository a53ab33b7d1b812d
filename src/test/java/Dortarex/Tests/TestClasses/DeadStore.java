/*
 * Computes sq(args.length + 2), which is 4 with no arguments, stores it in a new array and prints
 * it.
 */
package Dortarex.Tests.TestClasses;

/**
 * sq stores to a register that is never read; main allocates an array itself.
 */
public class DeadStore {
  static int sq(int x) { int unused = x * 3; return x * x; }

  public static void main(String[] args) {
    int[] a = new int[] {sq(args.length + 2)};
    System.out.println(a[0]);
  }
}
