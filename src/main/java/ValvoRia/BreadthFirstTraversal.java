package ValvoRia;

import java.util.HashSet;
import java.util.Iterator;

/**
 *  Visits vertices in breadth first order, calling preVisit on each.
 *  A breadth first traversal will visit all vertices at a given depth
 *  from the root before visitng any vertices at a one further from the root.
 */
public class  BreadthFirstTraversal extends Traversal{

  /**
   * Constructs a BreadhFirstTraversal.
   * @param graph the graph to traverse
   */
  public BreadthFirstTraversal(Graph graph) {
    super(graph);
  }

  /**
   * Traverses the graph from the given vertex and issues
   * messages to a visitor at key points in the traversal.
   * @param vertex the starting vertex
   * @param visitor the visitor to visit the nodes
   */
  public void traverse(Vertex vertex, GraphVisitor visitor) {
    // A fresh set per call keeps repeated traversals independent.
    HashSet enqueued = new HashSet(graph.numVertices());
    breadthFirstTraversal(vertex, visitor, enqueued);
  }

  public void traverseAll(GraphVisitor visitor){
  }

  private void breadthFirstTraversal
    (Vertex vertex, GraphVisitor visitor, HashSet enqueued) {

    Iterator iter = null;
    // vertices waiting to be visited, in breadth first order
    Queue queue = new Queue();

    try {
      // Vertices are marked when queued, not when visited, so one reachable by several paths is
      // queued only once.
      enqueued.add(vertex);
      queue.enqueue(vertex);
 
      //enqueue all the children of a vertex
      while(!queue.isEmpty() && !visitor.isDone(vertex)) {
        vertex = (Vertex)queue.dequeue();
        visitor.preVisit(vertex);

        //follow successors of a directed vertex, otherwise
        //all adjacent vertices
        if (vertex.hasRole(DirectedGraph.graphProperties.vertexType)) {
          DirectedVertex dirVertex = (DirectedVertex)
            vertex.getRole(DirectedGraph.graphProperties.vertexType);
          iter = dirVertex.getSuccessors();
        }
        else
          iter = vertex.getAdjacentVertices();

        while (iter.hasNext()){
          Vertex v = (Vertex) iter.next();
          if (!enqueued.contains(v)) {
            enqueued.add(v);
            queue.enqueue(v);
          }
        }
      }

    }
    catch(Exception e){
    }
  }
}
