/*
 * Edge role that holds a double weight and orders edges by it; it registers itself with
 * EdgeFactory when the class loads.
 */
package ValvoRia;

public class WeightedEdge extends EdgeRoleImpl implements Comparable{

  /**
   * Stays 0.0 until setWeight is called.
   */
  protected double weight;  // may want to invert this for default weights

  static {
    EdgeFactory.addClass("ValvoRia.WeightedEdge", WeightedEdge.class);
  }

  public WeightedEdge(Edge edge) {
    super(edge);
  }

  public void setWeight(double weight) { this.weight = weight;}

  public double getWeight() { return weight;}

  /**
   * Throws ClassCastException for any object that is not a WeightedEdge.
   */
  public int compareTo(Object o) {
    return compareTo((WeightedEdge)o);
  }

  /**
   * Double.compare puts NaN above every number and -0.0 below 0.0; for example, weights 2.5
   * against 1.0 give a positive result.
   */
  public int compareTo(WeightedEdge wEdge) {
    return Double.compare(getWeight(), wEdge.getWeight());
  }

  public String getTrailer() { return "w:"+getWeight();}
}
