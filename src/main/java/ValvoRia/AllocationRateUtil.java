/*
 * Writes the results of an allocation-rate dataflow over a graph and returns the largest
 * per-vertex allocation sum. A first pass over the vertices counts method-reference instructions.
 * A second pass prints each instruction with its allocation vector and tracks the maximum sum.
 * When the graph has an upper-bound framework, that framework's bound statistics are written
 * before the maximum and the direction label.
 */
package ValvoRia;

import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.MethodrefInstruction;

import ValvoRia.dataflow.AllocationRateFramework;
import ValvoRia.dataflow.AllocationRateVertex;
import ValvoRia.dataflow.AllocationVector;
import ValvoRia.dataflow.UpperBoundFramework;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

public class AllocationRateUtil {


  public static int printIntraProcedural(Graph g,PrintWriter out) throws IOException
  {
    Instruction instr = null;
    int maxBAlloc = 0;
    int nrOfProcCalls = 0;

    // The trailing space makes "forward " the same eight characters as "backward".
    String direction="forward ";
    if (AllocationRateFramework.reverse) direction="backward";

    Iterator itr  = g.getVertices();
    while (itr.hasNext())
      {
	    Vertex tmp = (Vertex) itr.next();
	    AllocationRateVertex v = AllocationRateFramework.getAllocationRateVertex(tmp);
	    instr = v.getInstruction();
	    if (instr instanceof MethodrefInstruction) nrOfProcCalls++;
      }

    instr = null;

    out.println("WINDOWSIZE: "+AllocationRateFramework.bitvectorSize);
    out.println("NR OF PROCEDURE CALLS: "+nrOfProcCalls);

    itr  = g.getVertices();
    while (itr.hasNext())
      {
        Vertex tmp = (Vertex) itr.next();
        AllocationRateVertex v = AllocationRateFramework.getAllocationRateVertex(tmp);
        int sumOfAllocations=v.getSumOfAllocations();
        // maxBAlloc starts at 0, so an empty graph or one whose sums are all at most zero returns
        // 0.
        if (maxBAlloc < sumOfAllocations)
                maxBAlloc = sumOfAllocations;
        instr = v.getInstruction();
        AllocationVector val = (AllocationVector)v.getValue();
        if (instr instanceof MethodrefInstruction)
        {
           MethodrefInstruction mRef = (MethodrefInstruction) instr;
           // For example, a call prints class_name_signature after the instruction, with the
           // vector on the next line.
           out.println(instr.toString()+":\t"+mRef.getClassName()+"_"+mRef.getName()+"_"+mRef.getMethodSignature() +"\n"+val.toString());
        }
        else
          out.println(instr.toString()+"\t"+val.toString());
      }



      UpperBoundFramework ubf = UpperBoundFramework.getUpperBoundFramework(g);
      // A null result means the graph has no upper-bound framework, so the bound lines are
      // skipped.
      if (ubf!=null)
      {
        out.print("UBF Array bounds:");
        Iterator i=ubf.bounds.iterator();
        while (i.hasNext()) { out.print(" "+i.next()); }
        out.println();
        out.println("UBF Overflows: "+ubf.overflows);
        out.println("UBF Shortcuts to BOTTOM: "+ubf.shortcuts_to_bottom);
      }

      out.println("MAX: "+maxBAlloc);
	  out.println(direction);
	  
	  return maxBAlloc;

  }


}
