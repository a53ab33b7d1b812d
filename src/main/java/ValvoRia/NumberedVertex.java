/*
 * Vertex role carrying an integer number, which is zero until set and shown in the trailer as
 * num:N. The static block registers it with VertexFactory by name.
 */
package ValvoRia;

public class NumberedVertex extends VertexRoleImpl
{
  static
  {
    VertexFactory.addClass
    (
      NumberedVertex.class.getName()
        ,loadClass
        (
        NumberedVertex.class.getName()
        )
    );
  }
	
  protected int number;

  public NumberedVertex(Vertex v)
  {
    super(v);
  }

  public void setNumber(int number){
    this.number = number;
  }

  public int getNumber(){
    return number;
  }

  public String getTrailer(){
    return "num:"+getNumber();
  }

     /**
      * Wraps ClassNotFoundException in NoClassDefFoundError with its cause.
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
