package ValvoRia;

import java.util.Stack;

public class ColoredGraph extends GraphRoleImpl {

  public static GraphProperties graphProperties = new GraphProperties();
  static{
    graphProperties.graphType="ValvoRia.ColoredGraph";
    graphProperties.vertexType="ValvoRia.ColoredVertex";
    GraphFactory.addClass(graphProperties.graphType, ColoredGraph.class);
  }
  
  public static ColoredGraph getColoredGraph(Graph graph){
    return (ColoredGraph) graph.getRole(ColoredGraph.graphProperties.graphType);
  }
  public static ColoredVertex getColoredVertex(Vertex vertex){
    return (ColoredVertex)vertex.getRole(graphProperties.vertexType);
  }

  public ColoredGraph(Graph graph){
    super(graph);
    // Gives every vertex already in the graph a ColoredVertex role.
    for(VertexIterator vIter = graph.getVertices(); vIter.hasNext(); ){
      addVertexHere(vIter.nextVertex());
    }
  }
  
  public ColoredGraph(){
    this(GraphFactory.createGraph());
  }
  
  protected Vertex addVertexHere(Vertex vertex){
    return (ColoredVertex)vertex.addRole(graphProperties.vertexType);
  }
  
  protected void removeVertexHere(Vertex vertex){
    vertex.removeRole(graphProperties.vertexType);
  }
  
  /**
   * Finds the smallest k for which repeatedly removing vertices with fewer
   * than k neighbours empties a copy of the graph.
   */
  public int minColor(){
    // Smallest k wins. For one edge 1-2: k=0 and k=1 remove nothing. At k=2 vertex 1 goes, then 2
    // with 0 neighbours, so 2 is returned. An empty graph returns 0.
    int k = 0;
    boolean found = false;
    while(!found){
      Stack stack = new Stack();
      // Works on a copy so the real graph keeps all its vertices.
      Graph temp = (Graph)((Graph)getCore()).clone();
      boolean done = false;
      while(!done){
        done = true;
        for(VertexIterator vIter = temp.getVertices(); vIter.hasNext(); ){
          Vertex vertex = vIter.nextVertex();
          if(vertex != null && vertex.numAdjacentVertices() < k){
            stack.push(vertex);
            temp.removeVertex(vertex);
            temp.update();
            done = false;
          }
          // After a removal the scan restarts, because the vertex set changed under the iterator.
          if(!done)
            break;
        }
      }
      if(temp.numVertices() == 0){
        found = true;
        continue;
      }
      k++;
    }
    return k;
  }
  
	/**
	 * Colors the uncolored vertices, removing vertices with fewer than k neighbours
	 * one by one and then assigning each the lowest color not used by its neighbours.
	 * @param k - the number of colors which may be used
	 * @return true once the graph is colored; throws if it cannot be reduced.
   */
  public boolean color(int k){
		Stack stack = new Stack();
		// Removal happens on a copy of this graph. Colors are set on the core's vertices.
		Graph temp = (Graph)clone();
		boolean done = false;

		while(!done){
			   done = true;
			   VertexIterator vIter = temp.getVertices();
			   Vertex best = null;
				while(vIter.hasNext()){
					Vertex vertex = vIter.nextVertex();
					// Color state is read from the vertex in this graph with the same contents,
					// not from the copy.
					Vertex coreVertex = getVertex(vertex.getContents());
					ColoredVertex colored = (ColoredVertex)coreVertex.getRole(graphProperties.vertexType);
					// An already colored vertex is taken at once, whatever its degree.
					if(colored.getColor() != -1){ //don't modify input if it's a colored graph
						best = vertex;
						break;
					}
          if(vertex.numAdjacentVertices() >= k) //not k colorable
            continue;
					// Among vertices with fewer than k neighbours, the one with the smallest
					// Comparable contents is chosen.
					if(best != null){
						if(((Comparable)best.getContents()).compareTo((Comparable)vertex.getContents()) > 0)
							best = vertex;
						continue;
					}
					best = vertex;
					// contents that are not Comparable cannot be ordered, so take the first one
					if(!(best.getContents() instanceof Comparable)) 
						break;
				}
				if(best == null)
					done = true;
				else{
					stack.push(best);
					temp.removeVertex(best);
					temp.update();
					done = false;
				}
			}
			// Reached only when no remaining vertex has fewer than k neighbours.
			if( temp.numVertices() != 0 )
	    throw new RuntimeException("ColorGraph numVertices != 0");
    // Pops in reverse removal order, so each vertex is colored after the vertices removed after
    // it. Preset colors are kept.
    while(!stack.empty()){
    	Vertex v = ((Graph)getCore()).getVertex(((Vertex)stack.pop()).getContents());
    	ColoredVertex cv = (ColoredVertex)v.getRole(graphProperties.vertexType);
    	if(cv.getColor() == -1)
    		cv.setColor(minColor(cv, numVertices() ));
    }
    return true;
  }

	/**
	 * Returns the lowest color in [0, num) no neighbour uses, or num if all are taken. With
	 * neighbours colored 0 and 1 it returns 2; with no neighbours, 0.
	 */
	private int minColor(Vertex vertex, int num){
		int min = 0;
		boolean go = false;
		do{
			go = false;
			for(int i = min; i < num; i++){
				for(VertexIterator vIter = vertex.getAdjacentVertices(); vIter.hasNext(); ){
					Vertex v = vIter.nextVertex();
					ColoredVertex cv = (ColoredVertex) v.getRole(graphProperties.vertexType);
					if(cv.getColor() == i){
						go = true;
						break;
					}
				}
				if(!go)
					return i;
			}
			min++;
		} while(go);
		return min;
	}


	static Class loadClass(String s) {
			try{
					try{
							return Class.forName(s);
					}
					catch (ClassNotFoundException x){
							// A missing class surfaces as NoClassDefFoundError, with the original
							// exception as its cause.
							throw(NoClassDefFoundError)new NoClassDefFoundError().initCause(x);
					}
			}
			catch (Throwable t){
					throw rethrow(t);
			}
	}

	/**
	 * The generic cast lets any Throwable be thrown without a throws clause. The return type lets
	 * callers write "throw rethrow(t)".
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t)
			throws T{
			throw(T)t;
	}
}
