/*
 * Runs each analysis program's main on a sample class copied into a fresh temporary directory. It
 * checks the printed output by exact line or by pattern, and for some programs the files they
 * write. run hands the arguments to Programs.run with no working directory. runIn passes dir,
 * which is needed where a program resolves bare names such as forloop or LocalHashtable, or writes
 * dot and output files where it runs.
 */
package demos;

import Dortarex.Tests.Programs;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

/**
 * The class-file analysis programs of demos/ and util/, each run through its main on a sample
 * class. Programs that write into the working directory run in a JVM of their own started there.
 */
public class AnalysisProgramsTest extends TestCase {

  /**
   * Set anew by setUp before every test, so samples and written files never carry over between
   * tests.
   */
  private File dir;

  protected void setUp() throws Exception {
    dir = Programs.tempDir();
  }

  /**
   * Copies the named sample into dir and returns its path. The tests use the ".class" suffix of
   * that path to build method specifiers.
   */
  private String sample(String name) throws Exception {
    return Programs.sample(name, dir).getPath();
  }

  private static String run(String className, String[] args) throws Exception {
    return Programs.run(className, args);
  }

  /** Runs className with args in a new JVM whose working directory is dir. */
  private String runIn(String classPath, String className, String[] args) throws Exception {
    // The arguments are copied into an ArrayList because the list from Arrays.asList has a fixed
    // size, and add(0, ...) on it would throw.
    List cmd = new ArrayList(Arrays.asList(args));
    cmd.add(0, className);
    return Programs.javaIn(dir, classPath, (String[]) cmd.toArray(new String[0]));
  }

  private static void assertLine(String line, String out) {
    // The output is split on \r?\n so that CRLF output still matches, and contains compares whole
    // lines, so a line that only holds the expected text as a substring fails.
    assertTrue(line + " not in:\n" + out, Arrays.asList(out.split("\r?\n")).contains(line));
  }

  public void testPrintMethod() throws Exception {
    // Only the copy's side effect is needed here: PrintMethod gets the name relative to dir, which
    // is its working directory.
    sample("forloop");
    String out = runIn(Programs.classPath(), "demos.PrintMethod", new String[] {
        "forloop.class.main([Ljava/lang/String;)V"});
    assertTrue(out, out.contains("method:method<acc==0x9,main,(java.lang.String[])void,"));
    // instGraph.dot lands in dir only because runIn made dir the working directory.
    String dot = new String(Files.readAllBytes(new File(dir, "instGraph.dot").toPath()));
    // the loop's test branches out of the loop to the return
    assertTrue(dot, dot.contains("[label=\"BRANCH \"]"));
  }

  public void testPrintMethods() throws Exception {
    String f = sample("forloop");
    String out = run("demos.PrintMethods", new String[] {f});
    // Cutting 5 characters drops "class" but keeps the dot, so ".../forloop.class" becomes
    // ".../forloop.main([Ljava/lang/String;)V".
    assertLine(f.substring(0, f.length() - 5) + "main([Ljava/lang/String;)V", out);
  }

  public void testCFG() throws Exception {
    sample("LocalHashtable");
    String out = runIn(Programs.classPath(), "demos.CFG", new String[] {"LocalHashtable"});
    // The expected file name joins the package and class with underscores, then adds the method
    // name and its readable signature.
    assertTrue(new File(dir, "Dortarex_Tests_TestClasses_LocalHashtable_put"
                        + "(java.lang.Object,java.lang.Object)java.lang.Object.cfg.dot").exists());
    // the constructor allocates new Entry[11], an array of a bound the analysis finds
    assertTrue(out, out.matches("(?s).*\nanewarray .* bounded\\[11\\] .*"));
  }

  public void testStaticArrayBounds() throws Exception {
    sample("LocalHashtable");
    String out = runIn(Programs.classPath(), "demos.StaticArrayBounds",
                       new String[] {"LocalHashtable.class"});
    assertTrue(out, out.contains("anewarray \nisBounded:true\n  11\n"));
  }

  public void testFindMergingStore() throws Exception {
    String out = run("demos.FindMergingStore", new String[] {sample("Finally")});
    assertLine("finallyTest1 astore_2 3", out);
  }

  public void testFindException() throws Exception {
    String out = run("demos.FindException", new String[] {
        sample("ExceptionTester5"), "java/io/FileNotFoundException"});
    assertLine("exc:exc<14,24,27,java/io/FileNotFoundException>", out);
  }

  public void testCountInstructions() throws Exception {
    File list = new File(dir, "list");
    FileWriter w = new FileWriter(list);
    // The list names forloop without an extension, and the ".class" argument passed below is the
    // suffix that goes with it.
    w.write(new File(dir, "forloop").getAbsolutePath() + "\n");
    w.close();
    // The sample is copied after the list is written; only both existing before the run matters.
    sample("forloop");
    String out = run("demos.CountInstructions", new String[] {list.getAbsolutePath(), ".class"});
    // <init>: aload_0, invokespecial, return; main: 7 instructions
    assertLine("TOTAL:10", out);
  }

  /** CompareSizes looks its list and files up as resources, so "/" goes on the class path. */
  public void testCompareSizes() throws Exception {
    File small = new File(dir, "A.small"), big = new File(dir, "A.big");
    // The same A prefix gets two suffixes, so forloop's bytes become A.small and LocalHashtable's
    // become A.big, and the list's single entry A stands for both.
    Programs.sample("forloop", dir).renameTo(small);
    Programs.sample("LocalHashtable", dir).renameTo(big);
    File list = new File(dir, "list");
    FileWriter w = new FileWriter(list);
    w.write(new File(dir, "A").getAbsolutePath() + "\n");
    w.close();
    // The extra class-path entry "/" is appended after the project class path.
    String out = runIn(Programs.classPath() + File.pathSeparator + "/", "demos.CompareSizes",
                       new String[] {list.getAbsolutePath(), "small", "big"});
    // small.length() is read after the rename, so the expected file size is that of the renamed
    // copy.
    assertLine("filesize " + small.getAbsolutePath() + ":" + small.length(), out);
    // forloop's graphs: ENTRY, EXIT and 3 instructions in <init>, 7 in main
    assertLine("codesize " + small.getAbsolutePath() + ":14", out);
  }

  public void testDataFlow() throws Exception {
    String f = sample("ExceptionTester1");
    // Every framework is run on the same sample, but only StackMonitorFramework's output is
    // checked here.
    String[] frameworks = {"LiveVariablesFramework", "LiveVariablesSpanFramework",
        "StackMonitorFramework", "UpperBoundFramework", "AvailableExpressionFramework",
        "AllocationRateFramework", "TestFramework"};
    for (int i = 0; i < frameworks.length; i++) {
      String out = run("demos.DataFlow", new String[] {f, "ValvoRia.dataflow." + frameworks[i]});
      if (frameworks[i].equals("StackMonitorFramework"))
        assertLine("SMF.openFile1 size:23", out);
    }
  }

  public void testAvailableExpressionsWithDeadStore() throws Exception {
    String out = run("demos.DataFlow", new String[] {sample("DeadStore"),
        "ValvoRia.dataflow.AvailableExpressionFramework"});
    assertLine("SMF.sq size:8", out);
  }

  public void testAllocationRate() throws Exception {
    Programs.install(new File(sample("ExceptionTester1")), "ExceptionTester1", dir);
    String out = runIn(Programs.classPath(), "demos.AllocationRate", new String[] {
        "-r", "Dortarex/Tests/TestClasses/ExceptionTester1"});
    // new FileInputStream is sized through its superclasses up to java.lang.Object
    assertLine("method        : Dortarex/Tests/TestClasses/ExceptionTester1_openFile1_()void", out);
  }

  public void testAllocationRateInterprocedural() throws Exception {
    String main = "Dortarex/Tests/TestClasses/DeadStore_main_(java.lang.String[])void";
    String out = runIn(Programs.classPath(), "demos.AllocationRate", new String[] {
        "-i", "20", "Dortarex/Tests/TestClasses/DeadStore"});
    assertLine("method        : " + main, out);
    // The output/20 directory matches the "-i" value 20 given above.
    assertTrue(new File(dir, "output/20/" + main + "_.dat").isFile());
  }

  public void testGetSize() throws Exception {
    String out = run("util.GetSize", new String[] {"Dortarex.Tests.TestClasses.LocalHashtable$Entry"});
    // Entry holds three references: key, value, next
    assertLine("Dortarex.Tests.TestClasses.LocalHashtable$Entry 12", out);
  }

  public void testBound() throws Exception {
    String f = sample("forloop");
    // Cutting 6 characters drops ".class", so ".../forloop.class" becomes ".../forloop.main".
    String out = run("demos.Bound", new String[] {f.substring(0, f.length() - 6) + ".main"});
    assertLine("getLongestPath:7", out);
  }

  public void testSignatureTest() throws Exception {
    String out = run("Dortarex.Signature$Test", new String[0]);
    assertLine("method (ZZ[Ljava/lang/Object;)Z ==> (boolean,boolean,java.lang.Object[])boolean", out);
  }
}
