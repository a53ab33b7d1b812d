package ValvoRia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
   Path profile of a basic block graph, numbering its acyclic paths.
*/

public class PathProfileGraph extends GraphRoleImpl {
  
  
  static private int count;
  public List backEdges; //back edges
  public List newBackEdges; //back edges
  private Graph bbgClone; //bbg clone
  public static GraphProperties graphProperties = new GraphProperties();
  static Class classPathProfileGraph;
  static Class classNumberedVertex;
       static  {
           graphProperties.graphType = "ValvoRia.PathProfileGraph";
           // Registers this class under its type name, so the factory can build the role. The
           // dependency below means a basic block graph role is present.
           GraphFactory.addClass(graphProperties.graphType, classPathProfileGraph == null ? (classPathProfileGraph = classForName("ValvoRia.PathProfileGraph")) : classPathProfileGraph);
           // Vertex role name used as "NumPaths" throughout this class.
           VertexFactory.addClass("NumPaths", classNumberedVertex == null ? (classNumberedVertex = classForName("ValvoRia.NumberedVertex")) : classNumberedVertex);
           GraphFactory.addDependency(graphProperties.graphType, BasicBlockGraph.graphProperties.graphType);
    }
   
  public static PathProfileGraph getPathProfileGraph(Graph graph) {
    //@pre graph!=null
    return (PathProfileGraph)graph.getRole(  graphProperties.graphType );
  }
  
  /**
   * Vertices and edges come from the clone, so they include dummy vertices and re-added back
   * edges.
   */
  public VertexIterator getVertices() {
    //@post none
    return bbgClone.getVertices();
  }
  
  public EdgeIterator getEdges() {
    //@post none
    return bbgClone.getEdges();
  }

  /**
     The constructor normally called on first creating the path graph given
     the basic block graph.
     @param graph the base graph to represent
  */
  public PathProfileGraph(Graph graph) {
    //@pre graph!=null
    super(graph);
    calcPaths();
  }
  
  /**
    Creates the path profile over a new graph.
    See {@link #PathProfileGraph(Graph)PathProfileGraph(Graph)}.
  */
  public PathProfileGraph() {
    this(GraphFactory.createGraph());
  }
  
 
   /**
     finds the number of paths in the graph.
     The way this is done is by adding dummy vertices and edges.
     Ball/Larus Algorithm 
     @post the number of paths is calculated.
  */

 
 private void calcPaths () {
     
     backEdges = new ArrayList();
     newBackEdges = new ArrayList();
     
     //traverse through each vertex
     BasicBlockGraph bbg = BasicBlockGraph.getBasicBlockGraph(this);
     // All edits happen on a clone, so the basic block graph keeps its back edges and never sees
     // the dummy vertices.
     bbgClone = (Graph) bbg.getGraph().clone();
     DirectedGraph dirbbgClone = 
     (DirectedGraph) bbgClone.addRole(DirectedGraph.graphProperties.graphType);
     dirbbgClone.update();
     // DFST must be attached before any vertex is numbered, since addVertexHere2 reads its
     // finishing vertex.
     bbgClone.addRole(DFST.graphProperties.graphType , dirbbgClone);
       
     VertexIterator vIter = bbgClone.getVertices();
       
     while (vIter.hasNext()) {
       Vertex vertex = vIter.nextVertex();
         
       addVertexHere2(vertex);
     }
         
         // The spanning tree role is added after numbering and is used by denoteIncrements.
         bbgClone.addRole(KruskalMST.graphProperties.graphType);
         
         Vertex root = bbgClone.getRoot();
         VertexIterator it = DirectedGraph.getDirectedVertex(root)
         .getIncomingVertices();
         
         // Only the first incoming edge of the root gets weight -1.
         if (it.hasNext()) {
             Vertex ex = it.nextVertex();
             Edge e = bbgClone.getEdge(ex.getContents(), root.getContents());
             WeightedGraph.getWeightedEdge(e).setWeight(-1);
         }
         // Back edges must be removed before denotePaths, because the reverse topological walk
         // needs an acyclic graph. denoteIncrements reads the path values, so it must run last.
         fixBackEdges();
         denotePaths();
         denoteIncrements();

         // put the removed back edges back into the graph
         EdgeIterator eIter = new EdgeIterator(backEdges);
         while (eIter.hasNext()) {
         Edge be = eIter.nextEdge();
         // Back edges return only after numbering. They carry path value -1, and newBackEdges
         // holds these copies while backEdges keeps the removed originals.
         Edge ne = bbgClone.addEdge(be.getX().getContents(),be.getY().getContents());
         ne.setContents(new PathProfileEdge(ne, -1));
         newBackEdges.add(ne);
             
         }
     bbgClone.update();
 }

  /**
   Returns the number of paths that have been found.
   @return the number of paths
  */
  public int numPaths() {
    BasicBlockGraph.getBasicBlockGraph(this);
      
    // After denotePaths the root's number is the count of paths from root to exit. A diamond with
    // two middle vertices gives 2.
    return ((NumberedVertex)bbgClone.getRoot().getRole("NumPaths")).getNumber(); 
  }

   private void fixBackEdges() {
         BasicBlockGraph.getBasicBlockGraph(this);     
         int count = 1;
     
         DFST dfst = DFST.getDFST(bbgClone);

     // Snapshot of the edges, so that removing and adding edges inside the loop does not disturb
     // the iteration.
     List newList = new ArrayList();
     EdgeIterator eIter = bbgClone.getEdges();

     while (eIter.hasNext()) {
         newList.add(eIter.next());
     }
     eIter = new EdgeIterator(newList);

         
         while (eIter.hasNext()) {
        Edge edge = eIter.nextEdge(); 
            Vertex t  = DirectedGraph.getDirectedEdge(edge).getTarget();
            Vertex s  = DirectedGraph.getDirectedEdge(edge).getSource();
	    Vertex root = bbgClone.getRoot();
        Vertex ex = dfst.getFinishingVertex(0);
            
        if (dfst.isBackEdge(edge)) {
            // The back edge from the finishing vertex to the root is kept. Every other back edge
            // s->t is removed and replaced by root->d1->t and s->d2->exit, each new edge weighted
            // -1.
            if (!(t.equals(root) && s.equals(ex))) {
                //this will now find back edges of the current graph, which may be
                //different from the last time a dfs was done
                backEdges.add(edge);
                bbgClone.removeEdge(edge);
            
            //replace the back edge s->t by dummy nodes (which will be
            //numbered later on): root->d1->t and s->d2->exit
            BasicBlock d1 = new BasicBlock(-1 * count++);
            BasicBlock d2 = new BasicBlock(-1 * count++);


            Vertex dummy1 = bbgClone.addVertex(d1);
            Vertex dummy2 = bbgClone.addVertex(d2);

            addVertexHere2(dummy1);
            addVertexHere2(dummy2);
            
            WeightedGraph wGraph = WeightedGraph.getWeightedGraph(bbgClone);
            
            Edge tempEdge = wGraph.addEdge(root.getContents(), dummy1.getContents(), -1);

            tempEdge = wGraph.addEdge(dummy1.getContents(), t.getContents(), -1);

            tempEdge = wGraph.addEdge(s.getContents(), dummy2.getContents(), -1);
            
            tempEdge = wGraph.addEdge(dummy2.getContents(), ex.getContents(), -1);
          
            bbgClone.update();

            }
            
        } 
    }
        bbgClone.update();
   }
   
    private void denotePaths () {
        BasicBlockGraph.getBasicBlockGraph(this);
        DFST dfst = DFST.getDFST(bbgClone);
        VertexIterator vIter = dfst.reverseTopOrder();
        while (vIter.hasNext()) {
                Vertex v = vIter.nextVertex();
                DirectedVertex dirVertex = DirectedGraph.getDirectedVertex(v);
                NumberedVertex numVertex = 
                    (NumberedVertex)v.getRole("NumPaths");
                
                
                Iterator outEdges = dirVertex.getOutgoingEdges();
                while (outEdges.hasNext()) {
                    Edge edge =  (Edge)outEdges.next();
                    edge.setContents(new PathProfileEdge(edge,  numVertex.getNumber()));
                    
                    NumberedVertex w  = 
                        (NumberedVertex) edge.getOppositeVertex(numVertex).getRole("NumPaths");
                    
                    // Vertices come in reverse topological order, so every successor's count is
                    // final before it is added here. Each outgoing edge takes the running total
                    // before its successor is added. Example: successors with 2 and 3 paths give
                    // edge values 0 and 2, and the vertex ends at 5.
                    numVertex.setNumber(numVertex.getNumber() + 
                        w.getNumber());
                }
            }
    }
    
    private void denoteIncrements () {
        
    /* Path values have been set on each edge; now the increments are
      computed over the spanning tree and added onto the edges.
     */
     BasicBlockGraph.getBasicBlockGraph(this);
     
    
     // Starts at the spanning tree root with value 0 and no arrival edge.
     DFS(0, ((Graph)bbgClone.getRole(KruskalMST.graphProperties.graphType)).getRoot(), null,0);
    
    Graph tree = (Graph)bbgClone.getRole(KruskalMST.graphProperties.graphType);
    Iterator chords = bbgClone.getEdges();
    // Each chord, an edge of the clone outside the spanning tree, gets its path value added to its
    // increment.
    while (chords.hasNext()) {
        Edge f = (Edge)chords.next();
        if (!tree.hasEdge(f.getX().getContents(), f.getY().getContents())) {
            PathProfileEdge ppe = (PathProfileEdge)f.getContents();
            ppe.setIncValue(ppe.getIncValue()+ ppe.getPathValue());
        }
    }
     
   }
   
    /**
     Algorithm described by Ball and Larus.
     @param events Accumulated path value. For the first edge entering node
      v, count(u,v) = val(u,v).
     @param v the specified source vertex
     @param e the specified back edge where the traversal came from
     @param tab accumulated depth
    */

    private void DFS (int events, Vertex v, Edge e, int tab) {
        BasicBlockGraph.getBasicBlockGraph(this);
        EdgeIterator eIter = ((Graph)bbgClone.getRole
        (KruskalMST.graphProperties.graphType)).getEdges();
        while (eIter.hasNext()) {
            Edge f = eIter.nextEdge();
            Edge otherE = null;
            DirectedEdge dirOtherE = null;
            if (e != null) {
                otherE = bbgClone.getGenericEdge(e.getX().getContents(), e.getY().getContents());  
                dirOtherE = DirectedGraph.getDirectedEdge(otherE);
            }
            Edge otherF = bbgClone.getGenericEdge(f.getX().getContents(), f.getY().getContents());  
            DirectedEdge dirOtherF = DirectedGraph.getDirectedEdge(otherF);
            if (!f.equals(e) && v.equals(dirOtherF.getTarget())) {
                PathProfileEdge ppe = (PathProfileEdge)otherF.getContents();
                // Walks tree edges against their direction, from target to source. The value
                // passed is this edge's path value plus the accumulated value, negated by dir when
                // the two edges are not head to tail.
                DFS(dir(otherE, otherF) * events + ppe.getPathValue(), dirOtherF.getSource(), f, tab+1);
        }
        }
  
            eIter = ((Graph)bbgClone.getRole
        (KruskalMST.graphProperties.graphType)).getEdges();
            while (eIter.hasNext()) {
             
            Edge f = eIter.nextEdge();
            Edge otherE = null;
            DirectedEdge dirOtherE = null;
            if (e != null) {
                otherE = bbgClone.getGenericEdge(e.getX().getContents(), e.getY().getContents());  
                dirOtherE = DirectedGraph.getDirectedEdge(otherE);
            }
            Edge otherF = bbgClone.getGenericEdge(f.getX().getContents(), f.getY().getContents());  
            DirectedEdge dirOtherF = DirectedGraph.getDirectedEdge(otherF);
            if (!f.equals(e) && v.equals(dirOtherF.getSource())) {
                PathProfileEdge ppe = (PathProfileEdge)otherF.getContents();
                DFS(dir(otherE, otherF) * events - ppe.getPathValue(), dirOtherF.getTarget(), f, tab+1);
                }
            }
      
       Vertex root = bbgClone.getRoot();
        DirectedGraph.getDirectedVertex(root).getIncomingVertices();

        DFST dfst = DFST.getDFST(bbgClone);
        Vertex ex = dfst.getFinishingVertex(0);
        eIter = bbgClone.getEdges(); 
        while (eIter.hasNext()) {
            Edge f = eIter.nextEdge();
            Edge otherE = null;
            DirectedEdge dirOtherE = null;
            if (e != null) {
                otherE = bbgClone.getGenericEdge(e.getX().getContents(), e.getY().getContents());  
                dirOtherE = DirectedGraph.getDirectedEdge(otherE);
            }
            Edge otherF = bbgClone.getEdge(f.getX().getContents(), f.getY().getContents());  
            DirectedEdge dirOtherF = DirectedGraph.getDirectedEdge(otherF);
            
            // chords (edges outside the spanning tree) touching v get the increment
            if ((e != null && (!(dirOtherE.getSource().equals(ex) && dirOtherE.getTarget().equals(root)))) 
                && (!((Graph)bbgClone.getRole
            (KruskalMST.graphProperties.graphType)).hasEdge(f.getX().getContents(), 
            f.getY().getContents()))) { 
                if (dirOtherE != null && (dirOtherF.getSource().equals(v) 
                    || dirOtherF.getTarget().equals(v))) {
                PathProfileEdge ppe = (PathProfileEdge)f.getContents();
                ppe.setIncValue(ppe.getIncValue()+ dir(otherE, otherF) * events);
                }
            } 
        }

    }

    private int dir(Edge e, Edge f) {
        if (e == null) 
            return 1;
        else {
            DirectedEdge dirE = DirectedGraph.getDirectedEdge(e);
            DirectedEdge dirF = DirectedGraph.getDirectedEdge(f);
            
            // 1 when the edges meet head to tail, otherwise -1. Example: a->b then b->c gives 1,
            // while a->b then a->c gives -1.
            if (dirE.getSource().equals(dirF.getTarget()) || 
                dirE.getTarget().equals(dirF.getSource())) {
                    return 1;
            } else {
                    return -1;
            }
        }
    }  

   public List findAllPaths() {
   
    List ret = new ArrayList();
    
    // One path per number from 0 to numPaths() - 1. The result is empty when the count is 0.
    int max = numPaths();
    for (int i = 0; i < max; i++){
        ret.add(findPath(i));
    }
    return ret;
   }
 
   public List findPath(int i) {
        
        List path = new ArrayList();
        BasicBlockGraph.getBasicBlockGraph(this);
        DFST dfst = DFST.getDFST(bbgClone);
        Vertex tail = dfst.getFinishingVertex(0);
        
        Vertex vertex = bbgClone.getRoot();

        path.add(vertex.getContents());
        // Stops at the finishing vertex or when no outgoing edge fits, so a returned path can end
        // before the exit. Entries are vertex contents, dummy blocks included.
        while (vertex != null && !vertex.equals(tail)) {
            
            Vertex oldVertex  = vertex;
            
            // Follows the outgoing edge with the largest path value not above the remaining
            // number, then subtracts that value. Example: edge values 0 and 2 with i = 3 take the
            // edge valued 2, leaving 1.
            vertex = findLargest(vertex, i);
            
            if (vertex != null) {
            Edge e = bbgClone.getEdge(oldVertex, vertex); 
            i -= ((PathProfileEdge)e.getContents()).getPathValue();
            }
            if (vertex != null)
                path.add(vertex.getContents());
        }    
    return path;

    }

   private Vertex findLargest (Vertex vertex, int i) {
    Vertex ret = null;
    int largest = Integer.MIN_VALUE;
    
    EdgeIterator eIter = 
        (DirectedGraph.getDirectedVertex(vertex)).getOutgoingEdges();
        
    while (eIter.hasNext()) {
            
            Edge e = eIter.nextEdge();
            int v = ((PathProfileEdge)e.getContents()).getPathValue();
            // Strict comparison keeps the first edge among equal values. The result is null when
            // there are no outgoing edges or every value exceeds i.
            if (v > largest && v <= i) {
                largest = v; 
                ret = e.getOppositeVertex(vertex);
            }
    }
    return ret;
   }
  

   
  /**
     Adds the path count role to a vertex; the exit vertex starts at 1,
     all others at 0.
     @param vertex the vertex to number
     @return the added role
  */
  protected Vertex addVertexHere2(Vertex vertex) {
         BasicBlockGraph.getBasicBlockGraph(this);
         // The first vertex to finish in the depth-first tree counts as the exit. It starts at 1
         // so that path counts sum up from it.
         Vertex tail = DFST.getDFST(bbgClone).getFinishingVertex(0);
         NumberedVertex numVertex = 
         (NumberedVertex) vertex.addRole("NumPaths");
         
          if (vertex.equals(tail)) {
               
               numVertex.setNumber(1);
          } else {
               
               numVertex.setNumber(0);
          }
         
        return numVertex;
       
  }
  
  /**
     Updates other roles on the graph.
  */
  protected void updateOtherHere() {
    // Rebuilds the clone and both back edge lists from scratch.
    calcPaths();
  }
  
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      // Rethrown as an unchecked error with its cause attached, so the static initializer can call
      // this.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }


}
