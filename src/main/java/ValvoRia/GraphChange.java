package ValvoRia;

/**
 * Class associated with the graph class used for notifying graph changes.
 */
public class GraphChange extends Change {
  /**
   * The constructor.
   * @param o The change object.
   */
  public GraphChange(Object o) {
    super(o);
  }

  /**
   * Used to return the graph contained by the change object.
   * @return The contained graph.
   */
  public Graph getGraph() {
    // The cast throws ClassCastException if the object given to the constructor is not a Graph.
    return (Graph)super.getChange();
  }
}
