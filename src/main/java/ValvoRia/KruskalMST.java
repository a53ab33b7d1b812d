/*
 * Builds a minimum spanning tree from the weighted-graph role and answers vertex and edge queries
 * from it. makeHeap gives each edge a weighted-edge role and loads every edge into a
 * PriorityQueue. It then removes them in priority order, grouping them into Forest trees: a new
 * tree when neither end is covered, a merge when the forest reports one, and an extension when one
 * end is covered. The forest's first tree becomes innerTree, and updateOtherHere rebuilds it when
 * changes are pending.
 */
package ValvoRia;

// Role used to find a Minumum Spanning Tree
public class KruskalMST extends GraphRoleImpl
{
  private WeightedGraph wGraph;
  /**
   * Empty until makeHeap runs; it stays empty when the weighted graph has no edges.
   */
  private Tree innerTree = TreeFactory.createTree();
  public static GraphProperties graphProperties = new GraphProperties();
     static
    {
        graphProperties.graphType = KruskalMST.class.getName();
        graphProperties.edgeType = WeightedGraph.graphProperties.edgeType;
        GraphFactory.addClass
        (
            graphProperties.graphType
            , loadClass
            (
                graphProperties.graphType
            )
        );
        GraphFactory.addDependency
        (
            graphProperties.graphType
            , WeightedGraph.graphProperties.graphType
        );
    }

  public static KruskalMST getKruskalMST(Graph graph)
  {
    return (KruskalMST) graph.getRole( graphProperties.graphType );
  }

	public VertexIterator getVertices()
	{
		return innerTree.getVertices();
	}

	public EdgeIterator getEdges()
	{
		return innerTree.getEdges();
	}

	public boolean hasEdge(Object x, Object y)
	{
		return innerTree.hasEdge(x,y);
	}

	public Edge getEdge(Vertex x, Vertex y)
	{
		return innerTree.getEdge(x,y);
	}

	public Edge getEdge(Object x, Object y)
	{
		return innerTree.getEdge(x,y);
	}

  public KruskalMST(Graph graph)
  {
    super(graph);
    makeHeap();
  }

  public KruskalMST()
  {
    this( GraphFactory.createGraph() );
  }

  public void makeHeap()
  {
    this.wGraph = (WeightedGraph) getRole(WeightedGraph.graphProperties.graphType);
    innerTree = TreeFactory.createTree();
    Forest forest = new Forest();
    
    // UPDATE EDGESET for heap
    PriorityQueue pQueue = new PriorityQueue();

    // we need to enforce less than so we use a min heap
    EdgeIterator eIter = wGraph.getEdges();

    while( eIter.hasNext() ){
      Edge edge = eIter.nextEdge();
      // Edges lacking the weighted role get one so that getWeightedEdge can return it.
      if( !edge.hasRole( graphProperties.edgeType ) )
        edge.addRole( graphProperties.edgeType );
      WeightedEdge wEdge = WeightedGraph.getWeightedEdge(edge);
      pQueue.insert( wEdge );
    }

    while( pQueue.hasRoot() ){
      Edge edge = (Edge) pQueue.removeRoot();

      Vertex x = edge.getX();
      Vertex y = edge.getY();
      // Neither end covered: a new tree is rooted at x's contents with y as its child.
      if( !forest.inForest(x) && !forest.inForest(y) ){
        Tree newTree = TreeFactory.createTree();
        newTree.addEdge( null , x.getContents() );
        newTree.addEdge( x.getContents() , y.getContents() );
        forest.addTree( newTree );
      } else if( forest.willMerge(edge) ){
        forest.merge(edge);
      } else if( forest.inForest(x) && !forest.inForest(y) ){
        Tree tree = forest.getTree(x);
        tree.addEdge( x.getContents() , y.getContents() );
      } else if( forest.inForest(y) && !forest.inForest(x) ){
        Tree tree = forest.getTree(y);
        tree.addEdge( y.getContents(), x.getContents() );
      } 
    }

    // Guarded because a graph with no edges leaves the forest without a tree 0.
    if( wGraph.numEdges() != 0 )
      innerTree = forest.getTree(0);
  }

  public Edge addEdge( Object x , Object y , double weight )
  {
     // Adds to the weighted graph only; innerTree shows the edge once makeHeap runs again.
     return wGraph.addEdge(x,y,weight);
  }

  protected void updateOtherHere(){
    if( changesPending() ){
      // clear old heap
      makeHeap();
    }
  }
        
  public String toString() 
  {
    // Also prints the tree to standard output as a side effect.
    System.out.println("INNERTREE:"+innerTree);
    return innerTree.toString(); 
  }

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
