/*
 * Change event announcing that a vertex was removed, printed with that vertex.
 */
package ValvoRia;

public class VertexRemoved extends VertexChange {

  public VertexRemoved(Object vertex) {
    super(vertex);
  }

  public String toString() { return "VertexRemoved "+getVertex();}

}
