/*
 * Drives a set of optimization roles over an instruction graph. The suite registers with
 * GraphFactory as a role that depends on InstructionGraph. applyRoles fills optimizationList,
 * either with a fixed set of roles or with role types read one per line from a file. It must run
 * before optimize; otherwise the list is empty and optimize ends after one round. optimize then
 * calls each listed role's optimize in list order every round.
 */
package ValvoRia.optimization;

import Dortarex.Instructions.InstructionGraph;

import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.GraphProperties;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 Runs a list of optimization roles repeatedly until none of them changes the graph.

 */
public class OptimizationSuite extends OptimizationFramework {
	public static GraphProperties graphProperties = new GraphProperties();   

    /**
     * Fetches the suite role attached to g; the cast fails if that role has another class.
     */
    public static OptimizationSuite getOptimizationSuite( Graph g) {
        return (OptimizationSuite) g.getRole(graphProperties.graphType);
    }

    
    static {  
    	graphProperties.graphType = "ValvoRia.optimization.OptimizationSuite";
        GraphFactory.addClass(graphProperties.graphType, 
        	OptimizationSuite.optimizationSuiteClass == null ? 
        	optimizationSuiteClass = loadClass("ValvoRia.optimization.OptimizationSuite") : 
        	OptimizationSuite.optimizationSuiteClass);
       
		GraphFactory.addDependency(graphProperties.graphType, InstructionGraph.graphProperties.graphType);
    }

	/**
	 * Holds the role objects returned by addRole, each of which optimize casts to
	 * OptimizationFramework.
	 */
	private List optimizationList;
	
	public OptimizationSuite( Graph g ) {
		super( g );

		optimizationList = new ArrayList();
    	
    	System.out.println("\nOptimizationSuite:" + g.getName());
	}
	
	public void applyRoles() {
		optimizationList.add(addRole( StoreLoadOptimization.graphProperties.graphType ));
		optimizationList.add(addRole( DeadCodeElimination.graphProperties.graphType ));
		optimizationList.add(addRole( RegisterAllocationOptimization.graphProperties.graphType ));
		optimizationList.add(addRole( PeepholeOptimization.graphProperties.graphType ));
		optimizationList.add(addRole( ConstantPropagationOptimization.graphProperties.graphType ));
		optimizationList.add(addRole( JsrRetOptimization.graphProperties.graphType ));
		optimizationList.add(addRole( ConstructorOptimization.graphProperties.graphType ));
		optimizationList.add(addRole( InstructionSchedulingOptimization.graphProperties.graphType ));
		optimizationList.add(addRole( AvailableExpressionOptimization.graphProperties.graphType ));
		optimizationList.add(addRole( TypeAnalysisOptimization.graphProperties.graphType ));
		
		// ClinitOptimization is added only when the graph is named <clinit>.
		if ( getName().equals("<clinit>") ) optimizationList.add(addRole( ClinitOptimization.graphProperties.graphType ));
	}
	
	public void applyRoles( String filename ) throws IOException {
		FileInputStream is = new FileInputStream( filename );
		BufferedReader dis = new BufferedReader( new InputStreamReader(is) );
		
		String line;
		while (( line = dis.readLine() ) != null ) {
			// Each line, blank or not, is passed to addRole as a role type name.
			optimizationList.add(addRole( line ));
		}

		dis.close();
		is.close();
		
	}
	
	/**
	 * Roles are appended, so calling this again on the same suite adds them a second time.
	 */
	public boolean optimize( InstructionGraph ig, String filename ) throws IOException {
		applyRoles( filename );
		return optimize( ig );
	}
	
	public boolean optimize( InstructionGraph ig ) {
		int startCount = 0;
		
		boolean notDone = true;
		do {
			System.out.println("\nOptimizationSuite round " + startCount++ +" "+ ig.getName());

			notDone = false;
			for (Iterator iter = optimizationList.iterator(); iter.hasNext(); ) {
				OptimizationFramework of = (OptimizationFramework) iter.next();
				// The call comes first so that every role still runs after an earlier one has
				// reported a change.
				notDone = of.optimize(ig) || notDone;
			}
			// startCount is raised as each round begins, so the 31st round throws after it runs,
			// even if it changed nothing.
			if (startCount > 30 ) throw new RuntimeException("OptimizationSuite > 30");
		} while (notDone );

        System.out.println("DONE optimizing " + ig.getName());

        if ( ig.hasRole(StoreLoadOptimization.graphProperties.graphType)) {
        	System.out.println("SLO optCount:" + StoreLoadOptimization.getStoreLoadOptimization(ig).getOptCount());
        }
		
		// Returns true whether or not anything changed.
		return true;
	}
	
	
	  static Class optimizationSuiteClass;
	  static Class loadClass(String className) {
	    try {
	      return Class.forName(className);
	    } catch(ClassNotFoundException e) {
	      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	    }
	  }

}
