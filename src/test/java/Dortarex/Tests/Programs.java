package Dortarex.Tests;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Runs the project's programs for the tests: a main in this JVM with its output caught, a class
 * in a JVM of its own, and the sample classes copied out where a program may write beside them.
 */
public class Programs {

  /**
   * Runs className.main(args) and returns what it printed on System.out.
   */
  public static String run(String className, String[] args) throws Exception {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try {
      Class.forName(className).getMethod("main", new Class[] {String[].class})
        .invoke(null, new Object[] {args});
    } catch (InvocationTargetException e) {
      Throwable t = e.getTargetException();
      if (t instanceof Exception) throw (Exception) t;
      throw (Error) t;
    } finally {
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
    byte[] out = readAll(p.getInputStream());
    p.waitFor();
    return new String(out);
  }

  /**
   * Copies the compiled sample Dortarex.Tests.TestClasses.name to dir/name.class and returns it.
   */
  public static File sample(String name, File dir) throws IOException {
    File f = new File(dir, name + ".class");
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
    for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
    return buf.toByteArray();
  }
}
