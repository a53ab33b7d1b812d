/*
 * Graph role for a multi-branch instruction, deriving its encoding from its outgoing edges. An
 * edge whose label parses as an integer is a case, and the first edge whose label does not parse
 * is the default. Case count, lowest and highest values, condition pairs and default offset are
 * recomputed on each call and handed to the instruction's getLength and write. The static block
 * registers the class with VertexFactory under its full name.
 */
package Dortarex.Instructions;

import ValvoRia.DirectedGraph;
import ValvoRia.Edge;
import ValvoRia.Vertex;
import ValvoRia.VertexFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class MultiBranchInstructionVertex extends BranchInstructionVertex {
    public MultiBranchInstructionVertex(Vertex vertex) {super(vertex);}

    /**
     * Empty because there is no fall-through; every successor is a case or default edge.
     */
    public List getNonBranchTargets() {
        return new ArrayList();
    }

    public List getBranchTargets() {
        List ret = new ArrayList();
        Iterator iter = DirectedGraph.getDirectedVertex(this).getOutgoingEdges();
        while(iter.hasNext()) {
            Edge edge = (Edge)iter.next();
            if (InstructionGraph.isSwitchEdge(edge)) {
                ret.add(edge.getOppositeVertex(this));
            }
        }
        return ret;
    }

    public int getLength(PreWriteHelper prewriter) {
        return ((MultiBranchInstruction)getContents()).getLength(prewriter,
                getN(), getLow(), getHigh());
    }

    public Instruction getDefaultInstruction() {
        return (Instruction)getDefaultVertex().getContents();
    }

    /**
     * Integer.parseInt throws NumberFormatException for a null label too, so an unlabelled edge
     * counts as the default. This returns null when every label is numeric, and
     * getDefaultInstruction and write dereference the result, so a default edge must exist.
     */
    private InstructionVertex getDefaultVertex() {
        Iterator iter = DirectedGraph.getDirectedVertex(this).getOutgoingEdges();
        while(iter.hasNext()) {
            Edge edge = (Edge)iter.next();
            try {
                Integer.parseInt((String)edge.getContents());
            } catch (NumberFormatException e) {
                return InstructionGraph.getInstructionVertex(edge.getOppositeVertex(this));
            }
        }
        return null;
    }

    /**
     * The TreeSet orders pairs by ConditionPair's own ordering. Each pair takes the target
     * vertex's current offset, so offsets must be assigned before this is called.
     */
    public SortedSet getConditionPairs() {
        TreeSet treeSet = new TreeSet();
        Iterator iter = DirectedGraph.getDirectedVertex(this).getOutgoingEdges();
        while(iter.hasNext()) {
            Edge edge = (Edge)iter.next();
            if (!InstructionGraph.isDefaultEdge(edge)) {
                InstructionVertex iv = InstructionGraph.getInstructionVertex(edge.getOppositeVertex(this));
                treeSet.add(new ConditionPair((String)edge.getContents(), iv.getOffset()));
            }
        }
        return treeSet;
    }

    /**
     * Example: labels "3", "7" and "default" give 7; with no numeric label the result stays
     * Integer.MIN_VALUE.
     */
    public int getHigh() {
        int high = Integer.MIN_VALUE;
        Iterator iter = DirectedGraph.getDirectedVertex(this).getOutgoingEdges();
        while(iter.hasNext()) {
            Edge edge = (Edge)iter.next();
            try {
                int c = Integer.parseInt((String)edge.getContents());
                if (c > high) high = c;
            } catch (NumberFormatException e) {
            }
        }
        return high;
    }

    /**
     * Mirrors getHigh; with no numeric label the result stays Integer.MAX_VALUE.
     */
    public int getLow() {
        int low = Integer.MAX_VALUE;
        Iterator iter = DirectedGraph.getDirectedVertex(this).getOutgoingEdges();
        while(iter.hasNext()) {
            Edge edge = (Edge)iter.next();
            try {
                int c = Integer.parseInt((String)edge.getContents());
                if (c < low) low = c;
            } catch (NumberFormatException e) {
            }
        }
        return low;
    }

    public void write(InstructionOutputStream dos) throws IOException {
        ((MultiBranchInstruction)getContents()).write(dos,
                getOffset(), getN(), getLow(), getHigh(),
                getDefaultVertex().getOffset(), getConditionPairs());
    }

    public Iterator getBranchInstructions() {
        return DirectedGraph.getDirectedVertex(this).getSuccessors();
    }

    /**
     * Counts every outgoing edge except one default: cases 1, 2 and 5 plus a default make 4 edges,
     * so n is 3.
     */
    public int getN() {
        return DirectedGraph.getDirectedVertex(this).numOutgoingEdges() - 1;
    }

    /**
     * Shows the instruction's initialOffset after an "io:" prefix.
     */
    public String getTrailer() {
        return "io:" + ((Instruction)getContents()).initialOffset;
    }

    static {
        VertexFactory.addClass("Dortarex.Instructions.MultiBranchInstructionVertex", MultiBranchInstructionVertex.class);
    }
}
