/*
 * Computes a fix-point of a data flow problem by visiting the vertices of the data flow graph in
 * the topological order given by its DFST. At each vertex it meets the values of the predecessors,
 * optionally passed through edge transfer functions, applies the vertex transfer function, and
 * stores the result when it is worse than the old value. doPass sets the shared change flag when
 * such a worsened vertex has a back-edge successor, and solve keeps running passes until one
 * leaves the flag false. A new value that is better than, or not comparable to, the old one stops
 * the run with an Error.
 */
package ValvoRia.dataflow;

import ValvoRia.DFST;
import ValvoRia.Edge;
import ValvoRia.Util;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;

import java.util.Iterator;

/**
   This evaluator goes through all the
   (reachable) vertices in the graph using a topological order
   provided by the DFST of the dataflow graph, repeating passes
   while a value changes along a back edge.
*/
public class Iterative
extends Evaluator
{
  /**
   * The DFST gives both the visiting order and the back-edge test for the data flow graph the
   * framework held at construction.
   */
  private DFST dfst;
  /**
   * Set by doPass and cleared by solve before each later pass; once it is true, doPass stops
   * scanning successors for more back edges.
   */
  protected boolean change;
  private boolean debug = Util.isDebug();

  public Iterative(DataFlowFramework framework)
  {
    super(framework);
    dfst = DFST.getDFST(framework.getDataFlowGraph());
    // An existing DFST that reports pending changes makes construction throw; a new DFST role is
    // added to the data flow graph only when none exists.
    if (dfst != null && dfst.changesPending())
      throw new RuntimeException("DEBUG Iterative "+
          "dfst.changed:"+dfst.getChanged());
    if (dfst == null)
      dfst = (DFST)
          framework.getDataFlowGraph().addRole(DFST.graphProperties.graphType);
    change = false;
  }
  
  static int passCount = 0;

  /**
   Visits every vertex once in topological order; sets <code>change</code>
   when a value got worse along a back edge.
  */
  protected void doPass(String nameVertex, String nameEdge)
  {
    if (debug) {System.out.println("START doPass nameVertex: "+nameVertex+
                                   " nameEdge: "+nameEdge);}
    int count = 0;
    passCount++;
    for(VertexIterator vIter = dfst.topOrder(); vIter.hasNext(); ) {
      Vertex vertex = vIter.nextVertex();
      // The graph vertex's contents are used to find the framework vertex, which carries the role
      // named nameVertex.
      DataFlowVertex y =
          (DataFlowVertex)framework.getVertex(vertex.getContents()).
          getRole(nameVertex);
      if (debug) {System.out.println("\nPass #"+passCount+
                                     " - Vertex #"+ ++count+
                                     "\nComputing value for y: "+y);}
      LatticeValue oldValue = y.getValue();
      if (debug) {System.out.println("   Old value: "+oldValue);}
      /* compute input for y: */
      LatticeValue in = framework.getSemiLattice().top();
      if (debug) {System.out.println("   input initialized to: "+in);}
      for(Iterator prevs = framework.getDataFlowGraph().getPrevVertices(vertex);
            prevs.hasNext();) {
        Vertex v = (Vertex)prevs.next();
        DataFlowVertex x = (DataFlowVertex)framework.getVertex(v.getContents())
            .getRole(nameVertex);
        LatticeValue xlv = x.getValue();
        LatticeValue lv = xlv;
        if (debug) {System.out.println("      meeting prev xlv: "+v.getContents()+" "+System.identityHashCode(v.getContents())+" "+xlv);}
        Edge e = null;
        // Edge transfer functions apply only when nameEdge is given and the edge has that role;
        // otherwise the predecessor's value is met as it is.
        if (nameEdge != null) {
          e = framework.getEdge(x, y);
          DataFlowEdge dfe = (DataFlowEdge)e.getRole(nameEdge);
          if (dfe != null)
            lv = dfe.transferFunction(xlv);
        }
        // A meet that throws is printed and skipped, so in keeps what had been accumulated and the
        // pass continues.
        try {
          in = in.meet(lv);
        } catch (RuntimeException ex) {
          System.out.println("*** ERROR AT MEET ***");
          System.out.println("x:"+x);
          System.out.println("y:"+y);
          System.out.println("e:"+e);
          ex.printStackTrace();
        }
      }
      if (debug) {System.out.println("     Input after incoming meets: "+in);}
      LatticeValue out = y.transferFunction(in);
      if (debug) {System.out.println("   Old value: "+oldValue);}
      if (debug) {System.out.println("   New value: "+out);}
      // With set-based values, an old value {a} and a new value {a,b} give sizes 1 < 2, so the new
      // value is worse and is stored.
      if (out.worseThan(oldValue)) {
        if (debug) {System.out.println("   Worse!");}
        y.setValue(out);
        // The loop ends at the first back edge, or at once if an earlier vertex in this pass
        // already set change.
        for(Iterator next = framework.getDataFlowGraph().getNextVertices(y); !change && next.hasNext();) {
          Vertex z = (Vertex)next.next();
          Vertex dfy = framework.getDataFlowGraph().getVertex(y.getContents());
          Vertex dfz = framework.getDataFlowGraph().getVertex(z.getContents());
          if (debug) {System.out.println("   this node: "+dfy);}
          if (debug) {System.out.println("   successor: "+dfz);}
          // Only a back edge forces another pass: a forward successor comes later in topological
          // order and reads the new value in this same pass.
          if (dfst.isBackEdge(dfy, dfz)) {
            change = true;
            if (debug) {System.out.println("      back edge --> Need another round");}
          }
        }
      } else {
        // An equal value leaves the vertex untouched; any other non-worse result falls through to
        // the Error.
        if (out.sameAs(oldValue))
        {
          // old OUT == new OUT --> No changes
        }
        else
          throw new Error("nonmonotonic\n"+"\t"+y.getTrailer()+"\n"+"\t"+
                          "INPUT : "+in+"\n"+"\t"+
                          "OLDVAL: "+oldValue+"\n"+"\t"+
                          "NEWVAL: "+out+"\n"+"\n"+"\t"+
                          "Y     : "+y+"\n"+"\t"+
                          "GRAPH : "+vertex.getGraph().getName()+"\n"+"\n"+"\t"+
                          "New value is better than, or non comparable to, the old value\n");
      }
    }
  }

  public void solve(String nameVertex)
  {
    // Solves without edge roles, so only vertex transfer functions are applied.
    solve(nameVertex, null);
  }

  /**
   Runs passes until a fix-point is found.
  */
  public void solve(String nameVertex, String nameEdge)
  {
    int solveCount = 0;
    // The first pass always runs, and further passes run only while it or a later pass set change.
    doPass(nameVertex, nameEdge);
    while (change) {
      // Clearing change before each pass lets a pass with no worsened back edge end the loop.
      change = false;
      doPass(nameVertex, nameEdge);
    }
  }

}
