/*
 * Graph role for a vertex whose contents are an Instruction, holding its byte offset, a number and
 * prev/next links that chain vertices in a linear order. Subclasses decide which successors count
 * as branch and non-branch targets and how the instruction is written. Exception targets are found
 * here by filtering outgoing edges with InstructionGraph.isExceptionEdge.
 */
package Dortarex.Instructions;

import ValvoRia.DirectedGraph;
import ValvoRia.Edge;
import ValvoRia.Vertex;
import ValvoRia.VertexRoleImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class InstructionVertex extends VertexRoleImpl {

    InstructionVertex(Vertex vertex) {super(vertex);}

    public Instruction getInstruction() {return (Instruction) getContents();}

    public void setOffset(int offset) {this.offset = offset;}

    public int getOffset() {return offset;}

    public abstract List getBranchTargets();

    public abstract List getNonBranchTargets();

    public List getExceptionTargets() {
        List ret = new ArrayList();
        Iterator iter = DirectedGraph.getDirectedVertex(this).getOutgoingEdges();
        while(iter.hasNext()) {
            Edge edge = (Edge)iter.next();
            if (InstructionGraph.isExceptionEdge(edge)) {
                ret.add(edge.getOppositeVertex(this));
            }
        }
        return ret;
    }

    /**
     * Delegates to the instruction; subclasses whose encoded size depends on their edges override
     * this.
     */
    public int getLength(PreWriteHelper preWriteHelper) {
        return ((Instruction)getContents()).getLength(preWriteHelper);
    }

    public abstract void write(InstructionOutputStream dos) throws IOException;

    public void setPrev(Vertex vertex) {
        prev = vertex;
    }

    public Vertex getPrev() {
        return prev;
    }

    /**
     * Setting next also points the new next's prev back at this vertex. Passing null clears next
     * but leaves the old successor's prev as it was.
     */
    public void setNext(Vertex vertex) {
        next = vertex;
        if(next != null) {
            InstructionVertex iv = InstructionGraph.getInstructionVertex(next);
            iv.setPrev(this);
        }
    }

    public Vertex getNext() {
        return next;
    }

    public void setNum(int i) {
        num = i;
    }

    public int getNum() {
        return num;
    }

    int num;
    int offset;
    Vertex next;
    Vertex prev;
}
