/*
 * Walks a code layout by following InstructionVertex next links from a start vertex. The start
 * itself is never returned. hasNext is false at the first vertex without a next link, and remove
 * does nothing.
 */
package Dortarex;

import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.InstructionVertex;

import ValvoRia.Vertex;

import java.util.Iterator;

public class CodeLayoutIterator implements Iterator {
    public CodeLayoutIterator(Vertex vertex) {
	curr=InstructionGraph.getInstructionVertex(vertex);
    }

    InstructionVertex curr;

    
    public CodeLayoutIterator(InstructionGraph instGraph) {
	this(instGraph.getRoot());
    }

    public boolean hasNext() {
	return curr.getNext()!=null;
    }


    public Object next() {
	Vertex nxt=curr.getNext();
	curr=InstructionGraph.getInstructionVertex(nxt);
	return nxt;
    }

    public void remove() {
    }
}
