/*
 * Change record holding an edge; getEdge casts the stored change to Edge.
 */
package ValvoRia;

public class EdgeChange extends Change {
  public EdgeChange(Object e) {
    super(e);
  }
  public Edge getEdge() {
    return (Edge) super.getChange();
  }
}
