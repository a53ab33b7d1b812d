/*
 * Loads one class file and works through each method, or only those matching an optional name. For
 * each, it adds a control-flow graph role to the method's instruction graph and builds it, then
 * adds an upper-bound dataflow role on top. It writes the graph as a dot file and prints every
 * vertex whose instruction allocates memory but is not NEW. Methods without an instruction graph
 * are skipped.
 */
package demos;

import Dortarex.ClassFile;
import Dortarex.Instructions.AllocationInstruction;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.Java.NEW;
import Dortarex.Method;

import ValvoRia.Util;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;
import ValvoRia.dataflow.ControlFlowGraph;
import ValvoRia.dataflow.UpperBoundFramework;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;

public class CFG
{
    static FileInputStream fis;
    static ClassFile classFile;

    public static void main(String[] argv) throws IOException
    {
        String name = "";
        String methodName = null;
        
        // A wrong argument count prints usage and exits with -1 before any class file is read.
        if(argv.length != 1 && argv.length != 2) {
            System.out.println("USAGE: CFG classfile [method]");
            System.out.println("\tThe outputs will be <class-name>_<method-name><method-sig>.cfg.dot");
            System.exit(-1);
        }
        else {
            if( argv[0].endsWith(".class") )
                name = argv[0];
            else
                name = argv[0] + ".class";
                
            // classFile is a static field, and this is the only place it is set.
            classFile = new ClassFile(new FileInputStream(name));
            if(argv.length == 2)
                methodName = argv[1];
        }

        // Counted before the instruction-graph check, so a matching method without a graph still
        // counts. The no-match message therefore appears only when no method name matched.
        int methodsProcessed = 0;
        Iterator iter = classFile.getMethods();
        while( iter.hasNext() ) {
            Method method = (Method)iter.next();
            // A method matches on its bare name or on name plus signature, e.g.
            // main(java.lang.String[])void.
            if (methodName != null
                && !method.getName().equals(methodName)
                && !(method.getName() + method.getSignature()).equals(methodName))
                continue;
            methodsProcessed++;
            InstructionGraph instructionGraph = method.getInstructionGraph();
            if(instructionGraph == null)
                continue;
        
            ControlFlowGraph cfg =
                (ControlFlowGraph)instructionGraph.addRole(ControlFlowGraph.graphProperties.graphType);
            // makeCFG takes the method as well as the graph the role was added to.
            cfg.makeCFG(method);

            UpperBoundFramework hmsf =
                (UpperBoundFramework)
                cfg.addRole(UpperBoundFramework.graphProperties.graphType);
        
            // The name is the class's internal name with '/' turned into '_', then method name and
            // signature. For example, demos/CFG and main give
            // demos_CFG_main(java.lang.String[])void.cfg.
            Util.toDot(classFile.getThisClass().replace('/','_') +
                       '_' + method.getName() + method.getSignature() + ".cfg", cfg);

            // find non-"new" instructions that allocate memory
            VertexIterator vi = instructionGraph.getVertices();
            // This walk covers the instruction graph itself, not the CFG role.
            while( vi.hasNext() ) {
                Vertex v = vi.nextVertex();
                Instruction i = (Instruction)v.getContents();
                if( i instanceof AllocationInstruction &&
                    ! ( i instanceof NEW )) {
                    System.out.println(v);
                }
            }
        }
        if (methodName != null && methodsProcessed == 0) {
            System.out.println("No methods found matching: " + methodName);
        }
    }
}
