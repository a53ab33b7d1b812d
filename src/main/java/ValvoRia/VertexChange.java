/*
 * Change event carrying a vertex; getVertex casts the stored change back to Vertex.
 */
package ValvoRia;

public class VertexChange extends Change{

  public VertexChange(Object vertex) {
    super(vertex);
  }

  public Vertex getVertex() {
    return (Vertex)super.getChange();
  }
}
