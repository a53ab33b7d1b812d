/*
 * Change record for an added edge, printed together with that edge.
 */
package ValvoRia;

public class EdgeAdded extends EdgeChange {
  public EdgeAdded(Object e) {
    super(e);
  }
  public String toString() {
    return "EdgeAdded "+getEdge();
  }
}
