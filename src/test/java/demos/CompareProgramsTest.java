/*
 * Runs each class-file comparison program on a FieldTester sample and the .out that
 * demos.Configure writes from it. The checks expect the attributes and fields to be reported for
 * both files and the code and constant pools to differ. One further test pairs two unrelated
 * samples to show that a method missing from the second class is reported.
 */
package demos;

import Dortarex.Tests.Programs;

import java.io.File;
import java.util.Arrays;

import junit.framework.TestCase;

/**
 * The programs that compare two class files, each run on the sample FieldTester and the .out
 * that demos.Configure writes for it. Reading a file by name drops its LineNumberTables, so the
 * .out lacks that name in its constant pool.
 */
public class CompareProgramsTest extends TestCase {

  /**
   * The pair always holds the input first and Configure's output second, and each program is given
   * both in that order.
   */
  private String[] files;

  protected void setUp() throws Exception {
    String f = Programs.sample("FieldTester", Programs.tempDir()).getPath();
    // setUp must run Configure before every test so that f + ".out" exists when the comparison
    // programs read it.
    Programs.run("demos.Configure", new String[] {f});
    files = new String[] {f, f + ".out"};
  }

  private static void assertLine(String line, String out) {
    assertTrue(line + " not in:\n" + out, Arrays.asList(out.split("\r?\n")).contains(line));
  }

  /** The line is printed once for each file. */
  private static void assertTwice(String line, String out) {
    assertLine(line, out);
    // Different first and last indices prove the line occurs at least twice, not just once.
    assertTrue(out, out.indexOf(line) != out.lastIndexOf(line));
  }

  public void testCompareAttributes() throws Exception {
    assertTwice("sourcefileattribute<FieldTester.java>",
                Programs.run("demos.CompareAttributes", files));
  }

  public void testCompareCode() throws Exception {
    String out = Programs.run("demos.CompareCode", files);
    // the written main is 28 bytes long; its constant-pool indices differ from the input's
    assertLine(files[1] + ":28", out);
    assertTrue(out, out.contains("DIFFERENT"));
  }

  /** A method that the second class lacks is reported, and the other methods still compared. */
  public void testCompareCodeMissingMethod() throws Exception {
    File dir = new File(files[0]).getParentFile();
    // Only DeadStore has sq, while both samples have main, so sq is reported missing and main is
    // still listed.
    String[] pair = {Programs.sample("DeadStore", dir).getPath(),
                     Programs.sample("Arithmetic", dir).getPath()};
    String out = Programs.run("demos.CompareCode", pair);
    assertLine("sq: not found in " + pair[1], out);
    assertLine("main", out);
  }

  public void testCompareConstantPool() throws Exception {
    String out = Programs.run("demos.CompareConstantPool", files);
    // Matching "\nutf<LineNumberTable>\n" right after the header pins that entry as the first one
    // listed as unique to the input.
    assertTrue(out, out.contains("Entries unique to: " + files[0] + "\nutf<LineNumberTable>\n"));
  }

  public void testCompareFields() throws Exception {
    assertTwice("field<acc==0x9,i,int,[]>", Programs.run("demos.CompareFields", files));
  }

  public void testFindDifferences() throws Exception {
    String out = Programs.run("demos.FindDifferences", files);
    assertTrue(out, out.contains("CPOOL COUNT : DIFFERENT\nEntries unique to tc1 : \n"
                                 + "\tutf<LineNumberTable>\nEntries unique to tc2 : NONE\n"));
    assertLine("METHOD COUNT : SAME", out);
  }
}
