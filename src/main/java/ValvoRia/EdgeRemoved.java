package ValvoRia;

/**
 * Class associated with the Edge class.  Used to notify of an edge removal.
 */
public class EdgeRemoved extends EdgeChange {
  /**
   * The constructor.
   * @param o The edge that is being removed.
   */
  public EdgeRemoved(Object o) {
    // The removed edge is stored as the change object of the base class.
    super(o);
  }

  /**
   * @see EdgeImpl
   */
  public String toString() {
    return "EdgeRemoved " + this.getEdge();
  }
}
