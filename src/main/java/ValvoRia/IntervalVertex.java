/*
 * Vertex role holding the interval header that IntervalGraph sets for its vertex. The static block
 * registers the class with VertexFactory under its own name so roles can be created by name.
 */
package ValvoRia;

// Role used to find all intervals of a graph for interval analysis
public class IntervalVertex extends VertexRoleImpl
{
  static
  {
    VertexFactory.addClass(  IntervalVertex.class.getName()
                         ,  loadClass(IntervalVertex.class.getName()) 
                         );
  }

  private Vertex head;

  // Constructor
	public IntervalVertex(Vertex vertex)
	{
		super(vertex);
  }

  public void setHead(Vertex head) { this.head = head; }
  public Vertex getHead() { return head; }
	public String getTrailer(){
		// Adds the header's printed contents to the vertex's trailer text.
		return "head:"+Util.printContents(getHead());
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
