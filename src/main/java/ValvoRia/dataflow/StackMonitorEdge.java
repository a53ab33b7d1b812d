package ValvoRia.dataflow;

import Dortarex.Instructions.InstructionGraph;
import Dortarex.expr.ExceptionEdgeExpression;
import Dortarex.expr.ExceptionElement;

import ValvoRia.DirectedGraph;
import ValvoRia.Edge;
import ValvoRia.EdgeFactory;
import ValvoRia.Vertex;

import java.util.Stack;

import util.GrowingArray;

/**
 *  Stack monitor dataflow edge
 */
public class StackMonitorEdge extends DataFlowEdge {
    /**
     *  Set up the edge factory
     */
    static {
        EdgeFactory.addClass(
            StackMonitorFramework.graphProperties.edgeType,
            classForName("ValvoRia.dataflow.StackMonitorEdge"));
    }

    /**
     *  Create a dataflow edge for this framework.
     */
    public StackMonitorEdge(Edge baseEdge) {
        super(baseEdge);
        // Every edge starts with a new default value.
        setValue(new StackMonitorLatticeValue());
    }

    /**
     *  Perform the transferFunction on a lattice value
     */
    public LatticeValue transferFunction(LatticeValue in) {
        return transferFunction((StackMonitorLatticeValue) in);
    }

    /**
     *  On exception edges, replace the stack with the exception element;
     *  on system exit edges, apply the system exit transfer
     */
    public LatticeValue transferFunction(StackMonitorLatticeValue in) {
        // On an exception edge the state is copied, so the incoming value stays unchanged. The
        // stack copy shares its elements, and the registers are cloned.
        if (InstructionGraph.isExceptionEdge(this)) {
            StackMonitorLatticeValue smlv =
                new StackMonitorLatticeValue(
                    in.currentStackSize(),
                    in.maximumStackSize(),
                    (Stack) in.getStack().clone(),
                    (GrowingArray) in.getRegisters().clone());

            Vertex vertex = DirectedGraph.getDirectedEdge(this).getSource();
            StackMonitorVertex smv =
                StackMonitorFramework.getStackMonitorVertex(vertex);
            // A source not computed yet (a handler covering its own code) has no expression: the
            // value passes on unchanged until a later pass brings the source's.
            if (smv.getExpression() == null)
                return in;

            // A thrown exception empties the operand stack, leaving only the exception. The stack
            // is replaced by one element built from the source vertex's expression and this edge's
            // contents.
            Stack exceptionStack = new Stack();
            exceptionStack.push(
                new ExceptionElement(
                    new ExceptionEdgeExpression(
                        smv.getExpression(),
                        (String) this.getContents()),
                    0));
            smlv.setStack(exceptionStack);

            return smlv.transferExceptionEdge();
        }
        else if (getRole("ValvoRia.dataflow.SystemExitEdge")!=null) {
                return in.transferSystemExitEdge();
        }
        // Other edges pass the same object through unchanged.
        return in;
    }

    /**
     *  Return a trailer string for the dot output
     */
    public String getTrailer() {
        return "value:" + getValue();
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(
                e);
        }
    }

}
