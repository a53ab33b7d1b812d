/*
 * Runs each graph-library demo's main, with at most one argument, and checks lines that its
 * computation decides, such as edge counts, depth-first numbers, dominators, frontiers and paths.
 * The output is searched with multiline regexes so that ^ and $ anchor each line. Where a demo
 * prints several numbered tests, the output is first cut at the wanted test's header so that lines
 * from earlier tests cannot match.
 */
package demos;

import Dortarex.Tests.Programs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.regex.Pattern;

import junit.framework.TestCase;

/**
 * The graph-library programs, each run through its main as a user runs it, checked on a line that
 * its computation decides. Vertices print with identity hash codes, matched here as \d+.
 */
public class GraphProgramsTest extends TestCase {

  private static String run(String className, String arg) throws Exception {
    // A null argument gives an empty argument array, not an array holding null.
    return Programs.run(className, arg == null ? new String[0] : new String[] {arg});
  }

  private static void assertLine(String regex, String out) {
    assertTrue("no line " + regex + " in:\n" + out,
               Pattern.compile(regex, Pattern.MULTILINE).matcher(out).find());
  }

  public void testAdmission() throws Exception {
    // test 3: no multiple edges and no loops leave 5 of the 12 edges
    String out = run("demos.Admission", "3");
    // If "Test 3" is missing, indexOf returns -1 and substring throws, so the test fails rather
    // than searching the whole output.
    assertLine("^   EDGES \\(5\\)$", out.substring(out.indexOf("Test 3")));
  }

  public void testGraphFundamentals() throws Exception {
    String out = run("demos.GraphFundamentals", "12");
    assertLine("^\tVERTEX V6 \\d+ dfn:2/3   idom:V4 ", out);
  }

  public void testTreeFundamentals() throws Exception {
    // test 13: the depth first spanning tree of the tree V1(V2, V3(V4))
    String out = run("demos.TreeFundamentals", null);
    out = out.substring(out.indexOf("Test 13"));
    assertLine("^\tVERTEX V3 \\d+ dfn:3/6$", out);
    assertLine("^\tVERTEX V4 \\d+ dfn:4/5$", out);
  }

  public void testRoleFundamentals() throws Exception {
    String out = run("demos.RoleFundamentals", "7");
    assertLine("^\tVERTEX V3 \\d+ dfn:3/4   idom:V2 ", out);
  }

  public void testObserverFundamentals() throws Exception {
    String out = run("demos.ObserverFundamentals", null);
    out = out.substring(out.indexOf("Test 21"));
    assertLine("^\tVERTEX V6 \\d+ dfn:2/3   idom:V3 ", out);
  }

  public void testMST() throws Exception {
    // Kruskal takes dfw-lax (1235) and bwi-mia (946), not mia-lax (2342)
    String out = run("demos.MST", null);
    assertLine("^\tEDGE \\(dfw \\d+ -> lax \\d+\\)", out);
    assertLine("^\tEDGE \\(bwi \\d+ -> mia \\d+\\)", out);
    // No edge may join mia and lax in either direction.
    assertFalse(out, Pattern.compile("mia \\d+ -> lax|lax \\d+ -> mia").matcher(out).find());
  }

  public void testPath() throws Exception {
    String out = run("demos.Path", null);
    assertLine("^path \\[V1 \\d+ , V4 \\d+ , V6 \\d+ \\]$", out);
    assertLine("^ida path \\[V1 \\d+ , V4 \\d+ , V2 \\d+ , V5 \\d+ \\]$", out);
  }

  public void testLoops() throws Exception {
    // test 6: the directed role keeps the self-loop put back in test 5
    String out = run("demos.Loops", "6");
    // The backreference \1 requires both ends to print the same hash code, which separates a true
    // self-loop from an edge between two vertices both labelled V1.
    assertLine("^\tEDGE \\(V1 (\\d+) -> V1 \\1\\)", out);
  }

  public void testLengauerTarjan() throws Exception {
    File dir = Programs.tempDir();
    File dot = new File(dir, "LengauerTarjan.dot");
    try {
      // The JVM is started from the running java.home with dir as its working directory, so
      // LengauerTarjan.dot is written into the temporary directory; stderr is merged into the
      // output read below.
      Process p = new ProcessBuilder(new String[] {
          System.getProperty("java.home") + "/bin/java", "-cp", Programs.classPath(),
          "demos.LengauerTarjan"}).directory(dir).redirectErrorStream(true).start();
      String out = readAll(p.getInputStream());
      // The output is read before waitFor so a full pipe cannot block the child; a non-zero exit
      // fails with the output as the message.
      assertEquals(out, 0, p.waitFor());
      assertLine("^\tVERTEX L \\d+ dfn:\\d+/\\d+   idom:D ", out);
      assertLine("^\tVERTEX J \\d+ dfn:\\d+/\\d+   idom:G ", out);
      // its edges are written with ->, so the header must be a digraph's
      String text = new String(Files.readAllBytes(dot.toPath()));
      assertTrue(text, text.startsWith("digraph G {\n"));
      assertTrue(text, text.contains(" -> "));
    } finally {
      // The dot file is deleted first because File.delete removes a directory only when it is
      // empty.
      dot.delete();
      dir.delete();
    }
  }

  public void testHydra() throws Exception {
    // the post-dominator tree of the plain graph: 3 reaches the exit 7 only through 6
    String out = run("demos.Hydra", null);
    assertLine("^\tVERTEX 3 \\d+ dfn:\\d+/\\d+   ipdom:6 ", out);
    assertLine("^\tVERTEX 13 \\d+ dfn:\\d+/\\d+   ipdom:12 ", out);
  }

  public void testHydraDom() throws Exception {
    // CSE531DomTree's immediate dominators, printed after DomTree's
    String out = run("demos.HydraDom", null);
    out = out.substring(out.indexOf("GRAPH mydomTree"));
    assertLine("^\tVERTEX 9 \\d+ dfn:\\d+/\\d+   idom:3 ", out);
    assertLine("^\tVERTEX 13 \\d+ dfn:\\d+/\\d+   idom:11 ", out);
    assertLine("^\tVERTEX 7 \\d+ dfn:\\d+/\\d+   idom:1 ", out);
  }

  public void testMidTerm() throws Exception {
    String out = run("demos.MidTerm", null);
    // The frontier must list exactly H, K and B in this order, up to the end of the line.
    assertLine("^\tVERTEX B \\d+ dfn:\\d+/\\d+   idom:A fron:H \\d+,K \\d+,B \\d+$", out);
  }

  public void testTest() throws Exception {
    // trim drops the trailing line separator that the demo prints after the greeting.
    assertEquals("Hello world", run("demos.test", null).trim());
  }

  public void testAllocationVector() throws Exception {
    // the meet keeps the larger running sum at every slot
    String out = run("ValvoRia.dataflow.AllocationVector", null);
    assertLine("^0, 4, 16, 0, 5, 13, 0, 0, 13, 1, 2, 0, 14, 0, 0, 14$", out);
  }

  public void testAllocationRateBitVector() throws Exception {
    String out = run("ValvoRia.dataflow.AllocationRateBitVector", null);
    assertLine("^a1 and a2 are not comparable$", out);
  }

  private static String readAll(InputStream in) throws Exception {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    byte[] b = new byte[8192];
    // The loop stops when read returns -1 at end of stream; with this non-empty buffer read never
    // returns 0.
    for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
    // The bytes are decoded with the platform's default charset.
    return buf.toString();
  }
}
