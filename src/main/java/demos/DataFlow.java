/*
 * Loads a class file and, for each method, builds a control flow graph from its instruction graph.
 * It then attaches a data flow framework role whose name is the second argument.
 */
package demos;

import Dortarex.ClassFile;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Method;
import Dortarex.VerificationException;

import ValvoRia.dataflow.ControlFlowGraph;
import ValvoRia.dataflow.DataFlowFramework;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;

public class DataFlow {

    static FileInputStream fis;
    static ClassFile classFile;


    public static void main(String[] argv) throws IOException, VerificationException
    {	    
	String name = "";
        
	
        // Exactly two arguments are required. ".class" is appended to the first when missing, so
        // "Foo" opens "Foo.class".
        if (argv.length == 2)
        {
            if ( argv[0].endsWith(".class") )
		name = argv[0];
	    else
		name = argv[0] + ".class";
            classFile = new ClassFile(new FileInputStream(name));
        }
        else
        {
            System.out.println("USAGE: java demos.DataFlow classfile DataFlowFramework");
	    System.exit(-1);
	}

	Iterator iter = classFile.getMethods();

	while (iter.hasNext()) 
	{
	    Method method = (Method) iter.next();
	    InstructionGraph instructionGraph = method.getInstructionGraph();
            instructionGraph.setName(method.getName());
            // The graph is filled by makeCFG before it is handed to the framework below through
            // setDataFlowGraph.
            ControlFlowGraph temp = (ControlFlowGraph)instructionGraph.addRole(ControlFlowGraph.graphProperties.graphType);
	    temp.makeCFG(instructionGraph);
	    DataFlowFramework framework = (DataFlowFramework)instructionGraph.addRole(argv[1]);
            framework.setDataFlowGraph(temp);	
	}
    }
}
