/*
 * Wraps a graph vertex whose contents are an Instruction. It reports no branch targets and treats
 * every graph successor as a non-branch target. It writes by delegating to the held instruction
 * and labels itself with that instruction's initial offset. A static block registers the class
 * with VertexFactory under its fully qualified name when the class is initialised.
 */
package Dortarex.Instructions;

import ValvoRia.DirectedGraph;
import ValvoRia.Vertex;
import ValvoRia.VertexFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimpleInstructionVertex extends InstructionVertex {
    public SimpleInstructionVertex(Vertex vertex) {
	super(vertex);
    }
    public List getBranchTargets() {
	return new ArrayList();
    }
    public List getNonBranchTargets() {
	List l = new ArrayList();
	Iterator i
	    = DirectedGraph.getDirectedVertex(this).getSuccessors();
	while (i.hasNext()) {
	    l.add(i.next());
	}
	return l;
    }

    public void write(InstructionOutputStream os) throws IOException {
	((Instruction)getContents()).write(os);
    }
    
    public String getTrailer() {
	return "io:"+((Instruction)getContents()).initialOffset;
    }

    static Class simpleInstructionVertexClass;

    // Register this vertex type with the factory
    static {
	// class$ turns a missing class into NoClassDefFoundError, so a failed lookup aborts class
	// initialisation.
	if (simpleInstructionVertexClass == null) {
	    simpleInstructionVertexClass = class$("Dortarex.Instructions.SimpleInstructionVertex");
	}
	VertexFactory.addClass("Dortarex.Instructions.SimpleInstructionVertex",
			       simpleInstructionVertexClass);
    }

    static Class class$(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException x) {
	    throw new NoClassDefFoundError(x.getMessage());
	}
    }
}
