/*
 * Prints one of two lines whose sum c + d + e + f + g is 1033, computed as a long because e is
 * long; with no arguments a is 3, below 5, so "lt 1033" is printed.
 */
package Dortarex.Tests.TestClasses;

/**
 * An input whose only code is main (an interface has no constructor), so a driver that optimizes
 * one method has built the graph of every method it writes. main's if_icmplt is at offset 29, the
 * branch demos.ChangeCompressor's mask 1 negates; both branches end with the same calls, which
 * PostponeInstructionOptimization merges.
 */
public interface OneMethod {
  static void main(String[] args) {
    int a = args.length + 3, b = 5, c = 7, d = 11;
    long e = 13;
    int f = 1000, g = 2;
    if (a >= b) System.out.println("ge " + (c + d + e + f + g));
    else System.out.println("lt " + (c + d + e + f + g));
  }
}
