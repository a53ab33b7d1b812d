/*
 * Builds a second directed graph, `inner`, from the expressions that the stack-monitor role has
 * attached to the vertices of the base graph. doIt walks those vertices, lets each expression add
 * itself to `inner`, and gives the base vertex an ExpressionVertex role that points both to the
 * expression and to its `inner` vertex. For DUP2-family expressions, the paired half is added the
 * same way. The constructor and updateOtherHere both rebuild through doIt. The static block
 * registers the role with GraphFactory before any lookup uses graphProperties.
 */
package Dortarex.expr;

import Dortarex.Instructions.Java.DUP2;
import Dortarex.Instructions.Java.DUP2_X1;
import Dortarex.Instructions.Java.DUP2_X2;

import ValvoRia.DirectedGraph;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.GraphProperties;
import ValvoRia.GraphRoleImpl;
import ValvoRia.Vertex;
import ValvoRia.dataflow.LiveVariablesSpanFramework;
import ValvoRia.dataflow.StackMonitorFramework;

import java.util.Iterator;

public class ExpressionGraph extends GraphRoleImpl {
  /**
   * Role names used by the static lookups and by addVertexHere; they are set only in the static
   * block.
   */
  public static GraphProperties graphProperties;
  /**
   * Expression graph replaced on every doIt call; each ExpressionVertex role keeps a reference to
   * it.
   */
  public Graph inner;
  private static int count;
  /**
   * When true, doIt prints each vertex, expression and created role with identity hashes so shared
   * objects can be matched.
   */
  private boolean debug = false;

  /**
   * Casts the role stored under the expression graph type; a role of another class there gives a
   * ClassCastException.
   */
  public static ExpressionGraph getExpressionGraph(Graph graph) {
    return (ExpressionGraph)graph.getRole(graphProperties.graphType);
  }

  public static ExpressionVertex getExpressionVertex(Vertex vertex) {
    return (ExpressionVertex)vertex.getRole(graphProperties.vertexType);
  }

  public ExpressionGraph(Graph graph) {
    super(graph);
    this.doIt();
  }

  protected void removeVertexHere(Vertex vertex) {
    vertex.removeRole(graphProperties.vertexType);
  }

  /**
   * Starts from a new, empty directed graph and visits stack-monitor vertices in iterator order;
   * vertices whose expression is null are skipped and get no role.
   */
  private void doIt() {
    this.inner = GraphFactory.createGraph();
    this.inner.addRole(DirectedGraph.graphProperties.graphType);
    Iterator iter = StackMonitorFramework.getStackMonitorFramework(this).getVertices();

    while(iter.hasNext()) {
      Vertex vertex = (Vertex)iter.next();
      if(this.debug) {
        System.out.println("\nEG vertex:" + vertex + " " + System.identityHashCode(vertex.getContents()));
      }

      Expression expr = StackMonitorFramework.getStackMonitorVertex(vertex).getExpression();
      if(this.debug) {
        System.out.println("EG expr:" + expr + " " + System.identityHashCode(expr));
      }

      if(expr != null) {
        Vertex v = expr.addToGraph(this.inner);
        ExpressionVertex exprVertex = (ExpressionVertex)this.addVertexHere(vertex);
        if(this.debug) {
          System.out.println("EG 1-exprVertex:" + exprVertex);
        }

        if(this.debug) {
          System.out.println("EG 1-v:" + v);
        }

        // Links both ways: the role knows its inner vertex and expression, and the expression
        // knows its role, so either side can reach the other.
        exprVertex.setInternalGraph(this.inner);
        exprVertex.setInternalVertex(v);
        exprVertex.setExpression(expr);
        expr.setExpressionVertex(exprVertex);
        if(this.debug) {
          System.out.println("EG 2-exprVertex:" + exprVertex);
        }

        // Only the DUP2 family with a non-null paired half reaches the cast, which needs the
        // expression to be a DupExpression or it throws ClassCastException.
        if((expr.getInstruction() instanceof DUP2 || expr.getInstruction() instanceof DUP2_X1 || expr.getInstruction() instanceof DUP2_X2) && ((DupExpression)expr).getOtherHalf() != null) {
          expr = ((DupExpression)expr).getOtherHalf().getExpression();
          if(this.debug) {
            System.out.println("EG 1-otherHalf expr:" + expr + " " + System.identityHashCode(expr));
          }

          v = expr.addToGraph(this.inner);
          if(this.debug) {
            System.out.println("EG otherHalf v:" + v);
          }

          exprVertex = (ExpressionVertex)this.addVertexHere(v);
          if(this.debug) {
            System.out.println("EG 1-otherHalf exprVertex:" + exprVertex);
          }

          exprVertex.setInternalGraph(this.inner);
          exprVertex.setInternalVertex(v);
          exprVertex.setExpression(expr);
          expr.setExpressionVertex(exprVertex);
          if(this.debug) {
            System.out.println("EG 2-otherHalf expr:" + expr);
          }

          if(this.debug) {
            System.out.println("EG 2-otherHalf exprVertex:" + exprVertex);
          }
        }

        // Refreshes the inner graph after each expression is added, before the next base vertex is
        // handled.
        this.inner.update();
      }
    }

  }

  protected Vertex addVertexHere(Vertex vertex) {
    return (ExpressionVertex)vertex.addRole(graphProperties.vertexType);
  }

  /**
   * A change to the base graph rebuilds the whole inner graph through doIt instead of patching it.
   */
  protected void updateOtherHere() {
    this.doIt();
  }

  static {
    // Runs at class load, registering the graph class and its dependence on the stack-monitor and
    // live-variable roles with GraphFactory.
    graphProperties = new GraphProperties();
    graphProperties.graphType = "Dortarex.expr.ExpressionGraph";
    graphProperties.vertexType = "Dortarex.expr.ExpressionVertex";
    GraphFactory.addClass(graphProperties.graphType, ExpressionGraph.class);
    GraphFactory.addDependency(graphProperties.graphType, StackMonitorFramework.graphProperties.graphType);
    GraphFactory.addDependency(graphProperties.graphType, LiveVariablesSpanFramework.graphProperties.graphType);
    count = 0;
  }
}
