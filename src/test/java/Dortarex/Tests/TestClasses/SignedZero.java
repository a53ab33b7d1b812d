/*
 * Sample class whose main prints "NaN -Infinity NaN -Infinity" and then "-Infinity". half()
 * returns 0.5f, so the branch replaces the product 0.5f * -0.0f with 0.5f / -0.0f.
 */
package Dortarex.Tests.TestClasses;

/**
 * NaN and -0.0 constants of both widths, each next to the other in the constant pool, and a
 * -0.0f that constant propagation carries into a division.
 */
public class SignedZero {
  static float half() { return 0.5f; }

  public static void main(String[] args) {
    float fnan = Float.NaN; float fz = -0.0f;
    double dnan = Double.NaN; double dz = -0.0;
    System.out.println(fnan + " " + 1 / fz + " " + dnan + " " + 1 / dz);
    float x = half(); float z = -0.0f; float r = x * z;
    if (x > 0) r = x / z;
    System.out.println(r);
  }
}
