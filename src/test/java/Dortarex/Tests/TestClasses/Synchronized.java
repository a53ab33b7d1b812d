/*
 * Sample class whose main prints 7, because sync adds n to the shared counter c while holding L
 * and returns 2 and then 5.
 */
package Dortarex.Tests.TestClasses;

/**
 * javac covers sync's synchronized block with an any handler that also covers its own code.
 */
public class Synchronized {
  static final Object L = new Object();
  static int c;

  static int sync(int n) { synchronized (L) { c += n; return c; } }

  public static void main(String[] args) { System.out.println(sync(2) + sync(3)); }
}
