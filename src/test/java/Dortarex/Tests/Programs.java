/*
 * Holds the helpers the tests share. run calls a main inside this JVM and captures System.out,
 * while java and javaIn start a child JVM and collect its merged output. sample and install copy
 * class files so that an optimized class can shadow its original when it is placed first on the
 * class path.
 */
package Dortarex.Tests;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.Assert;

/**
 * Runs the project's programs for the tests: a main in this JVM with its output caught, a class
 * in a JVM of its own, and the sample classes copied out where a program may write beside them.
 */
public class Programs {

  private static final String PKG = "Dortarex.Tests.TestClasses.";

  /**
   * Runs className.main(args) and returns what it printed on System.out.
   */
  public static String run(String className, String[] args) throws Exception {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // The capture stream flushes on every println, so buf holds everything printed once main
    // returns.
    System.setOut(new PrintStream(buf, true));
    try {
      // The argument array is wrapped in Object[] so that invoke passes it as main's single
      // parameter instead of spreading it.
      Class.forName(className).getMethod("main", new Class[] {String[].class})
        .invoke(null, new Object[] {args});
    } catch (InvocationTargetException e) {
      Throwable t = e.getTargetException();
      // Unwraps the exception main threw so the test fails with it; a Throwable that is not an
      // Exception is rethrown as an Error.
      if (t instanceof Exception) throw (Exception) t;
      throw (Error) t;
    } finally {
      // The previous System.out is restored even when main throws.
      System.setOut(old);
    }
    return buf.toString();
  }

  /**
   * Runs className in a new JVM on the given class path, without verifying remote classes (a
   * rewritten class keeps its input's StackMapTable), and returns its output and errors.
   */
  public static String java(String classPath, String className) throws Exception {
    Process p = new ProcessBuilder(new String[] {
        System.getProperty("java.home") + "/bin/java",
        "-XX:+UnlockDiagnosticVMOptions", "-XX:-BytecodeVerificationRemote",
        "-cp", classPath, className}).redirectErrorStream(true).start();
    // The output is drained before waitFor, so a child that prints a lot cannot block on a full
    // pipe.
    byte[] out = readAll(p.getInputStream());
    p.waitFor();
    return new String(out);
  }

  /**
   * Runs java -cp classPath args in a new JVM working in dir, for programs that write to or read
   * from the working directory. Returns its output and errors; fails, showing the output's end,
   * unless it exits with 0.
   */
  public static String javaIn(File dir, String classPath, String[] args) throws Exception {
    List cmd = new ArrayList();
    cmd.add(System.getProperty("java.home") + "/bin/java");
    cmd.add("-cp");
    cmd.add(classPath);
    cmd.addAll(Arrays.asList(args));
    Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
    String out = new String(readAll(p.getInputStream()));
    // For a nonzero exit, the last 3000 characters become the failure message; e.g. a
    // 5000-character log shows its final 3000.
    Assert.assertEquals(out.substring(Math.max(0, out.length() - 3000)), 0, p.waitFor());
    return out;
  }

  /**
   * Runs the written class in place of sample name (installed under dir/run) and fails unless it
   * prints what the sample prints. A written class has no LineNumberTable, so its stack traces
   * show no line numbers. Returns what the sample prints.
   */
  public static String assertRunsLikeSample(File written, String name, File dir) throws Exception {
    Assert.assertTrue(written + " is empty", written.length() > 0);
    File run = install(written, name, new File(dir, "run"));
    // Expected output comes from the original samples alone; actual output puts the run directory
    // first so that its class replaces the sample.
    String expected = java(classPath(), PKG + name);
    String actual = java(run.getPath() + File.pathSeparator + classPath(), PKG + name);
    // Line numbers are stripped from the expected stack traces, turning "Foo.java:12)" into
    // "Foo.java)", to match the written class's traces.
    Assert.assertEquals(expected.replaceAll("\\.java:\\d+\\)", ".java)"), actual);
    return expected;
  }

  /**
   * Copies the compiled sample Dortarex.Tests.TestClasses.name to dir/name.class and returns it.
   */
  public static File sample(String name, File dir) throws IOException {
    File f = new File(dir, name + ".class");
    // The resource path is relative to this class's package, which holds TestClasses.
    InputStream in = Programs.class.getResourceAsStream("TestClasses/" + name + ".class");
    try {
      Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
    } finally {
      in.close();
    }
    return f;
  }

  /**
   * Puts a written class file where a JVM finds it as a sample class: under
   * dir/Dortarex/Tests/TestClasses, named name.class. Returns dir, to put first on a class path
   * that has the original samples after it.
   */
  public static File install(File written, String name, File dir) throws IOException {
    File pkg = new File(dir, "Dortarex/Tests/TestClasses");
    pkg.mkdirs();
    Files.copy(written.toPath(), new File(pkg, name + ".class").toPath(),
               StandardCopyOption.REPLACE_EXISTING);
    return dir;
  }

  /**
   * The class path of this JVM, with the original samples on it.
   */
  public static String classPath() {
    return System.getProperty("java.class.path");
  }

  public static File tempDir() throws IOException {
    return Files.createTempDirectory("dortarex-test").toFile();
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    byte[] b = new byte[8192];
    // read returns -1 at the end of the stream, which ends the loop.
    for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
    return buf.toByteArray();
  }
}
