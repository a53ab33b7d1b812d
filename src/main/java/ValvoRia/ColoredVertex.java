/*
 * Vertex role holding one integer color for ColoredGraph. It registers with VertexFactory when the
 * class loads.
 */
package ValvoRia;

/**
 * @see ColoredGraph
 */
public class ColoredVertex extends VertexRoleImpl {
	
	int color;
	
	public ColoredVertex(Vertex vertex){
		super(vertex);
		// -1 marks an uncolored vertex. ColoredGraph.color only assigns colors to vertices still
		// at -1.
		color = -1;
	}
	
  public void setColor(int color){
    this.color = color;
  }
  public int getColor(){
    return color;
  }
  public String getTrailer(){
    return "color:"+color;
  }

	static { VertexFactory.addClass("ValvoRia.ColoredVertex", ColoredVertex.class); }

	static Class loadClass(String s) {
			try{
					try{
							return Class.forName(s);
					}
					catch (ClassNotFoundException x){
							throw(NoClassDefFoundError)new NoClassDefFoundError().initCause(x);
					}
			}
			catch (Throwable t){
					throw rethrow(t);
			}
	}

	/**
	 * The unchecked cast lets a checked Throwable escape without a throws clause.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t)
			throws T{
			throw(T)t;
	}

}
