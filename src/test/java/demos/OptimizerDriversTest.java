/*
 * Runs the optimizer's command-line drivers on samples copied into a fresh temporary directory,
 * either through Programs.run or through javaIn, which starts a JVM whose working directory is
 * that directory. Each check reads the driver's log and any dot files it writes. Every written
 * X.class.out is then run with assertRunsLikeSample, so a transformation that changes behaviour
 * fails the test. Roles are chosen by writing their class names one per line to a .opt file.
 */
package demos;

import Dortarex.Tests.Programs;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.regex.Pattern;

import junit.framework.TestCase;

/**
 * The optimizer's drivers and the -opt file, each run through its main as a user runs it on a
 * sample copied to a temporary directory. Where a program writes a class, the written class is
 * run in place of the sample and must print what the sample prints. Programs that write dot files
 * or find the class relative to the working directory run in a JVM of their own in that
 * directory.
 */
public class OptimizerDriversTest extends TestCase {

  /**
   * The prefix turns a bare role name from a test into the fully qualified class name written to
   * the .opt file.
   */
  private static final String ROLES = "ValvoRia.optimization.";
  private static final String PKG = "Dortarex.Tests.TestClasses.";

  private File dir;

  protected void setUp() throws Exception {
    dir = Programs.tempDir();
  }

  private String javaIn(String[] args) throws Exception {
    return Programs.javaIn(dir, Programs.classPath(), args);
  }

  /** Copies sample name into dir/Dortarex/Tests/TestClasses, where a.B names find it. */
  private File sampleInPackage(String name) throws Exception {
    // The directory tree mirrors the package, so a dotted name such as
    // Dortarex.Tests.TestClasses.OneMethod maps to a path under dir.
    File pkg = new File(dir, "Dortarex/Tests/TestClasses");
    pkg.mkdirs();
    return Programs.sample(name, pkg);
  }

  private File optFile(String[] roles) throws Exception {
    File f = new File(dir, "roles.opt");
    FileWriter w = new FileWriter(f);
    // One role per line, in the order given, which is the order the test below expects them to run
    // in.
    for (int i = 0; i < roles.length; i++) w.write(ROLES + roles[i] + "\n");
    w.close();
    return f;
  }

  private void assertRunsLikeSample(File written, String name) throws Exception {
    Programs.assertRunsLikeSample(written, name, dir);
  }

  private static void assertLine(String regex, String out) {
    assertTrue("no line " + regex + " in:\n" + out,
               Pattern.compile(regex, Pattern.MULTILINE).matcher(out).find());
  }

  /** -opt F: the file's roles run in its order, and the written class runs the same. */
  public void testOptFileWithPostponeAndSplitMergingStores() throws Exception {
    File f = Programs.sample("OneMethod", dir);
    String out = Programs.run("Dortarex.ClassFile", new String[] {
        "-opt", optFile(new String[] {"PostponeInstructionOptimization", "SplitMergingStores"})
        .getPath(), f.getPath()});
    int pio = out.indexOf("PIO-1 optimizing main");
    // If the SMS line is absent, indexOf returns -1 and the comparison fails, just as it does when
    // PIO runs second.
    assertTrue(out, pio >= 0 && pio < out.indexOf("SMS-1 optimizing main"));
    // the println ending both branches is moved into one copy before the return
    assertLine("^\tpio1-PREPENDING return WITH invokevirtual$", out);
    // The written class appears next to the input with ".out" appended to its name.
    assertRunsLikeSample(new File(dir, "OneMethod.class.out"), "OneMethod");
  }

  /** demos.Optimize -conf F a.B.m(desc): one method, written to a/B.class.out. */
  public void testOptimizeMethod() throws Exception {
    sampleInPackage("OneMethod");
    File conf = new File(dir, "remove.conf");
    Files.write(conf.toPath(), "remove source_file_attribute\n".getBytes());
    String out = javaIn(new String[] {"demos.Optimize", "-conf", conf.getPath(),
                                      PKG + "OneMethod.main([Ljava/lang/String;)V"});
    assertLine("^DONE optimizing main$", out);
    assertRunsLikeSample(new File(dir, "Dortarex/Tests/TestClasses/OneMethod.class.out"),
                         "OneMethod");
  }

  /** demos.Optimize -opt F a.B.class: the whole class, with the file's roles. */
  public void testOptimizeClassWithOptFile() throws Exception {
    sampleInPackage("SwitchStatement3");
    String out = javaIn(new String[] {"demos.Optimize", "-opt",
        optFile(new String[] {"PostponeInstructionOptimization"}).getPath(),
        PKG + "SwitchStatement3.class"});
    // the three stores of result before "return result" become one
    assertLine("^\tpio1-PREPENDING aload_1 WITH astore_1$", out);
    assertRunsLikeSample(new File(dir, "Dortarex/Tests/TestClasses/SwitchStatement3.class.out"),
                         "SwitchStatement3");
  }

  /** demos.Temp path/B.m: dot files before, after and of the expressions, and B.class.out. */
  public void testTemp() throws Exception {
    Programs.sample("OneMethod", dir);
    // The bare "OneMethod.main" is resolved against the working directory, which is why this
    // driver runs through javaIn.
    javaIn(new String[] {"demos.Temp", "OneMethod.main"});
    String[] dots = {"BEFORE.instGraph.dot", "AFTER.instGraph.dot", "EG.dot"};
    for (int i = 0; i < dots.length; i++)
      assertTrue(dots[i], new File(dir, dots[i]).length() > 0);
    assertRunsLikeSample(new File(dir, "OneMethod.class.out"), "OneMethod");
  }

  /** ValvoRia.IntervalGraph -classfile path/B.m: the loop's body has the loop test as head. */
  public void testIntervalGraph() throws Exception {
    Programs.sample("forloop", dir);
    javaIn(new String[] {"ValvoRia.IntervalGraph", "-classfile", "forloop.main"});
    assertTrue(new File(dir, "BEFORE.instGraph.dot").length() > 0);
    String after = new String(Files.readAllBytes(new File(dir, "AFTER.instGraph.dot").toPath()));
    // The regex requires the iinc node's line in the AFTER graph to show iload_1 as its head, the
    // loop test it jumps back to.
    assertLine("\"claz_iinc 1 by 1 \\d+ .* head:iload_1 ", after);
    // The return lies outside the loop, so its head is the interval that starts at ENTRY.
    assertLine("\"return \\d+ .* head:ENTRY ", after);
  }

  /**
   * demos.Optimization X.class any: dot files of each method, then X.class.out. ExceptionTester4's
   * code moves when written, so a LineNumberTable kept from the input would not load.
   */
  public void testOptimization() throws Exception {
    Programs.sample("ExceptionTester4", dir);
    javaIn(new String[] {"demos.Optimization", "ExceptionTester4.class", "any"});
    assertTrue(new File(dir, "openFile4.cfg.dot").length() > 0);
    assertRunsLikeSample(new File(dir, "ExceptionTester4.class.out"), "ExceptionTester4");
  }

  /** demos.ChangeCompressor 1 path/X.class.m: negates the if_icmplt at 29; runs the same. */
  public void testChangeCompressor() throws Exception {
    File f = Programs.sample("OneMethod", dir);
    String out = Programs.run("demos.ChangeCompressor",
                              new String[] {"1", f.getPath() + ".main"});
    // The expected line pins offset 0 of the change list to the if_icmplt at 29.
    assertLine("^0 if_icmplt io:29$", out);
    assertRunsLikeSample(new File(dir, "OneMethod.class.out"), "OneMethod");
  }
}
