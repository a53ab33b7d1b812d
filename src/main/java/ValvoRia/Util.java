package ValvoRia;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Static helpers for reading run settings, converting bytes, printing vertex collections and
 * writing GraphViz DOT files.
 */
public class Util {

  private static String debug;         // contains true if debugging is enabled
  private static String compose;       // contain true if trailers are composited
  public static String useInstGraph;   // Fold instruction graph into dependency graph
  public static String optMethod;      // Name of the optimization method

  // Read the settings from the system properties
  static {
    // Properties are read once when the class loads; setting them later with System.setProperty
    // has no effect here. A missing debug means off; missing compose and useInstGraph mean on.
    debug = System.getProperty("debug");
    if (debug == null)
      debug = "false";

    compose = System.getProperty("compose");
    if (compose == null)
      compose = "true";

    useInstGraph = System.getProperty("useInstGraph");
    if (useInstGraph == null)
      useInstGraph = "true";

    // No default: getOptMethod returns null when the property is absent.
    optMethod = System.getProperty("optMethod");
  }

  /**
   * Return true if debugging is enabled
   * @return boolean:
   */
  public static boolean isDebug() {
    // Only the exact lowercase text "true" turns a flag on; "TRUE" or "yes" count as off.
    return debug.equals("true");
  }
  
  /**
   * Return true if the instruction graph is used
   * @return boolean:
   */
  public static boolean useInstGraph() {
    // useInstGraph is a public field and may be reassigned; it must not be null when this runs.
    return useInstGraph.equals("true");
  }
  
  /**
   * Return true if the role trailers are composited
   * @return boolean:
   */
  public static boolean compose() {
    return compose.equals("true");
  }

  /**
   * Return the optimization method used. 
   * @return String:
   */
  public static String getOptMethod() {
    return optMethod;
  }

  /**
   * Return an unsigned byte into an int
   * @param val byte:
   * @return int:
   */
  public static int unsignedByteToInt(byte val) {
    // Maps -128..-1 onto 128..255, e.g. -1 gives 255 and -128 gives 128; the result is always
    // 0..255.
    if (val >= 0)
      return val;
    else
      return 256 + val;
  }

  /**
   * Left-pads the lowercase hex of i with zeros to size characters, e.g. fmtHex(4, 171) gives
   * "00ab". At most seven zeros are added, and text already at or over size is returned as is.
   */
  public static String fmtHex(int size, int i) {
    String val = Integer.toString(i, 16);
    switch (size - val.length()) {
    case 7:
      val = "0000000" + val;
      break;
    case 6:
      val = "000000" + val;
      break;
    case 5:
      val = "00000" + val;
      break;
    case 4:
      val = "0000" + val;
      break;
    case 3:
      val = "000" + val;
      break;
    case 2:
      val = "00" + val;
      break;
    case 1:
      val = "0" + val;
      break;
    }
    return val;

  }
  public static String fmtHex(int size, byte val) {
    // The byte is widened as unsigned, so fmtHex(2, (byte) -1) gives "ff" rather than a
    // sign-extended value.
    int i = unsignedByteToInt(val);
    return fmtHex(size, i);
  }

  public static String byteToString(byte b) {
    byte [] ba = new byte[1];
    ba[0] = b;
    String result;
    // Printable ASCII 32..126 is kept; every other byte, including all negative ones, shows as
    // ".".
    if (b >=  32 && b <=  126)
      result = new String(ba);
    else
      result = ".";
    return result;
  }
  // Combine four bytes, high order first, into an int
  public static int bytesToInt(byte [] ba, int s) {
    // Reads ba[s] to ba[s+3]. A top byte of 0x80 or more yields a negative int, e.g. ff ff ff fe
    // gives -2.
    return (unsignedByteToInt(ba[s]) << 24) | 
    (unsignedByteToInt(ba[s+1]) << 16)| 
    (unsignedByteToInt(ba[s+2]) <<  8)| 
	(unsignedByteToInt(ba[s+3]) << 0);
  }

  public static short bytesToShort(byte [] ba, int s) {
    // High byte first: bytes 80 01 give (short) 0x8001, which is -32767; unsignedShortToInt turns
    // that into 32769.
    return (short) ((unsignedByteToInt(ba[s]) << 8) | (unsignedByteToInt(ba[s+1])));
  }

  /**
   * Return an unsigned short into an int
   * @param b short:
   * @return int:
   */
  public static int unsignedShortToInt(short b) {
    // Maps -32768..-1 onto 32768..65535, e.g. -1 gives 65535.
    if (b >= 0)
      return b;
    else
      return 65536 + b;
  }

  /**
   * Return true if the class of the objects match.
   * @param vertices Iterator:
   * @param v Object:
   * @return boolean:
   */
  public static boolean contains(Iterator vertices, Object v) {
    // Matches on the exact runtime class; subclasses and equal objects of another class do not
    // count. Stops at the first match, leaving the iterator partly consumed. v must be non-null.
    Class vClass = v.getClass();
    while (vertices.hasNext())
      if (vertices.next().getClass() == vClass)
        return true;

    return false;
  }

  /**
   * Return true if the class of *all* objects is the same as v.
   * @param vertices Iterator:
   * @param v Object:
   * @return boolean:
   */
  public static boolean containsOnly(Iterator vertices, Object v) {
    Class vClass = v.getClass();
    while (vertices.hasNext()) {
      Object next = vertices.next();
      // A null element counts as a mismatch; an empty iterator gives true.
      if (next == null || next.getClass() != vClass)
        return false;
    }

    return true;
  }

  /**
   * Return true if the class of *all* objects is the same as v.
   * @param c Collection:
   * @param v Object:
   * @return boolean:
   */
  public static boolean containsOnly(Collection c, Object v) {
    return containsOnly(c.iterator(), v);
  }

  /**
   * The enumerator only refers to the contents of the vertices.
   * This creates an enumeration object where each element refers
   * to the contents of the vertex in the original vector.
   * @param vector Vector:
   * @return Enumeration:
   */
  public static Enumeration enumerateContents(Vector vector) {
    // The copy is taken now, so later changes to vector are not seen through the returned
    // enumeration. Every element must be a Vertex.
    Vector result = new Vector(vector.size());
    Enumeration vertices = vector.elements();
    while (vertices.hasMoreElements()) {
      Vertex vertex = (Vertex) vertices.nextElement();
      result.addElement(vertex.getContents());
    }

    return result.elements();
  }

  /**
   * Return a string representation of the contents.
   * @param vertices Enumeration:
   * @return String:
   */
  public static String printContents(Enumeration vertices) {
    // Contents only, joined by "," with no space; empty input gives "". A Vector argument picks
    // the Vector overload and lands here, while List and Collection go to the Iterator form.
    String output = "";
    while (vertices.hasMoreElements()) {
      Vertex vertex = (Vertex) vertices.nextElement();
      output += vertex.getContents();
      if (vertices.hasMoreElements())
        output += ",";
    }

    return output;
  }

  /**
   * Return a string representation of the contents.
   * @param vertices Vector:
   * @return String:
   */
  public static String printContents(Vector vertices) {
    return printContents(vertices.elements());

  }
  /**
   * Return a string representation of the contents.
   * @param vertices Collection:
   * @return String:
   */
  public static String printContents(Collection vertices) {
    return printContents(vertices.iterator());
  }

  /**
   * Return a string representation of the contents.
   * @param iter Iterator:
   * @return String:
   */
  public static String printContents(Iterator iter) {
    String output = "";
    while (iter.hasNext()) {
      Vertex vertex = (Vertex)iter.next();
      // Each entry also carries the identity hash of its contents, so equal-looking contents can
      // be told apart.
      output += vertex.getContents() + " " + System.identityHashCode(vertex.getContents());
      if (iter.hasNext())
        output += ",";
    }

    return output;
  }

  /**
   * Return a string representation of the contents.
   * @param vertices List:
   * @return String:
   */
  public static String printContents(List vertices) {
    return printContents(vertices.iterator());
  }

  /**
   * Return a string representation of the vertex.
   * @param vertex Vertex:
   * @return String:
   */
  public static String printContents(Vertex vertex) {
    // A null vertex gives null, not the text "null".
    if (vertex == null)
      return null;
    else
      return vertex.getContents().toString();
  }

  /**
   * Return the contents of the vertices.
   * @param iter Iterator:
   * @return Iterator:
   */
  public static Iterator getContents(Iterator iter) {

    // A snapshot taken eagerly; the source iterator is exhausted on return.
    List ret = new ArrayList();

    while (iter.hasNext()) {
      Vertex v = (Vertex) iter.next();
      ret.add(v.getContents());
    }

    return ret.iterator();
  }

  /**
   * Output the objects with their identity hashcode.
   * @param iter Iterator:
   * @return String:
   */
  public static String printIdentityHashCode(Iterator iter) {
    String result = "[";
    while (iter.hasNext()) {
      Object v = iter.next();
      result += v + " " + System.identityHashCode(v);
      if (iter.hasNext())
        result += ",";
    }

    result += "]";
    return result;
  }

  /**
   * Output the objects with their identity hashcode.
   * @param set Collection:
   * @return String:
   */
  public static String printIdentityHashCode(Collection set) {
    return printIdentityHashCode(set.iterator());
  }

  /**
   * Return the keys associated with a hashtable.
   * @param hashtable Hashtable:
   * @return String:
   */
  public static String printKeys(Hashtable hashtable) {
    // Keys come out in hash order, separated by ", "; the HashMap version below uses "," with no
    // space.
    String result = "";
    Enumeration keys = hashtable.keys();
    while (keys.hasMoreElements()) {
      result += keys.nextElement();
      if (keys.hasMoreElements())
        result += ", ";
    }

    return result;
  }

  /**
   * Return the keys associated with a hashmap.
   * @param hashmap HashMap:
   * @return String:
   */
  public static String printKeys(HashMap hashmap) {
    String result = "";

    for (Iterator iter = hashmap.keySet().iterator(); iter.hasNext();  ) {
      result += iter.next();
      if (iter.hasNext())
        result += ",";
    }

    return result;
  }

  /**
   * Create a new Enumeration object that can be used
   * independent of the original enumeration.
   * @param e Enumeration:
   * @return Enumeration:
   */
  public static Enumeration copyEnumeration(Enumeration e) {
    // Drains e; afterwards the original has no elements left and only the returned copy can be
    // read.
    Vector v = new Vector();
    while (e.hasMoreElements())
      v.addElement(e.nextElement());

    return v.elements();
  }

  // Converters to GraphViz DOT format
  /**
   * Create a file containing the DOT representation of the
   * graph.  The file name is "graph.dot".
   * @param graph Graph:
   */
  public static void toDot(Graph graph) throws IOException {
    Util.toDot("graph", graph);
  }

  /**
   * Create a file containing the DOT representation of the
   * graph.  The file name is "fname.dot".
   * @param fname String:
   * @param graph Graph:
   */
  public static void toDot(String fname, Graph graph) throws IOException {
    Graph[] graphs = new Graph[1];
    graphs[0] = graph;
    Util.toDot(fname, fname, graphs);
  }

  /**
   * Create a file containing the DOT representation of the
   * graph.  The file name is "fname.dot".
   * @param fname String:
   * @param name String:
   * @param graph Graph:
   */
  public static void toDot(String fname, String name, Graph graph) throws IOException {
    Graph[] graphs = new Graph[1];
    graphs[0] = graph;
    Util.toDot(fname, name, graphs);
  }

  /**
   * Create a file containing the DOT representation of the
   * list of graphs.  The file name is "fname.dot".
   * @param fname String:
   * @param name String:
   * @param graphs Graph[]:
   */
  public static void toDot(String fname, String name, Graph[] graphs) throws IOException {
    // The header kind and page size come from graphs[0] alone, so graphs must hold at least one
    // graph. Text is written in the platform default charset.
    fname += ".dot";

    System.out.println("Creating " + fname);
    FileOutputStream fos = new FileOutputStream(fname);
    OutputStreamWriter osw = new OutputStreamWriter(fos);

    // Set up the header
    if (graphs[0].hasRole(DirectedGraph.graphProperties.graphType)) {
      Util.writeDigraphDotHeader(osw, name, graphs[0].numVertices());
    } else {
      Util.writeDotHeader(osw, name, graphs[0].numVertices());
    }

    // Output the graphs
    Util.toDot(osw, graphs);

    // Close it up
    osw.write("}\n");
    // Closing the writer also closes fos.
    osw.close();
    fos.close();
  }

  /**
   * Add each non-empty graph to the output file as a subcluster.
   * @param osw OutputStreamWriter:
   * @param graphs Graph[]:
   */
  public static void toDot(OutputStreamWriter osw, Graph[] graphs) throws IOException {
    // node_count runs across all graphs so every node name is unique in the file. Empty graphs are
    // skipped but keep their index, e.g. sizes 3, 0, 2 give cluster0 with node0..node2 and
    // cluster2 with node3..node4.
    int node_count = 0;

    for (int i = 0; i < graphs.length; i++ )
      if (graphs[i].numVertices() > 0) {
        osw.write("subgraph cluster" + i + " {\n");

        osw.write("node [height=.8];\n");
        osw.write("node [width=.75];\n");
        osw.write("node [fontsize=64];\n");

        // The callee counts on its own copy, so the running total is advanced here.
        Util.toDot(osw, graphs[i], node_count);
        node_count += graphs[i].numVertices();

        osw.write("label =\"" + graphs[i].getName() + "\"\n");
        osw.write("}\n");
      }
  }

  /**
   * Create a file containing the DOT representation of the
   * tree.  The file name is "tree.dot".
   * @param tree Tree:
   */
  public static void toDot(Tree tree) throws IOException {
    Util.toDot("tree", tree);
  }

  /**
   * Create a file containing the DOT representation of the
   * tree.  The file name is "name.dot".
   * @param name String:
   * @param tree Tree:
   */
  public static void toDot(String name, Tree tree) throws IOException {
    Tree[] trees = new Tree[1];
    trees[0] = tree;
    Util.toDot(name, trees);
  }

  /**
   * Create a file containing the DOT representation of the
   * list of trees.  The file name is "name.dot".
   * @param name String:
   * @param trees Tree[]:
   */
  public static void toDot(String name, Tree[] trees) throws IOException {
    int node_count = 0;
    String fname = name + ".dot";

    System.out.println("Creating " + fname);
    FileOutputStream fos = new FileOutputStream(fname);
    OutputStreamWriter osw = new OutputStreamWriter(fos);
    // Trees are always written as digraphs.
    Util.writeDigraphDotHeader(osw, name, trees[0].numVertices());

    for (int i = 0; i < trees.length; i++ )
      if (trees[i].numVertices() > 0) {
        osw.write("subgraph cluster" + i + " {\n");

        osw.write("node [height=.8];\n");
        osw.write("node [width=.75];\n");
        osw.write("node [fontsize=64];\n");

        Util.toDot(osw, trees[i], node_count);
        node_count += trees[i].numVertices();

        osw.write("label =\"" + trees[i].getName() + "\"\n");
        osw.write("}\n");
      }

    osw.write("}\n");
    osw.close();
    fos.close();
  }

  /**
   * Write the dot header file.
   * @param osw OutputStreamWriter:
   * @param fname String:
   * @exception IOException:
   */
  public static void writeDotHeader(OutputStreamWriter osw, String fname) throws IOException {
    osw.write("graph G {\n");
    writeDotHeader2(osw, fname, 0);
  }

  /**
   * Write the dot header file.
   * @param osw OutputStreamWriter:
   * @param fname String:
   * @param size int:
   * @exception IOException:
   */
  public static void writeDotHeader(OutputStreamWriter osw, String fname, int size) throws IOException {
    osw.write("graph G {\n");
    writeDotHeader2(osw, fname, size);
  }

  /**
   * Write the digraph dot header file.
   * @param osw OutputStreamWriter:
   * @param fname String:
   * @param size int:
   * @exception IOException:
   */
  public static void writeDigraphDotHeader(OutputStreamWriter osw, String fname, int size) throws IOException {
    osw.write("digraph G {\n");
    writeDotHeader2(osw, fname, size);
  }

  /**
   * Write the label and page layout settings of the dot header.
   * The page size grows with the number of vertices.
   * @param osw OutputStreamWriter:
   * @param fname String:
   * @param size int:
   * @exception IOException:
   */
  public static void writeDotHeader2(OutputStreamWriter osw, String fname, int size) throws IOException {
    osw.write("label = \"" + fname + "\"\n");
    osw.write("ratio = fill\n");
    osw.write("page = \"8.5,11\"\n");

    // Under 75 vertices the drawing is 7.5 by 10 inches, 75..199 gives 7.5 by 20, and 200 or more
    // gives 7.5 by 40.
    if ((size >= 75) && (size < 200)) {
      osw.write("size = \"7.5,20\"\n");
    } else if (size >= 200) {
      osw.write("size = \"7.5,40\"\n");
    } else {
      osw.write("size = \"7.5,10\"\n");
    }
  }

  /**
   * Write the DOT nodes and edges of the graph, numbering from zero.
   * @param osw OutputStreamWriter:
   * @param graph Graph:
   * @exception IOException:
   */
  public static void toDot(OutputStreamWriter osw, Graph graph) throws IOException {
    Util.toDot(osw, graph, 0);
  }

  /**
   * Write the DOT nodes and edges of the tree, numbering from zero.
   * @param osw OutputStreamWriter:
   * @param tree Tree:
   * @exception IOException:
   */
  public static void toDot(OutputStreamWriter osw, Tree tree) throws IOException {
    Util.toDot(osw, tree, 0);
  }

  /**
   * Write the DOT nodes and edges of the graph.
   * @param osw OutputStreamWriter:
   * @param graph Graph:
   * @param node_count int: number of the first node
   * @exception IOException:
   */
  public static void toDot(OutputStreamWriter osw, Graph graph, int node_count) throws IOException {
    String separator = "--";
    if (graph.hasRole(DirectedGraph.graphProperties.graphType))
      separator = "->";

    // Maps each vertex to its DOT node name so edges written later use the same names; lookup
    // relies on the vertex's equals and hashCode.
    Hashtable map = new Hashtable();
    Iterator vertices = graph.getVertices();

    // Write the vertices, remembering their node names
    while (vertices.hasNext()) {
      Vertex vertex = (Vertex) vertices.next();
      map.put(vertex, "node" + node_count);
      if (vertex.getContents() instanceof BasicBlock) {
        // Double quotes become single quotes so a label cannot end the DOT string early. Basic
        // blocks are labelled with toString2, other vertices with toString.
        osw.write("node" + node_count++ + " [label=\"" + ((BasicBlock) vertex.getContents()).toString2().replace('"', '\'') + "\"]\n");
      } else {
        osw.write("node" + node_count++ + " [label=\"" + vertex.toString().replace('"', '\'') + "\"]\n");
      }
    }

    // Write the edges
    vertices = graph.getEdges();
    while (vertices.hasNext()) {
      Edge edge = (Edge) vertices.next();
      String node1 = (String) map.get(edge.getX());
      String node2 = (String) map.get(edge.getY());

      osw.write(node1 + " " + separator + " " + node2);
      osw.write(" [label=\"");
      if (edge.getContents() != null)
        osw.write(edge.getContents().toString());

      // The edge's core must be a CoreImpl, or this cast throws ClassCastException. The trailer
      // follows the contents inside the same label.
      osw.write(((CoreImpl)edge.getCore()).composeRoleTrailers());

      osw.write("\"];\n");
    }
    osw.write("\n");

    if (graph.hasRole(BasicBlockGraph.graphProperties.graphType)) {
      BasicBlockGraph bbg = BasicBlockGraph.getBasicBlockGraph(graph);
      int count = 0;

      // check the basic blocks
      vertices = bbg.getVertices();
      while (vertices.hasNext()) {
        Vertex v = (Vertex) vertices.next();
        Graph g = (Graph) v.getContents();

        // Named cluster_N with an underscore, apart from the clusterN names used per graph.
        osw.write("subgraph cluster_" + count++ + " {\n");
        Iterator inner = g.getVertices();
        while (inner.hasNext()) {
          Vertex innerV = (Vertex) inner.next();
          Vertex view = ((Graph) graph.getCore()).getVertex(innerV.getContents());
          if (view != null) {
            view = graph.getVertex(innerV.getContents());
          }
        }
        osw.write("}\n");
      }
    } else if (graph.hasRole(PathProfileGraph.graphProperties.graphType)) {
      PathProfileGraph ppg = PathProfileGraph.getPathProfileGraph(graph);
      int count = 0;

      // check the paths
      vertices = ppg.getVertices();
      while (vertices.hasNext()) {
        Vertex v = (Vertex) vertices.next();
        Graph g = (Graph) v.getContents();

        osw.write("subgraph cluster_" + count++ + " {\n");
        Iterator inner = g.getVertices();
        while (inner.hasNext()) {
          Vertex innerV = (Vertex) inner.next();
          Vertex view = ((Graph) graph.getCore()).getVertex(innerV.getContents());
          if (view != null) {
            view = graph.getVertex(innerV.getContents());
          }
        }
        osw.write("}\n");
      }
    }
  }

  /**
   * Write the DOT nodes and edges of the tree.
   * @param osw OutputStreamWriter:
   * @param tree Tree:
   * @param node_count int: number of the first node
   * @exception IOException:
   */
  public static void toDot(OutputStreamWriter osw, Tree tree, int node_count) throws IOException {
    Hashtable map = new Hashtable();

    Iterator vertices = tree.getVertices();

    while (vertices.hasNext()) {
      Vertex vertex = (Vertex) vertices.next();
      map.put(vertex, "node" + node_count);
      osw.write("node" + node_count++ + " [label=\"" + vertex.toString().replace('"', '\'') + "\"]\n");
    }

    // Write the edges
    vertices = tree.getEdges();
    while (vertices.hasNext()) {
      Edge edge = (Edge) vertices.next();
      String node1 = (String) map.get(edge.getX());
      String node2 = (String) map.get(edge.getY());
      // Tree edges carry no label and always use "->".
      osw.write(node1 + " -> " + node2 + ";\n");
    }

    osw.write("\n");
  }
}
