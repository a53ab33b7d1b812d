/*
 * Change event announcing that a vertex was added, printed with that vertex.
 */
package ValvoRia;

public class VertexAdded extends VertexChange {


  public VertexAdded(Object vertex) {
    super(vertex);
  }

  public String toString() { return "VertexAdded "+getVertex(); }
}
