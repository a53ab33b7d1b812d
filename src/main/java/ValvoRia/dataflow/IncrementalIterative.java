package ValvoRia.dataflow;

import ValvoRia.DFST;
import ValvoRia.Edge;
import ValvoRia.Util;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
   Evaluates Graphs with roles derived from
   <code>DataFlowFramework</code> using 
   iterative data flow analysis.

 */

public class IncrementalIterative extends Evaluator {

  /**
   * Supplies the topological visiting order and the back-edge tests.
   */
  private DFST dfst;
  private boolean debug = Util.isDebug();
  private boolean change;
  /**
   * The caller's list, used as is: processed vertices are removed and successors appended, so the
   * caller sees these changes.
   */
  private List workList;
  private List seenList;

  /**
     Constructs an <code>IncrementalIterative</code> object 
     associated with the given <code>dataFlowFramework</code>.
  */

  public IncrementalIterative(DataFlowFramework framework, List workList) {
    super(framework);
    this.workList = workList;
    dfst = DFST.getDFST(framework.getDataFlowGraph());
    // A DFST with pending changes is refused outright; one is added when absent.
    if (dfst != null && dfst.changesPending()) {throw new RuntimeException("DEBUG Iterative dfst.changed:" + dfst.getChanged());}
    if (dfst == null) {
	    dfst = (DFST)framework.getDataFlowGraph().addRole(DFST.graphProperties.graphType);
    }
    change = false;
    seenList = new ArrayList();
  }

  /**
     @see Evaluator
  */

    static int passCount = 0;
  /**
   * Vertices come in DFST topological order; only those on the worklist are processed in this
   * pass.
   */
  private void doPass(String nameVertex, String nameEdge) {
	  int count = 0;
	  passCount++;
	  for(VertexIterator vIter = dfst.topOrder(); vIter.hasNext(); ) {
		  Vertex vertex = vIter.nextVertex();
		  if (debug) System.out.println("vertex:" + vertex + " " + System.identityHashCode(vertex.getContents()));
		  DataFlowVertex y = null;
		  if (debug) System.out.println("1-workList:" + workList);
		  if (workList.contains(vertex)) {
			  // May have been added to the worklist multiple times
			  while(workList.remove(vertex)) {
			  }
		  } else {
              continue;
		  }
		  if (debug) System.out.println("2-workList:" + workList);

		  y = (DataFlowVertex)framework.getVertex(vertex.getContents()).getRole(nameVertex);
		  
		  if (debug) System.out.println("\n" + passCount + "-" + (++count) + 
											"\nComputing value for y:" + y);
	  
		  if (debug) System.out.println("vertex:" + vertex + " " + System.identityHashCode(vertex.getContents()));
		  if (debug) System.out.println("framework.getVertex(vertex.getContents()):" + framework.getVertex(vertex.getContents()));
		  
		  // Save the old value for later comparison.
		  LatticeValue oldValue = y.getValue();
		  if (debug) System.out.println("   Old value: " + oldValue);
		  
		  // First we need to reset the value before running the transfer function.
		  // Otherwise we may have trebly affected ourselves because of multiple
		  // meets being applied to our own old values.
		  y.setValue(framework.getSemiLattice().top());
		  // Live-variable spans are carried over from the old value, which must then already be a
		  // LiveVariablesBitVector.
		  if(nameVertex.equals(LiveVariablesSpanFramework.graphProperties.vertexType)){
			  ((LiveVariablesBitVector)y.getValue()).setLiveVariablesSpans(((LiveVariablesBitVector)oldValue).getLiveVariablesSpans());
		  }
		  
		  // Meet the input values together to derive the new input value (starting
		  // from the top of the SemiLattice.
		  if (debug) System.out.println("   Curr value: " + y.getValue());
		  
		  if (debug) System.out.println("   Old value: " + oldValue);
	  // in starts at top and is changed by each meet; predecessor values are only read.
	  LatticeValue in = framework.getSemiLattice().top();
	  if(nameVertex.equals(LiveVariablesSpanFramework.graphProperties.vertexType)){
		  ((LiveVariablesBitVector)in).setLiveVariablesSpans(((LiveVariablesBitVector)oldValue).cloneLiveVariablesSpans());
	  }
		  if (debug) System.out.println("   in: " + in);
		  for (Iterator incomingEdges = framework.getDataFlowGraph().getPrevVertices(vertex);
			   incomingEdges.hasNext();
			   ) {
			  // Take the value of each predecessor x
			  Vertex x = (Vertex)incomingEdges.next();
			  if (debug) System.out.println("   prev v: " + x +
											" " + System.identityHashCode(x.getContents()));
			  
			  // Without an Edge role for the transfer function (nameEdge == null)
			  // the predecessor's value is used as is.
			  DataFlowVertex xdfv = (DataFlowVertex)framework.getVertex(x.getContents()).getRole(nameVertex);
			  LatticeValue xlv = xdfv.getValue();
			  LatticeValue lv = xlv;
			  if (debug) System.out.println("   prev xlv: " + x.getContents() + " " +  xlv);			  
				  if (nameEdge != null) {
					  // A missing edge or edge role throws NullPointerException, which is
					  // swallowed, leaving the predecessor's value unchanged.
					  try {
						  Edge e = framework.getEdge(xdfv,y);
						  DataFlowEdge dfe = (DataFlowEdge)e.getRole(nameEdge);
						  if (debug) System.out.println("   dfe:" + dfe);
						  lv = dfe.transferFunction(xlv);
						  if (debug) System.out.println("   lv:" + lv);
					  } catch (NullPointerException ignore) {
						  // Intentionally left blank.
					  }
			  }
			  in = in.meet(lv);
		  }
		  if (debug) System.out.println("     Input: " + in);
		  
		  if (debug) System.out.println("   Old value: " + oldValue);
		  // y still holds top here; one of the branches below stores the final value.
		  LatticeValue out = y.transferFunction(in);
		  if (debug) System.out.println("   Old value: " + oldValue);
		  
		  if (debug) System.out.println("   New value: " + out);
		  
		  // Here we should act if out != oldValue rather than (out.worseThan(oldValue))
		  // The SemiLattice filters away values that are better.
		  if (seenList.contains(vertex)){
			  if (debug) System.out.println("   been seen");

			  // out < oldValue
			  if (out.worseThan(oldValue)) {
				  
				  if (debug) System.out.println("   Worse!");
				  y.setValue(out);
				  for (Iterator i = framework.getDataFlowGraph().getNextVertices(y);
					 i.hasNext(); ) {
					  Vertex z = (Vertex)i.next();
					  workList.add(z);
				  }
				  
				  // Set the need for a round 2 run if there is a back edge
			  for (Iterator i = framework.getDataFlowGraph().getNextVertices(y);
					 i.hasNext()&&change == false;
					 ) {
					  Vertex z = (Vertex)i.next();
                      Vertex dfy= framework.getDataFlowGraph().getVertex(y.getContents());
                      Vertex dfz= framework.getDataFlowGraph().getVertex(z.getContents());
					  if (dfst.isBackEdge(dfy,dfz)){
						  change = true;
						  if (debug) System.out.println("   Need another round");
					  }
				  }
				  
			  } else {
				  if (out.sameAs(oldValue) == false) {
					  throw new Error("nonmonotonic");
				  }
				  //If out==oldValue, we can eliminate vertices from being selected in the work list
				  y.setValue(oldValue);
			  }
		  } else {
			  if (debug) System.out.println("   not been seen");
			  // A first visit always stores out; successors are scheduled only when it differs
			  // from the previous value.
			  seenList.add(vertex);
              y.setValue(out);
			  // out != oldValue or the superclass has told us to do the equivalency test
			  // For proper termination we must ensure out == oldValue before we exit the loop 
			  // instead of merely out.worseThan(oldValue)
			  if (out.equivalent(oldValue) == false) {
				  if (debug) System.out.println("   NOT EQUIVALENT");
				  y.setValue(out);
				  
				  // Schedule successors for (re)running
			  for (Iterator i = framework.getDataFlowGraph().getNextVertices(y);
					 i.hasNext();
					 ) {
				  Vertex dfvz = (Vertex)i.next();
				  DataFlowVertex z = (DataFlowVertex) framework.getVertex(dfvz.getContents()).getRole(nameVertex);
				  if (debug) System.out.println("  z: " + z);
						  workList.add(z);
						  if (debug) System.out.println("  add z to worklist");
					  // Set the need for a round 2 run if there is a back edge
					  Vertex dfy= framework.getDataFlowGraph().getVertex(y.getContents());
					  Vertex dfz= framework.getDataFlowGraph().getVertex(z.getContents());
					  if (dfst.isBackEdge(dfy,dfz)){
						  change = true;
						  if (debug) System.out.println("   Need another round");
					  }
				  }
			  }
		  }
		
		  if (debug) System.out.println("   NewNew value: " + y.getValue());

		  if (debug) System.out.println("framework.getVertex(vertex.getContents()):" + framework.getVertex(vertex.getContents()));
		  
		} // Vertices

	}
  
  public void solve(String nameVertex) {solve(nameVertex,null);}
  
  public void solve(String nameVertex, String nameEdge) {
	  int solveCount = 0;
      // Passes repeat while a back edge brought new work. The check follows each repeat, so the
      // 22nd repeat pass, 23rd in all, runs and then throws.
      doPass(nameVertex, nameEdge);
      while (change == true) {
           change = false;
           doPass(nameVertex, nameEdge);
		   if(solveCount++ > 20){throw new RuntimeException("Iterative solveCount > 20");}
      }
  
  }

}
