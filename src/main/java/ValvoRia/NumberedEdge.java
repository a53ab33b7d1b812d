/*
 * Edge role carrying an integer number, which is zero until set and shown in the trailer as num:N.
 * The static block registers the class with EdgeFactory.
 */
package ValvoRia;

public class NumberedEdge extends EdgeRoleImpl
{
  static
  {
    EdgeFactory.addClass
    (
      NumberedEdge.class.getName()
        ,loadClass
        (
        NumberedEdge.class.getName()
        )
    );
  }
	
  protected int number;

  public NumberedEdge(Edge e)
  {
    super(e);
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
