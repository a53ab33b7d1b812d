package Dortarex.Tests;

import Dortarex.ClassFile;

import java.io.File;
import java.util.Arrays;

import junit.framework.TestCase;

/**
 * The batch optimizer, Dortarex.ClassFile X.class with the default roles, run as a user runs it
 * on a sample copied to a temporary directory. The written class is run in place of the sample
 * and must print what the sample prints.
 */
public class OptimizerTest extends TestCase {

  private File dir;

  protected void setUp() throws Exception {
    dir = Programs.tempDir();
  }

  /**
   * Runs Dortarex.ClassFile on sample name in a JVM working in dir, since JsrRetOptimization
   * writes dot files to the working directory. Returns the written class.
   */
  private File optimize(String name) throws Exception {
    File f = Programs.sample(name, dir);
    Programs.javaIn(dir, Programs.classPath(), new String[] {"Dortarex.ClassFile", f.getName()});
    return new File(dir, name + ".class.out");
  }

  private String assertRunsLikeSample(File written, String name) throws Exception {
    return Programs.assertRunsLikeSample(written, name, dir);
  }

  /**
   * Default roles on HashtableTest: its while loops and ifs must be laid out with each
   * conditional falling through to its non-branch target, or "I : 2" is lost in both tests.
   */
  public void testDefaultRoles() throws Exception {
    String printed = assertRunsLikeSample(optimize("HashtableTest"), "HashtableTest");
    assertEquals(printed, 2, printed.split("I : 2\n", -1).length - 1);
  }

  /**
   * Folded subtractions, divisions, remainders and shifts give the JVM's values, also outside
   * sipush's range; a division whose left operand was moved by a swap after its producer, and a
   * second use of the same constants, and a branch on constants, fold without breaking the
   * stack. A division by a constant zero is left to throw. A narrowed constant keeps only its low
   * bits, and two different long constants that meet are not folded as one.
   */
  public void testFoldedArithmetic() throws Exception {
    assertEquals("7\n3\n1\n32\n3\n2.5\n2147483647\n1073741820\n-18\neq\ndiv0\n-55\n-7\n",
                 assertRunsLikeSample(optimize("Arithmetic"), "Arithmetic"));
  }

  /**
   * ConstantPropagationTester.meth5 tests b && c with b true and c false: the branches fold, the
   * arm that returns 1 becomes unreachable and is dropped (it made CodeLayout throw), and the
   * dead stores go, leaving iconst_0, ireturn.
   */
  public void testFoldedBranchDropsUnreachableArm() throws Exception {
    File out = optimize("ConstantPropagationTester");
    assertRunsLikeSample(out, "ConstantPropagationTester");
    byte[] code = new ClassFile(out.getPath()).getMethod("meth5").getCodeAttribute().getCode();
    assertEquals("[3, -84]", Arrays.toString(code));
  }

  /** A -0.0f that constant propagation carries into a division keeps its sign. */
  public void testPropagatedNegativeZero() throws Exception {
    assertEquals("NaN -Infinity NaN -Infinity\n-Infinity\n",
                 assertRunsLikeSample(optimize("SignedZero"), "SignedZero"));
  }

  /**
   * A static field stored twice is read as its last value, and new StringBuffer().append("abc")
   * is folded into new StringBuffer("abc").
   */
  public void testInitializers() throws Exception {
    File out = optimize("Initializers");
    assertEquals("2\nabc2\n", assertRunsLikeSample(out, "Initializers"));
    byte[] code = new ClassFile(out.getPath()).getMethod("main").getCodeAttribute().getCode();
    assertTrue(Arrays.toString(code), Arrays.toString(code).indexOf("89, 18") > 0);
  }
}
