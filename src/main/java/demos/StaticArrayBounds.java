/*
 * For each method of a class file, builds a control flow graph role over its instruction graph,
 * writes it as a dot rendering, and adds an upper-bound dataflow role on top. It then prints, for
 * every array allocation, whether its bounds are known and, if so, the bound of each dimension.
 */
package demos;

import Dortarex.ClassFile;
import Dortarex.Instructions.AllocationInstruction;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.Java.NEW;
import Dortarex.Method;
import Dortarex.VerificationException;

import ValvoRia.Util;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;
import ValvoRia.dataflow.ControlFlowGraph;
import ValvoRia.dataflow.UpperBoundFramework;
import ValvoRia.dataflow.UpperBoundVertex;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;

/**
 * Test driver that reports the static bounds of array allocations
 * in each method of a class file.
 */
public class StaticArrayBounds {

    static FileInputStream fis;
    static ClassFile classFile;

    public static void main (String[] argv)
	throws IOException, VerificationException {


	String name = "";
	// Exactly one argument is accepted, and ".class" is appended when missing.
	if(argv.length == 1) {
	    if(argv[0].endsWith(".class"))
		name = argv[0];
	    else
		name = argv[0] + ".class";
	    classFile = new ClassFile(new FileInputStream(name));
	}
	else {
	    System.out.println("USAGE: CFG classfile");
	    System.out.println("\tThe output will be <classfile>.dot");
	    System.exit(-1);
	}

	Iterator iter = classFile.getMethods();

	while(iter.hasNext()) {
	    Method method = (Method) iter.next();
	    System.out.println(method.getName());
	    InstructionGraph instructionGraph
		= method.getInstructionGraph();
	    // Methods with no instruction graph are skipped before any role is added.
	    if(instructionGraph == null)
		continue;
	    ControlFlowGraph cfg
		= (ControlFlowGraph) instructionGraph.addRole
		(ControlFlowGraph.graphProperties.graphType);
	    cfg.makeCFG(method);
	    Util.toDot(method.getName()+".cfg", 
		       cfg);
	    // The framework role is added only after makeCFG has run on the CFG it sits on.
	    UpperBoundFramework hmsf 
		= (UpperBoundFramework) cfg.addRole
		(UpperBoundFramework.graphProperties.graphType);

	    // The vertices come from the instruction graph, and each one's upper-bound data is looked
	    // up through the framework.
	    VertexIterator vi = instructionGraph.getVertices();
	    while(vi.hasNext()) {
		Vertex v = vi.nextVertex();
		UpperBoundVertex hms = UpperBoundFramework.getUpperBoundVertex(v);
		Instruction i = (Instruction) v.getContents();
		// NEW is excluded, so only the remaining allocation instructions are reported.
		if((i instanceof AllocationInstruction) &&
		   !(i instanceof NEW)) {

		    boolean bounded = hms.arrayIsBounded();
		    System.out.println(i);
		    System.out.println("isBounded:" + bounded);
		    if(bounded) {
			// One entry per dimension, printed in array order.
			int[] dims = hms.getArrayBounds();
			for(int j = 0; j < dims.length; j++) {
			    System.out.println("  " + dims[j]);
			}
		    }
		}
	    }
	}
    }
}
