/*
 * Wraps a single instruction as an expression with no operands, so the graph, containment and
 * operand queries all reduce to that one instruction. prependExpression inserts a clone of another
 * expression's instruction before this one, but only when dominance, post-dominance and affector
 * checks pass. removeExpression first lets removeAffectors decide; otherwise it keeps side
 * effectors, drops exception edges and deletes the instruction. sameExpression matches by
 * sameInstruction, while equals matches by the instruction's equals.
 */
package Dortarex.expr;

import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.Java.clazcode.ClazJSR;

import ValvoRia.DirectedGraph;
import ValvoRia.DomTree;
import ValvoRia.Edge;
import ValvoRia.EdgeIterator;
import ValvoRia.Graph;
import ValvoRia.PostDomTree;
import ValvoRia.PostDomVertex;
import ValvoRia.Vertex;

import java.util.Iterator;

import util.EmptyIterator;

public class ZeroOperandExpression extends Expression {

  public ZeroOperandExpression(Instruction inst) {
    super(inst);
  }


  public Iterator getOperands() {
    return new EmptyIterator();
  }


  /**
   * Reuses an existing vertex for this expression, so repeated calls never add a second vertex.
   */
  public Vertex addToGraph(Graph graph) {
    if (graph.inGraph(this)) {
      return graph.getVertex(this);
    }
    else {
      return graph.addVertex(this);
    }
  }


  public void removeFromGraph(Graph graph) {
    if (graph.inGraph(this)) {
      graph.removeVertex(this);
    }
  }


  public boolean prependExpression(InstructionGraph instGraph,
                                   Expression      e,
                                   Expression      origExpr) {
    DomTree domTree = DomTree.getDomTree(instGraph);
    PostDomTree.getPostDomTree(instGraph);
    Iterator iter = e.getOperands();
    // Every expression inside every operand element of e must have an instruction that dominates
    // inst; otherwise the cloned instruction could read values not yet computed at the insertion
    // point.
    while (iter.hasNext()) {
      Element ele = (Element)iter.next();
      Iterator exprs = ele.getExpressions();
      while (exprs.hasNext()) {
        Expression operExpr = (Expression)exprs.next();
        if (!domTree.dominates(operExpr.getInstruction(), inst)) {
          return false;
        }
      }
    }

    // Any affector at all blocks prepending, whatever the dominance results.
    if (numAffectors() > 0) {
      return false;
    }

    // if the existing original expression postdominates this expression
    // then prepending is safe.
    PostDomVertex pdv1 = PostDomTree.getPostDomVertex(instGraph.getVertex(inst));
    PostDomVertex pdv2 = PostDomTree.getPostDomVertex(instGraph.getVertex(origExpr.getInstruction()));
    // pdv2 must post-dominate pdv1, meaning every path from inst to the exit passes through the
    // original expression's instruction.
    if (! pdv2.dominates(pdv1)) {
      return false;
    }

    System.out.println("\tzoe-PREPENDING " + inst +" "+System.identityHashCode(inst) +
                         " WITH " + e.getInstruction() +" "+System.identityHashCode(e.getInstruction()) );
    // A clone is inserted, so e's own instruction object does not end up at two places in the
    // graph.
    instGraph.prependInstruction(inst,
                                 (Instruction)e.getInstruction().clone());
    return true;
  }


  public boolean removeExpression(InstructionGraph instGraph,
                                  Expression operator, boolean insertPOP) {

    // Expressions whose instruction is a ClazJSR are never removed.
    if (inst instanceof ClazJSR) {
      return false;
    }

    // A result of 1 means removeAffectors already handled the expression and -1 means removal must
    // stop; any other value falls through to the checks below.
    int stop = removeAffectors(instGraph, operator, insertPOP);
    if (stop == 1) {
      return true; // We handled the expression
    }
    else if (stop == -1) {
      return false;
    }

    if (isSideEffector()) {
      System.out.println("\tKEEPING " + inst +" "+System.identityHashCode(inst));
      return false;
    }

    // Remove exception edges
    EdgeIterator eIter = (DirectedGraph.getDirectedVertex(instGraph.getVertex(inst))).getOutgoingEdges();
    // Exception edges leaving the vertex are removed and the graph updated before the instruction
    // itself is removed.
    while (eIter.hasNext()) {
      Edge edge = eIter.nextEdge();
      if (InstructionGraph.isExceptionEdge(edge)) {
        System.out.println("\tREMOVING " + edge);
        instGraph.removeEdge(edge);
      }
    }
    instGraph.update();

    System.out.println("\tREMOVING " + inst +" "+System.identityHashCode(inst));
    instGraph.removeInstruction(inst);

    // alterCrossOvers runs only after the instruction has left the graph.
    alterCrossOvers(instGraph, (Expression)this);

    return true;
  }


  /**
   * With no operands, this never contains another expression.
   */
  public boolean operandContains(Expression expr) {
    return false;
  }


  public boolean sameExpression(Object o) {
    return ( ( o instanceof ZeroOperandExpression ) &&
             sameExpression((ZeroOperandExpression)o) );
  }


  public boolean sameExpression(Expression expr) {
    return ( ( expr instanceof ZeroOperandExpression ) &&
             sameExpression((ZeroOperandExpression)expr) );
  }


  public boolean sameExpression(ZeroOperandExpression zoe) {
    return zoe.getInstruction().sameInstruction(inst);
  }


  public boolean equals(Object o) {
    return ( ( o instanceof ZeroOperandExpression ) &&
             equals((ZeroOperandExpression)o) );
  }


  public boolean equals(ZeroOperandExpression zoe) {
    return zoe.getInstruction().equals(inst);
  }



}
