/*
 * Lists register store instructions that more than one instruction flows into, for each method
 * with code in the given class file. It prints the method name, the instruction and its
 * predecessor count.
 */
package demos;

import Dortarex.ClassFile;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.RegisterStoreInstruction;
import Dortarex.Method;

import ValvoRia.DirectedGraph;
import ValvoRia.DirectedVertex;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;

import java.util.Iterator;

/**
 *
 * Keywords: Dortarex.Instructions, ValvoRia
 */
public class FindMergingStore {

    public static void main(String[] argv) throws Exception 
    {
	ClassFile classFile = new ClassFile(argv[0]);

	Iterator iter = classFile.getMethods();

	while (iter.hasNext()) 
	{
	    Method method = (Method) iter.next();

	    if ((method.getCodeAttribute() != null))
	    {
	        InstructionGraph instGraph = method.getInstructionGraph();
		VertexIterator vIter = instGraph.getVertices();

		while (vIter.hasNext())
		{
		    Vertex vertex = vIter.nextVertex();
		    if (vertex.getContents() instanceof RegisterStoreInstruction)
		    {
			// The vertex is viewed in its directed form to count incoming edges. A count above one
			// means control from several places merges at this store.
			DirectedVertex dirVertex = 
			    DirectedGraph.getDirectedVertex(vertex);
			if (dirVertex.numPredecessors()>1)
			    System.out.println(instGraph.getName() + " " + vertex.getContents() + " " + dirVertex.numPredecessors());
		    }
		}
	    }
	}
    }
}
