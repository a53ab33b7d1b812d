/*
 * Change record for an edge whose endpoints were moved; old_x and old_y keep the endpoints it had
 * before.
 */
package ValvoRia;

public class EdgeAdjusted extends EdgeChange {
  private Vertex old_x, old_y;

  public EdgeAdjusted(Object e, Vertex x, Vertex y) {
    super(e);
    old_x = x;
    old_y = y;
  }

  public Vertex getOldX() {
    return old_x;
  }
  public Vertex getOldY() {
    return old_y;
  }

  public String toString() {
    return "EdgeAdjusted "+getEdge()+" old_x:"+old_x+" old_y:"+old_y;
  }
}
