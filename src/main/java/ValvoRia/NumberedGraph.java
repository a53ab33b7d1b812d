/*
 * Graph role holding one integer number, which is zero until setNumber and shown in the trailer as
 * num:N. The static block registers the class with GraphFactory by name. The no-argument
 * constructor wraps a fresh graph from GraphFactory.
 */
package ValvoRia;

public class NumberedGraph extends GraphRoleImpl
{
  public static GraphProperties graphProperties = new GraphProperties();
     static
    {
        graphProperties.graphType = NumberedGraph.class.getName();
        GraphFactory.addClass
        (
            graphProperties.graphType
            , loadClass
            (
                graphProperties.graphType
            )
        );
    }
 
  /**
   * Package-visible lookup that casts whatever role is stored under this class's name.
   */
  protected static NumberedGraph getNumberedGraph(Graph graph)
  {
    return (NumberedGraph) graph.getRole(graphProperties.graphType);
  }

  private int number;

  public NumberedGraph(Graph graph)
  {
    super(graph);
  }

  public NumberedGraph()
  {
    this(GraphFactory.createGraph());
  }

  public void setNumber(int number){
    this.number = number;
  }

  public int getNumber(){
    return number;
  }

  public String getTrailer(){
    return "num:"+number;
  }

     /**
      * Turns a missing class into NoClassDefFoundError, keeping the cause.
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
