/*
 * Directed-graph role for a vertex that keeps four separate lists: predecessor vertices, successor
 * vertices, incoming edges and outgoing edges. The vertex lists and the edge lists are filled by
 * separate calls, so nothing here keeps them in step. The successor count and the
 * internal/external test read the successor list, while getIncomingVertices and
 * getOutgoingVertices derive neighbours from the edge lists instead. The static block registers
 * the class with VertexFactory under its qualified name when the class loads.
 */
package ValvoRia;

import java.util.ArrayList;
import java.util.List;

public class DirectedVertex extends VertexRoleImpl {
  public List predecessors;
  private List successors;
  public List incomingEdges;
  public List outgoingEdges;

  static {
    VertexFactory.addClass("ValvoRia.DirectedVertex", DirectedVertex.class);
  }

  public DirectedVertex(Vertex v) {
    super(v);
    predecessors = new ArrayList(1);
    successors = new ArrayList(1);
    incomingEdges = new ArrayList(1);
    outgoingEdges = new ArrayList(1);
  }

  public void addPredecessor(Vertex v) {
    predecessors.add(v);
  }
  public void removePredecessor(Vertex v) {
    predecessors.remove(v);
  }
  public VertexIterator getPredecessors() {
    return new VertexIterator(predecessors);
  }
  /**
   * Returns null for an index at or past the end instead of throwing; a negative index still goes
   * to List.get.
   */
  public Vertex getPredecessor(int index) {
    if(index>=predecessors.size()) return null;
    return (Vertex) predecessors.get(index);
  }
  public int numPredecessors() {
    return predecessors.size();
  }
  public void addSuccessor(Vertex v) {
    successors.add(v);
  }
  public void removeSuccessor(Vertex v) {
    successors.remove(v);
  }
  public VertexIterator getSuccessors() {
    return new VertexIterator(successors);
  }
  public Vertex getSuccessor(int index) {
    if(index>=successors.size()) return null;
    return (Vertex) successors.get(index);
  }
  public int numSuccessors() {
    return successors.size();
  }
  public void addIncomingEdge(Edge e) {
    incomingEdges.add(e);
  }
  public void removeIncomingEdge(Edge e) {
    incomingEdges.remove(e);
  }
  void removeAllIncomingEdges() {
    // Each incoming edge is handed to the owning graph's removeEdge in turn, not just dropped from
    // the local list.
    for(EdgeIterator eIter=getIncomingEdges();eIter.hasNext();)
      getGraph().removeEdge(eIter.nextEdge());
  }
  public EdgeIterator getIncomingEdges() {
    return new EdgeIterator(incomingEdges);
  }
  public int numIncomingEdges() {
    return incomingEdges.size();
  }
  /**
   * Counts incoming edges, so two parallel edges from one vertex count twice.
   */
  public int numIncomingVertices() {
    return incomingEdges.size();
  }
  public VertexIterator getIncomingVertices() {
    final Vertex v = this;
    // Each next() takes the following incoming edge and returns its endpoint opposite this vertex,
    // so neighbours come from the edge list, not from predecessors.
    return new VertexIterator(getIncomingEdges()) {
      public Object next() {
        return ((Edge) super.next()).getOppositeVertex(v);
      }
    };
  }
  public void addOutgoingEdge(Edge e) {
    outgoingEdges.add(e);
  }
  public void removeOutgoingEdge(Edge e) {
    outgoingEdges.remove(e);
  }
  public EdgeIterator getOutgoingEdges() {
    return new EdgeIterator(outgoingEdges);
  }
  public int numOutgoingEdges() {
    return outgoingEdges.size();
  }
  public int numOutgoingVertices() {
    return outgoingEdges.size();
  }
  public VertexIterator getOutgoingVertices() {
    final Vertex v = this;
    return new VertexIterator(getOutgoingEdges()) {
      public Object next() {
        return ((Edge) super.next()).getOppositeVertex(v);
      }
    };
  }
  protected void removeEdgeHere(Edge e) {
    // Both edge lists are cleared before delegating, since the edge may sit in either list, or in
    // both when it starts and ends here.
    removeIncomingEdge(e);
    removeOutgoingEdge(e);
    super.removeEdgeHere(e);
  }

  public boolean isInternal() {
    // A vertex counts as internal when it has at least one successor; isExternal is the exact
    // complement.
    return numSuccessors()==0?false:true;
  }

  public boolean isExternal() {
    return numSuccessors()==0;
  }
  public String getTrailer() {
    // Stays empty unless Util.isDebug() is on, in which case successor and predecessor contents
    // are appended.
    String result="";
    if(Util.isDebug()) {
      result = result + " succs:"+Util.printContents(getSuccessors())+
          " preds:"+Util.printContents(getPredecessors());
    }
    return result;
  }
}
