/*
 * Pairs an edge whose ends hold instruction subgraphs with a path value and an increment, and
 * inserts profiling code into a method's instruction graph. insert handles ordinary edges: it
 * emits a constant equal to incValue, stores it into local 0, and then adds copies of the given
 * instructions. backedge handles edges whose path value is -1 and copies the instructions without
 * the constant. Both methods place code on the instGraph edge from a leaf of the source subgraph
 * to the root of the target subgraph. before and after only log in debug mode.
 */
package ValvoRia;

import Dortarex.Instructions.BogusInstruction;
import Dortarex.Instructions.DefaultInstructionStrategy;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.InstructionStrategy;
import Dortarex.Instructions.Java.ISTORE;
import Dortarex.Instructions.ReturnInstruction;
import Dortarex.expr.ExpressionValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PathProfileEdge implements Advisable
{
  static boolean debug = Util.isDebug();

  Edge edge;
  /**
   * A pathValue of -1 marks a back edge: insert ignores such edges and only backedge acts on them.
   */
  int pathValue,incValue;
  /**
   * One strategy, shared by every instance, wraps each emitted instruction.
   */
  static InstructionStrategy iStrat = new DefaultInstructionStrategy();

  PathProfileEdge(Edge edge , int pathValue , int incValue)
  {
    this.edge = edge;
    this.pathValue = pathValue;
    this.incValue = incValue;
  }

  PathProfileEdge(Edge edge, int pathValue)
  {
    this(edge,pathValue,0);
  }

  public Edge getEdge(){ return edge; }
  public void setIncValue(int incValue){ this.incValue = incValue; }
  public int getIncValue(){ return incValue; }
  public int getPathValue(){ return pathValue; }

  public void insert(InstructionGraph instGraph, List instructions){
    if( debug ){ System.out.println("IN PPE INSERT instructions:" + instructions); }

    if( pathValue != -1 ){
      WeightedEdge we = WeightedGraph.getWeightedEdge(edge);
      // Edges with negative weight or a zero increment get no code.
      if( we.getWeight() >= 0 && incValue != 0 ){
        List newInstructions = new ArrayList();
        // The constant instruction is chosen to hold the whole increment, which is then stored
        // in local 0.
        newInstructions.add( iStrat.wrapInstruction( new ExpressionValue(incValue).toInstruction() ) );
        newInstructions.add( iStrat.wrapInstruction( new ISTORE(0) ) );

        // copy instructions from graph which path value comes
        for( Iterator instIter = instructions.iterator() ; instIter.hasNext() ; ){
          Instruction i = (Instruction) instIter.next();
          // Return and bogus instructions are dropped and the rest are cloned, so each inserted
          // instruction is a new object rather than one from the caller's list.
          if( i instanceof ReturnInstruction || i instanceof BogusInstruction )
            continue;
          newInstructions.add( iStrat.wrapInstruction((Instruction) i.clone() ));
        }

        // Only the first leaf of the source subgraph is used; it and the target subgraph's root
        // are looked up in instGraph by contents.
        VertexIterator vIter = DirectedGraph.getDirectedGraph((Graph)edge.getX().getContents()).getLeaves();
        Vertex left = instGraph.getVertex( vIter.nextVertex().getContents() );
        Vertex right = instGraph.getVertex(((Graph)edge.getY().getContents()).getRoot().getContents());

        // if the edge leads to the exit, insert on the edge before it instead
        if( instGraph.getExit().equals(right) ){
          right = left;
          left = DirectedGraph.getDirectedVertex(left).getIncomingVertices().nextVertex();
        }

        Edge newEdge = instGraph.getEdge(left,right);
        if( debug ){ System.out.println("IN PPE INSERT newInstructions:" + newInstructions); } 
        // Nothing is inserted when instGraph has no edge between the chosen vertices.
        if( newEdge != null )
          instGraph.insertInstructions2(
            newEdge
          , newInstructions.iterator()
        );
      }
    }
  }

  /**
   * Acts only on edges with path value -1, copying the given instructions minus returns and bogus
   * ones onto the same leaf-to-root edge that insert uses, without the exit shift.
   */
  public void backedge(InstructionGraph instGraph, List instructions){
    if( debug ){ System.out.println("IN PPE BACKEDGE instructions:" + instructions); }

    if( pathValue == -1 ){
      List newInstructions = new ArrayList();
      // copy instructions from graph which path value comes
      for( Iterator instIter = instructions.iterator() ; instIter.hasNext() ; ){
        Instruction i = (Instruction) instIter.next(); 
        if( i instanceof ReturnInstruction || i instanceof BogusInstruction )
          continue;
        newInstructions.add(iStrat.wrapInstruction((Instruction)i.clone()));
      }
      VertexIterator vIter = DirectedGraph.getDirectedGraph((Graph)edge.getX().getContents()).getLeaves();
      Vertex left = instGraph.getVertex( vIter.nextVertex().getContents() );
      Vertex right = instGraph.getVertex(((Graph)edge.getY().getContents()).getRoot().getContents());
      Edge newEdge = instGraph.getEdge(left,right);
      instGraph.insertInstructions2(
        newEdge
      , newInstructions.iterator()
      );
    } 
  }

  public void before(InstructionGraph instGraph, List instructions){
    if( debug ){ System.out.println("IN PPE BEFORE"); }
  }

  public void after(InstructionGraph instGraph, List instructions){
    if( debug ){ System.out.println("IN PPE AFTER"); }
  }

  public String toString(){
    return "pVal:"+pathValue+"  iVal:"+incValue;
  }

}
