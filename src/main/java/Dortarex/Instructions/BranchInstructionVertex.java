package Dortarex.Instructions;

import Dortarex.Instructions.Java.clazcode.ClazJSR;

import ValvoRia.DirectedGraph;
import ValvoRia.Edge;
import ValvoRia.Vertex;
import ValvoRia.VertexFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <code>BranchInstructionVertex</code> is an <code>InstructionVertex</code> that points to a Branch.
 */
public class BranchInstructionVertex extends InstructionVertex {

    public BranchInstructionVertex(Vertex v) {
        super(v);
    }

    /**
     * The offset is relative to this instruction: a target at 40 and this instruction at 25 gives
     * 15.
     */
    public void write(InstructionOutputStream ios) throws IOException {
        // writes the offset of the target relative to this instruction
        ((BranchInstruction)getContents()).write(ios, getBranchOffset() - getOffset());
    }

    /**
     * Get the instruction that this pointer points to when the
     * instruction is taken.
     * If there is no branch edge, null is returned.
     */
    public InstructionVertex getBranchTarget() {
        Vertex branchTarget;

        // ClazJSR is unconditional, but it is looked up through the branch edge like a conditional
        // branch.
        if((getContents() instanceof UnConditionalBranchInstruction)
            && !(getContents() instanceof ClazJSR)) {
            // Unconditional branch -follow the first successor
            branchTarget = DirectedGraph.getDirectedVertex(this).getSuccessor(0);
        } else {
            // Conditional branch -follow the branch edge out of this instruction
            Edge e = getBranchEdge();

            // Without a branch edge there is no taken path to report.
            if(e == null) {
                return null;
            } else {
                branchTarget = e.getOppositeVertex(this);
            }
        }

        return InstructionGraph.getInstructionVertex(branchTarget);
    }

    /**
     * Get the instruction that this pointer points to assuming the
     * instruction is not taken.
     * If there is no non-branch edge, null is returned.
     */
    public InstructionVertex getNonBranchTarget() {
        Edge e = getNonBranchEdge();

        if(e == null) {
            return null;
        } else {
            Vertex v = e.getOppositeVertex(this);
            return InstructionGraph.getInstructionVertex(v);
        }
    }

    /**
     * Returns the possible targets assuming the instruction is not taken
     */
    public List getNonBranchTargets() {
        // The list holds zero or one vertex, never more.
        List<Vertex> arr = new ArrayList<Vertex>();

        Vertex v = getNonBranchTarget();

        if(v != null) {
            arr.add(v);
        }

        return arr;
    }

    /**
     * Returns the possible targets assuming the instruction is taken
     */
    public List getBranchTargets() {
        // The list holds zero or one vertex, never more.
        List<Vertex> arr = new ArrayList<Vertex>();

        Vertex v = getBranchTarget();

        if(v != null) {
            arr.add(v);
        }

        return arr;
    }

    /**
     * Returns the edge that this pointer follows if the branch is taken.
     * If there is no such edge, null is returned.
     */
    public Edge getBranchEdge() {
        // Returns the first outgoing edge marked as a branch edge; any later ones are ignored.
        for(Iterator iter = DirectedGraph.getDirectedVertex(this).getOutgoingEdges();
            iter.hasNext(); ) {
            Edge e = (Edge)(iter.next());
            if(InstructionGraph.isBranchEdge(e)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Returns the edge that this pointer follows if the branch is NOT taken.
     * If there is no such edge, null is returned.
     */
    public Edge getNonBranchEdge() {
        // Returns the first outgoing edge not marked as a branch edge; any later ones are ignored.
        for(Iterator iter = DirectedGraph.getDirectedVertex(this).getOutgoingEdges();
            iter.hasNext(); ) {
            Edge e = (Edge)(iter.next());

            if(!InstructionGraph.isBranchEdge(e)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Get the offset of the instruction that this pointer points to.
     */
    public int getBranchOffset() {
        // Throws NullPointerException when getBranchTarget finds no target.
        return getBranchTarget().getOffset();
    }

    public String getTrailer() {
        // Produces, for example, "io:12" for an instruction whose initialOffset is 12.
        return new StringBuffer().append("io:").append(((Instruction)getContents()).initialOffset).toString();
    }

    // registers this vertex class with the vertex factory
    static Class branchInstructionVertexClass;

    static {
        // Registers this class with the factory under its name; the null check loads the Class
        // only once.
        VertexFactory.addClass("Dortarex.Instructions.BranchInstructionVertex",
            (branchInstructionVertexClass == null)
            ? (branchInstructionVertexClass = classForName("Dortarex.Instructions.BranchInstructionVertex"))
            : branchInstructionVertexClass);
    }

    static Class classForName(String className){
        try { return Class.forName(className); }
        catch (ClassNotFoundException e){
            // Rethrown as an Error with the cause attached, so a failed lookup fails class
            // initialisation.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
