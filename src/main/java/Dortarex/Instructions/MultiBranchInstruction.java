/*
 * Abstract switch-style branch with several labelled targets. read returns a List. Encoded length
 * and write depend on the case count n and the lowest and highest case values, which the vertex
 * derives from its edges. write also takes the instruction's offset, the default target's offset
 * and the sorted condition pairs.
 */
package Dortarex.Instructions;

import java.io.IOException;
import java.util.List;
import java.util.SortedSet;

public abstract class MultiBranchInstruction extends ConditionalBranchInstruction {
    protected MultiBranchInstruction() {}
    public abstract List read(InstructionInputStream dis) throws IOException;


    public abstract int getLength(PreWriteHelper prewriter, int n, int low, int high);
    public abstract void write(InstructionOutputStream dos, int offset, int n, int low, int high, int defaultOffset, SortedSet conditionPairs) throws IOException;
}
