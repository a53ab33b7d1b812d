/*
 * Assigns each vertex an interval header for interval analysis, as a graph role that needs the
 * directed-graph and DFST roles. The constructor and updateOtherHere both run doIt. doIt first
 * gives every vertex an IntervalVertex role. It then takes candidate headers in the order
 * dfst.backwardDiscovery() yields them, collects the current intervals of their back-edge sources,
 * and grows that set through predecessors, claiming each unheaded member. Vertices still without a
 * head are then pointed at the graph root, and headers keeps every vertex that claimed another.
 */
package ValvoRia;

import Dortarex.ClassFile;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Method;
import Dortarex.MethodSignature;
import Dortarex.VerificationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

// Role used to find all intervals of a graph for interval analysis
public class IntervalGraph extends GraphRoleImpl
{
  /**
   * Names this role and its vertex role. The static block registers the class with GraphFactory
   * and declares the directed-graph and DFST roles as dependencies.
   */
  public static GraphProperties graphProperties = new GraphProperties();
  static
  {
    graphProperties.graphType = IntervalGraph.class.getName();
    graphProperties.vertexType = IntervalVertex.class.getName();
    GraphFactory.addClass(graphProperties.graphType
                         ,loadClass(graphProperties.graphType)
                         );
    GraphFactory.addDependency(graphProperties.graphType
                              ,DirectedGraph.graphProperties.graphType
                              );
    GraphFactory.addDependency(graphProperties.graphType
                              ,DFST.graphProperties.graphType
                              );
  }

  public static IntervalGraph getIntervalGraph(Graph graph)
  {
    return (IntervalGraph) graph.getRole(graphProperties.graphType);
  }

  public static IntervalVertex getIntervalVertex(Vertex vertex)
  {
    return (IntervalVertex) vertex.getRole(graphProperties.vertexType); 
  }

  DFST dfst;
  List intervals = new ArrayList();
  /**
   * Vertices that became head of at least one other vertex during doIt.
   */
  Set headers = new HashSet();

  /**
   * Command-line driver taking -classfile and Class.method or Class.method(signature). It loads
   * Class.class, takes the method's instruction graph, and writes dot files before and after
   * adding this role.
   */
  public static void main(String argv[]) throws VerificationException,IOException
  {
    String
      className    = null,
      methodName   = null,
      signature    = null;

    ClassFile cf = null;

    if( argv[0].equals("-classfile"))
    {
      if( argv[1].indexOf("(") != -1 )
      {
        // For A.m(I)V the signature becomes (I)V and argv[1] is cut back to A.m.
        signature = argv[1].substring(argv[1].lastIndexOf('(') ,argv[1].length());
        argv[1] = argv[1].substring(0,argv[1].lastIndexOf("("));
      } 
      // The last dot separates class from method, so p.A.m gives class p.A and method m.
      className = argv[1].substring(0,argv[1].lastIndexOf("."));
      methodName = argv[1].substring(argv[1].lastIndexOf('.')+1 ,argv[1].length());
      System.out.println("className:"+className);
      cf = new ClassFile(className+".class");
      Method method = null;
      if( signature != null )
        method = cf.getMethod(methodName, new MethodSignature(signature));
      else
        method = cf.getMethod(methodName);
      InstructionGraph instGraph = method.getInstructionGraph();
      if( instGraph != null ) Util.toDot("BEFORE.instGraph", instGraph);

      instGraph.addRole(graphProperties.graphType);

      if( instGraph != null ) Util.toDot("AFTER.instGraph", instGraph);
    }
  }

  // Constructor
  public IntervalGraph(Graph graph)
  {
    super(graph);
    doIt();
  }

  private void doIt()
  {
    // The DFST role supplies the back-edge test, the subtree test and the visiting order used
    // below.
    dfst = (DFST) getRole(DFST.graphProperties.graphType);

    // Simply adds the roles if they do not exists
    VertexIterator vIter = getVertices();
    // Every vertex needs its IntervalVertex role before any head is read, because
    // getIntervalVertex casts the stored role.
    while( vIter.hasNext() )
      addVertexHere(vIter.nextVertex());

    // NODE ITERATION
    vIter = dfst.backwardDiscovery();
    while( vIter.hasNext() ){
     Vertex h = vIter.nextVertex();
     // The set starts as the current intervals of the sources of back edges entering h.
     Set reachUnder = getReachUnder(h);

     // Passes repeat until one adds no node. Each pass claims every unheaded member for h and
     // gathers the current intervals of its predecessors.
     for( boolean done = false ; !done ; ){
       done = true;
       Set newNodes = new HashSet();

       for( Iterator ruIter = reachUnder.iterator() ; ruIter.hasNext() ;){
         IntervalVertex y = getIntervalVertex( (Vertex) ruIter.next() );
         // h itself and vertices that already have a head are skipped, so within this loop a head
         // is never overwritten.
         if( y.equals(h) || y.getHead() != null ) continue;
         else {
           headers.add(h);
           y.setHead(h);
           DirectedVertex dirVertex = DirectedGraph.getDirectedVertex(y);
           for( Iterator preds = dirVertex.getPredecessors() ; preds.hasNext() ; ){
             Vertex x = (Vertex) preds.next();
             Vertex X = currentInterval(x);
             // A predecessor's interval must lie in h's DFST subtree. Otherwise the region is
             // entered other than through h, so the graph is reported irreducible.
             if( dfst.inSubTree(h,X) ){    // X must be in the reverse search
               newNodes.add(X);
             } else {
               // graph is not reducible
               System.out.println("IntervalGraph: irreducible graph");
               // On an irreducible graph, roles are re-added and doIt returns, keeping the heads
               // assigned so far and skipping the root fallback below.
               for( vIter = getVertices() ; vIter.hasNext() ; )
                 addVertexHere(vIter.nextVertex());
               return;
             }
           } 
         } 
       } 
       // New nodes force another pass. Members claimed in this pass are then skipped because they
       // now have a head.
       if( newNodes.size() > 0 ){
         reachUnder.addAll(newNodes);
         done = false;
       }
     }
    }
			
    // Vertices no loop claimed, including the candidate headers themselves, get the graph root as
    // head.
    for( vIter = getVertices() ; vIter.hasNext() ; ){
      IntervalVertex iv = getIntervalVertex(vIter.nextVertex());
      if( iv.getHead() == null )
        iv.setHead(getRoot());
    }
  }

  /**
   * For each incoming back edge, adds the current interval of the edge's other end. A back-edge
   * self-loop puts the vertex's own interval in the set.
   */
  private Set getReachUnder(Vertex vertex)
  {
		Set reachUnder = new HashSet();
		DirectedVertex dirVertex = DirectedGraph.getDirectedVertex(vertex);
		EdgeIterator eIter = dirVertex.getIncomingEdges();
    while( eIter.hasNext() ){
      Edge edge = eIter.nextEdge();
      if( dfst.isBackEdge(edge) )
				reachUnder.add( currentInterval(getIntervalVertex(edge.getOppositeVertex(vertex))) );
    }

		return reachUnder;
  }

  private Vertex currentInterval(Vertex vertex)
  {
    return currentInterval( getIntervalVertex(vertex) );
  }

  /**
   * Follows head links up to a vertex with no head, which stands for the outermost interval so
   * far; for example, c headed by b, headed by a, gives a.
   */
  private Vertex currentInterval(IntervalVertex intVertex)
  {
    if( intVertex.getHead() != null )
      return currentInterval(intVertex.getHead());
    return intVertex;
  }
  
  /////////////////////
  // Vertex Role Filter
  protected Vertex addVertexHere(Vertex vertex)
  {
    // Returns the added role cast to IntervalVertex, relying on the class that IntervalVertex
    // registers with VertexFactory.
    return (IntervalVertex) vertex.addRole(graphProperties.vertexType);
  }

  protected void removeVertexHere(Vertex vertex)
  {
    vertex.removeRole(graphProperties.vertexType);
  }

  public Set getHeaders()
  { 
    return headers; 
  }

  public void updateOtherHere()
  {
    doIt();
  }

     /**
      * Wraps ClassNotFoundException in NoClassDefFoundError with the original cause, so the static
      * initializer needs no checked handler.
      */
     static Class loadClass(String name)
    {
	try
	{
		return Class.forName( name );
	}
	catch( ClassNotFoundException e )
	{
		throw( (NoClassDefFoundError) new NoClassDefFoundError().initCause( e ) );
	}
    }

}
