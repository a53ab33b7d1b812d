/*
 * Simplifies constructor and array-creation instructions in one method's instruction graph.
 * optimize runs two rewrite passes in rounds until a round changes nothing. Each pass scans the
 * core graph's vertices, rewrites the first match through instGraph, then stops that scan,
 * refreshes this view and scans again. While editing, every role of the core graph is switched off
 * except instGraph, and all roles are switched back on when a pass ends. The static initializer
 * registers the class with GraphFactory under its own type name.
 */
package ValvoRia.optimization;

import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.Java.ANEWARRAY;
import Dortarex.Instructions.Java.INVOKESPECIAL;
import Dortarex.Instructions.Java.INVOKEVIRTUAL;
import Dortarex.Instructions.Java.MULTIANEWARRAY;
import Dortarex.Instructions.Java.clazcode.ClazLDC;
import Dortarex.MethodSignature;

import ValvoRia.DirectedGraph;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.GraphImpl;
import ValvoRia.GraphProperties;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;

/**This invasive optimization optimizes various COnstructor Calls
 *
 */


public class ConstructorOptimization extends OptimizationFramework{
    /**
     * Holds the type name that serves as this class's key in GraphFactory.
     */
    public static GraphProperties graphProperties = new GraphProperties();

    static{
	graphProperties.graphType = "ValvoRia.optimization.ConstructorOptimization";
	// Lets GraphFactory create this role from its type name; classForName turns a missing class
	// into a NoClassDefFoundError.
	GraphFactory.addClass(graphProperties.graphType,
			      classForName("ValvoRia.optimization.ConstructorOptimization"));
    }

    
    /** Constructor.
     * 
     * @param graph Core Graph
     */


    
    public ConstructorOptimization(Graph graph){
	super(graph);
    }
    
    
    
    /*********************************************************************************************
     *                              METHODS
     *********************************************************************************************/
    
    
    public boolean optimize(InstructionGraph instGraph){
	boolean co_changed = false;
	boolean ret = false;
	
	// Each pass call is on the left of ||, so both passes run in every round even after an earlier
	// one has changed the graph.
	do{co_changed = false;
	co_changed = StringBufferOptimization(instGraph) ||  co_changed;

	co_changed = ArrayOptimization(instGraph) || co_changed;
	if (co_changed) ret = true;
	}while(co_changed);
	
	// True if any round changed anything.
	return ret;
	
	
    }

    /** Folds "new StringBuffer().append(constant String)" into "new StringBuffer(constant String)". */
    private boolean StringBufferOptimization(InstructionGraph instGraph){
	boolean ret = false;
	boolean sbo_changed = false;
	
	do{sbo_changed = false;
	
	System.out.println("SCO optimizing "+getName()+instGraph.getMethodSignature());
	
	// Pattern: StringBuffer.<init> with signature "()void", whose first successor is an LDC with
	// operand type 0x8, whose first successor is StringBuffer.append taking a String. Only the
	// first successor of each vertex is followed.
	VertexIterator vIter = getVertices();
	Vertex vertex1;
	Vertex vertex2;
	Vertex vertex3;
	while (vIter.hasNext()){
	    vertex1 = vIter.nextVertex();
	    if (vertex1.getContents() instanceof INVOKESPECIAL)  
		if (((INVOKESPECIAL) vertex1.getContents()).getClassName().equals("java/lang/StringBuffer"))
		    if (((INVOKESPECIAL) vertex1.getContents()).getName().equals("<init>"))
			if (((INVOKESPECIAL) vertex1.getContents()).getMethodSignature().toString().equals("()void")){
			    //next vertex
			    vertex2 = DirectedGraph.getDirectedVertex(vertex1).getSuccessor(0);
			    if (vertex2.getContents() instanceof ClazLDC)  
				if (((ClazLDC) vertex2.getContents()).getOperandType() == 0x8) {
				    //next vertex
				    vertex3 = DirectedGraph.getDirectedVertex(vertex2).getSuccessor(0);
				    if (vertex3.getContents() instanceof INVOKEVIRTUAL)  
					if (((INVOKEVIRTUAL) vertex3.getContents()).getClassName().equals("java/lang/StringBuffer"))
					    if (((INVOKEVIRTUAL) vertex3.getContents()).getName().equals("append"))
						if (((INVOKEVIRTUAL) vertex3.getContents()).getMethodSignature().toString().startsWith("(java.lang.String)")){
						    System.out.println("SCO vertex1:"+vertex1.getContents());
						    System.out.println("SCO vertex2:"+vertex2.getContents());
						    System.out.println("SCO vertex3:"+vertex3.getContents());
						    
						    ((GraphImpl)this.getCore()).turnAllOff();
						    // Edits go through instGraph only, so it alone is switched on.
						    instGraph.turnOn();
						    INVOKESPECIAL init = (INVOKESPECIAL) vertex1.getContents();
						    // Moving init after the LDC makes the constant be pushed first, so
						    // init(), ldc, append(String) becomes ldc, init(String) once the
						    // append is dropped and the signature changed.
						    instGraph.removeInstruction(init);
						    instGraph.appendInstruction(vertex2.getContents(), init);
						    instGraph.removeInstruction((Instruction)vertex3.getContents());
						    init.setMethodSignature(new MethodSignature("(Ljava/lang/String;)V"));
						    
						    sbo_changed = true;
						    // Scanning stops after a single rewrite because the iterator came from
						    // the graph before the edit; the next round starts again from the
						    // first vertex.
						    break;
						}		
				}
			}		
	}
	
	if (sbo_changed){
	    ret = true;
	    // This view is switched on and updated to reflect the edit before it is scanned again.
	    turnOn();
	    update();
	}
	}while (sbo_changed);
	
	((GraphImpl)getCore()).turnAllOn();
	// instGraph is updated only when something was rewritten.
	if (ret)instGraph.update();
	
	return ret;
	
    }
    
    
    /** Replaces one-dimensional MULTIANEWARRAY instructions with ANEWARRAY. */
    private boolean ArrayOptimization(InstructionGraph instGraph){
	boolean ret = false;
	
	boolean ao_changed = false;
	
	do{ao_changed = false;
	
	System.out.println("AO optimizing "+getName()+instGraph.getMethodSignature());
	
	VertexIterator vIter = getVertices();
	Vertex vertex;
	Instruction inst;
	
	while (vIter.hasNext()){
	    vertex = vIter.nextVertex();

	    inst = (Instruction)vertex.getContents(); 
	    // Only one-dimensional MULTIANEWARRAY instructions are rewritten; those with more
	    // dimensions are left alone.
	    if (inst instanceof MULTIANEWARRAY)
		if (((MULTIANEWARRAY) inst).getDimensions() == 1){
		    
		    ((GraphImpl)this.getCore()).turnAllOff();
		    instGraph.turnOn();
		    
		    // The operand with its first character removed is used as the element type; for
		    // example "[Ljava/lang/String;" becomes "Ljava/lang/String;".
		    Instruction newInst = new ANEWARRAY(((MULTIANEWARRAY) inst).getOperand().substring(1));
		    System.out.println("\tREPLACING "+inst+" with "+newInst);
		    instGraph.replace(inst,newInst);
		    
		    ao_changed = true;
		    // As in the StringBuffer pass, only one replacement is made per scan, and the scan
		    // restarts after update.
		    break;
		}
	}	
	if (ao_changed){
	    ret = true;
	    turnOn();
	    update();
	}
	}while (ao_changed);
	
	
	((GraphImpl)getCore()).turnAllOn();
	if (ret)instGraph.update();
	
	return ret;
	
    }
    
    
    /*********************************************************************************************
     *                              UTILITY METHODS
     *********************************************************************************************/
    
    
    static Class classForName(String className){
	try{
	    // Converts the checked ClassNotFoundException into a NoClassDefFoundError and keeps it as
	    // the cause, so the static initializer can call this.
	    return Class.forName(className);
	}catch(ClassNotFoundException t){ throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(t);}
    }
    
    
}
