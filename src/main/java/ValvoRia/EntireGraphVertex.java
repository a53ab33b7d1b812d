/*
 * Advice that copies a block of instructions onto edges of an InstructionGraph. before() targets
 * the edges leaving the vertex whose contents match the wrapped graph's root, and first stores the
 * offset in local 0. after() targets the incoming edges of the exit vertex's predecessors. Each
 * edge gets its own list of clones, with return and bogus instructions dropped, handed to
 * insertInstructions2; insert() only logs.
 */
package ValvoRia;

import Dortarex.Instructions.BogusInstruction;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.Java.clazcode.ClazISTORE;
import Dortarex.Instructions.ReturnInstruction;
import Dortarex.expr.ExpressionValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**  Advisable that inserts copies of instructions on the entry and exit
 *   edges of an instruction graph.
 */
public class EntireGraphVertex implements Advisable {

  static boolean debug = Util.isDebug();
 
  Graph graph;

  EntireGraphVertex(Graph graph) { 
    this.graph = graph;
  }

  public void insert(InstructionGraph clazz,List code) {
    if (debug)
      System.out.println("IN EGV INSERT");
  }

  public void before(InstructionGraph clazz,List code,Integer offset) {
    if (debug)
      System.out.println("IN EGV BEFORE offset:"+offset);
      
    // A new list is built for each edge, so no instruction object is inserted on two edges.
    EdgeIterator eIter = getBeforeEdges(clazz);
    while(eIter.hasNext()) {
      // store the offset in localvar0
      List newInstructions = new ArrayList();
      // The constant instruction is chosen to hold the whole offset.
      newInstructions.add(new ExpressionValue(offset.intValue()).toInstruction());
      newInstructions.add(new ClazISTORE(0));
      Iterator instIter = code.iterator();
      while(instIter.hasNext()) {
        Instruction i = (Instruction)instIter.next();
        // Return and bogus instructions are left out, and all others are cloned from code, which
        // itself is not altered.
        if (i instanceof ReturnInstruction || i instanceof BogusInstruction)
          continue; 
        newInstructions.add(i.clone());
      }      
      clazz.insertInstructions2(eIter.nextEdge(),newInstructions.iterator());
    }

  }

  public void after(InstructionGraph clazz,List code) {
    if (debug)
      System.out.println("IN EGV AFTER");

    EdgeIterator eIter = getAfterEdges(clazz);

    while(eIter.hasNext()) {
      List newInstructions = new ArrayList();
      Iterator instIter = code.iterator();
      while(instIter.hasNext()) {
        Instruction i = (Instruction)instIter.next();
        if (i instanceof ReturnInstruction || i instanceof BogusInstruction)
          continue; 
        newInstructions.add(i.clone());
      }      
      clazz.insertInstructions2(eIter.nextEdge(),newInstructions.iterator());
    }
  }
  
  private EdgeIterator getBeforeEdges(InstructionGraph clazz) {
    return DirectedGraph.getDirectedVertex(
               clazz.getVertex(
                   graph.getRoot().getContents()
               )).getOutgoingEdges();
  }

  /**
   * Collects edges two steps back from the exit: for A -> B -> exit, B is a predecessor of the
   * exit, so A -> B is collected rather than B -> exit.
   */
  private EdgeIterator getAfterEdges(InstructionGraph clazz) {

    List l = new ArrayList();

VertexIterator vIter = DirectedGraph.getDirectedVertex(clazz.getExit()).getIncomingVertices();
while(vIter.hasNext()) {
  Iterator incoming = DirectedGraph.getDirectedVertex(
                      vIter.nextVertex()).getIncomingEdges();
                      
  while(incoming.hasNext()) {
    l.add((Edge)incoming.next());
  }
}

    return new EdgeIterator(l);
  }
}
