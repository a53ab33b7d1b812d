package ValvoRia;

/***************************************
Description:
   ComparableObject class instantiates an object that wraps around
   another object and provides a comparable int for the object. 
****************************************/

public class ComparableObject implements Comparable {
	
  private int value;
  private Object object;
	
  /**
   * Constructs a new ComparableObject object.
   *
   */
  public ComparableObject(Object object, int value) {
    this.object = object;
    this.value = value;
  }

  /**
   *  Returns the value of the ComparableObject
   *
   * @return The value value of the input.
   **/
  public int getValue() { return value; }

  /**
   *  Returns the object of the ComparableObject
   *
   * @return The object value of the input.
   **/
  public Object getObject() { return object; }

  /**
   * Throws ClassCastException for anything that is not a ComparableObject.
   */
  public int compareTo(Object o1) { return compareTo((ComparableObject)o1); }
  
  /**
   *  Compares two ComparableObjects by their values only, returning the
   *  numeric difference of the values, 0 if the values are the same.
   *
   *@param  s  The ComparableObject to be compared.
   */
  public int compareTo(ComparableObject s) { return getValue() - s.getValue(); }

  public String toString() { return getObject()+":"+getValue(); }
   
  /**
   * Objects that are equal share object and value, so their hashes match. The wrapped object must
   * not be null.
   */
  public int hashCode() { return getObject().hashCode() + getValue(); }

  public boolean equals(Object o1) { return (o1 instanceof ComparableObject)?equals((ComparableObject)o1):false; }
  
  public boolean equals(ComparableObject s) { 
		// Both value and wrapped object must match.
		return getValue() == s.getValue() && getObject().equals(s.getObject()); 
  }
  
}
