package ValvoRia.dataflow;

public class AllocationRateIterative extends Iterative {
	
	public AllocationRateIterative(DataFlowFramework fw) {
		super(fw);
	}
	
	/**
	 * Repeats passes over the graph until no value changes any more.
	 * 
	 * @param vertexRole String name of the vertex role
	 * @param edgeRole String name of the edge role
	 */
	public void solve(String vertexRole, String edgeRole) {
		
		int solveCount = 0;
		
		super.doPass(vertexRole, edgeRole);
		
		// The first pass always runs. Passes then repeat until one leaves change false.
		while (change) {
			change = false;
				super.doPass(vertexRole, edgeRole);
		}
	}

}
