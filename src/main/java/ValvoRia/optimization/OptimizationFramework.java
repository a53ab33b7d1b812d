package ValvoRia.optimization;

import Dortarex.Instructions.InstructionGraph;

import ValvoRia.Graph;
import ValvoRia.GraphRoleImpl;

/**
 This framework allows optimizers to implement the optimize method.  

 */

public abstract class OptimizationFramework extends GraphRoleImpl {
	/**
	 * Starts at 0 and is never changed in this class.
	 */
	int optCount = 0;
	
	public OptimizationFramework( Graph g ) {
		super( g );
	}
	
	/**
	 * Must return true only if the graph was changed, because the suite runs another round
	 * whenever any role returns true.
	 */
	public abstract boolean optimize( InstructionGraph ig );

	public int getOptCount() {
		return optCount;
	}
}
