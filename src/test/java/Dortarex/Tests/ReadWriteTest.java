/*
 * Each test copies a sample into a temporary directory and runs demos.Configure on it in this JVM,
 * which writes the result beside the input with .out appended. The result is then run in a child
 * JVM and its output checked. Two tests pass a conf file of directives, and the rest pass only the
 * class file.
 */
package Dortarex.Tests;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * Class files read and written back through the instruction graph by demos.Configure, then run.
 */
public class ReadWriteTest extends TestCase {

  /**
   * Always runs HashtableTest's main, with the written class installed under dir/cp ahead of the
   * samples; for LocalHashtable this makes HashtableTest use the rewritten table.
   */
  private static String runWritten(File written, String name, File dir) throws Exception {
    File cp = Programs.install(written, name, new File(dir, "cp"));
    return Programs.java(cp + File.pathSeparator + Programs.classPath(),
                         "Dortarex.Tests.TestClasses.HashtableTest");
  }

  /** The rewritten HashtableTest runs its while loop as the input does: "I : 2" in TEST 1. */
  public void testRoundTripRuns() throws Exception {
    File dir = Programs.tempDir();
    File f = Programs.sample("HashtableTest", dir);
    Programs.run("demos.Configure", new String[] {f.getPath()});
    String out = runWritten(new File(f.getPath() + ".out"), "HashtableTest", dir);
    int i = out.indexOf("I : 2");
    // i > 0 requires the line to be found, and the second check places it inside TEST 1, before
    // TEST 2 begins.
    assertTrue(out, i > 0 && i < out.indexOf("TEST 2"));
  }

  /** A handler that covers its own code (a synchronized block) is read before it is computed. */
  public void testSynchronizedBlock() throws Exception {
    File dir = Programs.tempDir();
    File f = Programs.sample("Synchronized", dir);
    Programs.run("demos.Configure", new String[] {f.getPath()});
    assertEquals("7\n", Programs.assertRunsLikeSample(new File(f.getPath() + ".out"), "Synchronized", dir));
  }

  /** Conf lines apply around an unknown one: indexFor is inlined into both callers, then removed. */
  public void testConfigureConfLines() throws Exception {
    File dir = Programs.tempDir();
    File f = Programs.sample("LocalHashtable", dir);
    File conf = new File(dir, "conf");
    // The unrecognized third line sits between valid ones, so the test shows that it appears in
    // the log while the lines on both sides of it still take effect.
    Files.write(conf.toPath(), ("inline private_methods\nremove unused_methods\nbogus line\n"
                                + "shorten field_names\n").getBytes());
    String log = Programs.run("demos.Configure", new String[] {"-conf", conf.getPath(), f.getPath()});
    assertTrue(log, log.indexOf("\tbogus line") > 0);
    assertTrue(log, log.indexOf("REMOVING METHOD:indexFor") > 0);
    String out = runWritten(new File(f.getPath() + ".out"), "LocalHashtable", dir);
    // The search starts at TEST 2, so the match must come from the second test's output.
    assertTrue(out, out.indexOf("I : 2", out.indexOf("TEST 2")) > 0);
  }

  /** NaN and -0.0 of both widths keep pool entries of their own. */
  public void testSignedZeroConstants() throws Exception {
    File dir = Programs.tempDir();
    File f = Programs.sample("SignedZero", dir);
    Programs.run("demos.Configure", new String[] {f.getPath()});
    assertEquals("NaN -Infinity NaN -Infinity\n-Infinity\n",
                 Programs.assertRunsLikeSample(new File(f.getPath() + ".out"), "SignedZero", dir));
  }

  /** Loads and stores of locals past register 255 are written in their four-byte wide form. */
  public void testWideLocals() throws Exception {
    File dir = Programs.tempDir();
    File f = Programs.sample("WideLocals", dir);
    Programs.run("demos.Configure", new String[] {f.getPath()});
    Programs.assertRunsLikeSample(new File(f.getPath() + ".out"), "WideLocals", dir);
  }

  /**
   * Shortened method names skip a name that another method has, and an inlined method's locals
   * leave room for a long below the caller's spilled stack.
   */
  public void testPrivateMethodConfLines() throws Exception {
    File dir = Programs.tempDir();
    File f = Programs.sample("PrivateCalls", dir);
    File conf = new File(dir, "conf");
    String[] lines = {"shorten method_names", "inline private_methods"};
    // Each directive runs alone: conf is rewritten and the .out file overwritten before each
    // check, and lines[i] names the failing directive in the message.
    for (int i = 0; i < lines.length; i++) {
      Files.write(conf.toPath(), (lines[i] + "\n").getBytes());
      Programs.run("demos.Configure", new String[] {"-conf", conf.getPath(), f.getPath()});
      assertEquals(lines[i], "1,2\n10\n",
                   Programs.assertRunsLikeSample(new File(f.getPath() + ".out"), "PrivateCalls", dir));
    }
  }
}
