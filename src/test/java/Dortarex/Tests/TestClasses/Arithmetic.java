package Dortarex.Tests.TestClasses;

/**
 * Constant operands of every order-sensitive kind of arithmetic, for constant propagation to fold;
 * i and j are used twice, i >>> j does not fit a sipush, k == l folds a branch, and o / z throws.
 * (byte) p narrows a known constant, and the negated long comes from two different constants.
 */
public class Arithmetic {
  public static void main(String[] args) {
    int a = 10; int b = 3; System.out.println(a - b);
    int c = 10; int d = 3; System.out.println(c / d);
    int e = 10; int f = 3; System.out.println(e % f);
    int g = 1; int h = 5; System.out.println(g << h);
    long m = 10L; long n = 3L; System.out.println(m / n);
    float w = 5.0f; float x = 2.0f; System.out.println(w / x);
    long big = 1L << 40; double dd = big / 3.0; System.out.println((int) dd);
    int i = -16; int j = 2; System.out.println(i >>> j); System.out.println(i - j);
    int k = 4; int l = 4; System.out.println(k == l ? "eq" : "ne");
    int o = 7; int z = 0;
    try { System.out.println(o / z); } catch (ArithmeticException ex) { System.out.println("div0"); }
    int p = 200; System.out.println((byte) p + 1);
    System.out.println(-(args.length > 5 ? 5L : 7L));
  }
}
