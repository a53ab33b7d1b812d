/*
 * For every method of a class file, writes a dot rendering of its instruction graph, adds a
 * control flow graph role built from that graph and writes its dot rendering. The class is then
 * written back under the input name with ".out" appended.
 */
package demos;

import Dortarex.ClassFile;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Method;
import Dortarex.VerificationException;

import ValvoRia.Util;
import ValvoRia.dataflow.ControlFlowGraph;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;

public class Optimization {

    static FileInputStream fis;
    static ClassFile classFile;

    public static void main (String[] argv)
	throws IOException, VerificationException {


	String name = "";
	// Exactly two arguments are required, and ".class" is appended to the first when missing, so
	// "Foo" reads "Foo.class" and the output file becomes "Foo.class.out".
	if(argv.length == 2) {
	    if(argv[0].endsWith(".class"))
		name = argv[0];
	    else
		name = argv[0] + ".class";
	    classFile = new ClassFile(name);
	}
	else {
	    System.out.println("USAGE: ByteCode classfile OptimizationFramework");
	    System.out.println("\tThe output will be <classfile>.dot");
	    System.exit(-1);
	}

	Iterator iter = classFile.getMethods();

	while(iter.hasNext()) {
	    Method method = (Method) iter.next();
	    InstructionGraph instructionGraph
		= method.getInstructionGraph();
	    instructionGraph.setName(method.getName());
	    // The before rendering is written before the role is added, so it shows the instruction
	    // graph as loaded.
	    Util.toDot(method.getName()+".before.dataflow", 
		       instructionGraph);

	    ControlFlowGraph cfg
		= (ControlFlowGraph) instructionGraph.addRole
		(ControlFlowGraph.graphProperties.graphType);
	    cfg.makeCFG(instructionGraph);
	    Util.toDot(method.getName()+".cfg", cfg);

	}

	classFile.write(name + ".out");

    }

}
