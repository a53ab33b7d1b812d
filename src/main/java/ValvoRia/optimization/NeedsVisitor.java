/*
 * Computes how deep the operand stack must be for the instructions a traversal visits after a
 * start vertex, up to a stop vertex where isDone ends the walk.
 */
package ValvoRia.optimization;

import Dortarex.Instructions.Instruction;

import ValvoRia.GraphVisitor;
import ValvoRia.Vertex;

public class NeedsVisitor extends GraphVisitor
{
    Vertex startVertex;
    Vertex stopVertex;
    int needs;

    public NeedsVisitor(Vertex start, Vertex stop)
    {
        startVertex = start;
        stopVertex = stop;

        needs = 0;
    }

    public void postVisit(Vertex contents)
    {
        if ( contents.equals(startVertex) ) return;
        // For example, with needs at 0, an instruction with depth 2 before and 1 after gives
        // max(2, 0+1) = 2; a following one with 1 before and 0 after gives max(1, 2+1) = 3.
        Instruction inst = (Instruction)contents.getContents();

        // keep the larger of the stack depth this instruction needs and the running net stack consumption
        needs = Math.max(inst.stackSizeBefore(), needs + (inst.stackSizeBefore() - inst.stackSizeAfter()));

        super.postVisit(contents);
    }

    public boolean isDone(Vertex vertex)
    {
        return vertex.equals(stopVertex);
    }

    public int getNeeds()
    {
        return needs;
    }
}
