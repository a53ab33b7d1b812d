package ValvoRia;

/**
 * Class to represent changes to a graph, indicating what was changed.
 */
public class Change {
	
	/**
	 * The object that was changed in the graph.
	 */
	private Object change;
	
	/**
	 * Any object may be recorded; no type is required.
	 */
	public Change(Object change) {
		this.change = change;
	}
	
	public Object getChange() {
		return change;
	}
}
