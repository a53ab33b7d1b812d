package ValvoRia.dataflow;

import Dortarex.Instructions.BogusInstruction;
import Dortarex.Instructions.ExceptionInstruction;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.Java.Opcodes;
import Dortarex.Instructions.ReturnInstruction;
import Dortarex.Signature;
import Dortarex.expr.Expression;
import Dortarex.expr.ExpressionFactory;
import Dortarex.expr.ExpressionHandle;
import Dortarex.expr.RegisterElement;
import Dortarex.expr.ZeroOperandExpression;

import ValvoRia.Vertex;
import ValvoRia.VertexFactory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Stack;

import util.GrowingArray;

public class StackMonitorVertex extends DataFlowVertex implements Opcodes
{
  static {
    VertexFactory.addClass(StackMonitorFramework.graphProperties.vertexType, 
				     StackMonitorVertex.class);
  }

  public StackMonitorVertex(Vertex vertex)
  {
    super(vertex);
  }

  /** Return an expression representing this vertex. */
  public Expression getExpression()
  {
    return ((StackMonitorLatticeValue)getValue()).getExpression();
  }
  
  /** Apply the transfer function to the in LatticeValue and return
   * the new LatticeValue. */
  public LatticeValue transferFunction(LatticeValue in) 
    {
    return transferFunction((StackMonitorLatticeValue)in);
    }

  /** Apply the transfer function to the in LatticeValue and return
   * the new LatticeValue. */
  public 
  LatticeValue transferFunction(StackMonitorLatticeValue in) {
    int delta = 0;
    Instruction inst = (Instruction)getContents();
    // Returns and throws empty the whole stack.
    if (inst instanceof ReturnInstruction || 
            inst instanceof ExceptionInstruction) {
              // Negating the incoming size makes the resulting stack size zero, whatever the
              // instruction's own stackChange says.
              delta = -in.currentStackSize();
    } else {
    delta = inst.stackChange();
    }
    // The stack and registers are copied before makeExpression sees them, so any changes land on
    // the copies rather than on the in value.
    Stack stack=(Stack)in.getStack().clone();
    GrowingArray registers=(GrowingArray)in.getRegisters().clone();
    
    ExpressionHandle exprHandle=ExpressionFactory.makeExpression(inst,stack,registers);
    
    // For the ENTRY node, the registers built by makeExpression are dropped and replaced with
    // those doEntry stores in this vertex's value.
    if (getContents() instanceof BogusInstruction) {
      // Set abstract stack and register values for ENTRY node.
      doEntry();
      registers = ((StackMonitorLatticeValue)getValue()).getRegisters();
    }

    return in.adjustCurrentStackSize(delta,stack,registers,exprHandle);
  }

  /** Return the maximum stack size. */
  public int maximumStackSize()
  {
    return ((StackMonitorLatticeValue)getValue()).maximumStackSize();
  }

  /** Return the stack size. */
  public int currentStackSize()
  {
    return ((StackMonitorLatticeValue)getValue()).currentStackSize();
  }

  /** Return the stack size before the execution of this node's instruction. */
  public int stackSizeBefore()
  {
    // The size before is the size after minus this instruction's change; for example, size after 3
    // with a push of 1 gives 2 before.
    return currentStackSize() - stackSizeChange();
  }

  /** Return the stack size after the execution of this node's
   * instruction. */
  public int stackSizeAfter()
  {
    return currentStackSize();
  }

  /** Return the size change wrought by this instruction. */
  public int stackSizeChange()
  {
    return ((Instruction)getContents()).stackChange();
  }

  public Stack getStack()
  {
    return ((StackMonitorLatticeValue)getValue()).getStack();
  }

  /** Compute abstract stack and register values for ENTRY node.  Put them in
   * the StackMonitorLatticeValue of the ENTRY node. */
  private void doEntry()
  {
    // This does work only once, while the value is still TOP, and only for the vertex whose
    // contents print with the ENTRY prefix.
    if (!getValue().equals(StackMonitorLatticeValue.TOP))
      return;

    if (!getContents().toString().startsWith("ENTRY"))
      return;

    InstructionGraph instGraph =
      InstructionGraph.getInstructionGraph(getGraph());

    // Test to see if exit was in the original method code.  If not, we
    // have an empty method, so we don't follow the liveness of
    // registers.
    boolean exitInGraph = instGraph.inGraph(instGraph.getExit());

    StackMonitorVertex entry = StackMonitorFramework.getStackMonitorVertex
      (instGraph.getEntry());

    LiveVariablesSpanFramework lvsf = 
      LiveVariablesSpanFramework.getLiveVariablesSpanFramework(getGraph());
    LiveVariablesBitVector lvbv = 
      (LiveVariablesBitVector)LiveVariablesSpanFramework.
      getLiveVariablesSpanVertex(lvsf.getVertex(entry.getContents())).getValue();
    GrowingArray ga = new GrowingArray();

    // Register 0 holds "this" for virtual methods --- take care of it.
    int i = 0;
    // Instance methods use register 0 for "this", so their arguments start at register 1.
    if (!instGraph.getAccessFlags().isStatic()) {
      // A register gets a value only if it is live at entry; when the exit is not in the graph,
      // every register gets one.
      if (lvbv.get(i) || !exitInGraph) {
	// Add abstract reg. value to lattice value.
	HashSet set = new HashSet();
	set.add(new ExpressionHandle
		(new ZeroOperandExpression((Instruction)entry.getContents())));
	// The type is 0 here, marking a reference.
	ga.set(i, new StackMonitorRegisterHandle
	       (new RegisterElement(set, 0 /* refType */)));
	}
      i++;
    }

    // Now for the arguments for this method.
    for (Iterator iter = instGraph.getMethodSignature().getArgumentTypes().iterator(); iter.hasNext(); ) {
      Signature.Element ele = (Signature.Element)iter.next();
      // Registers are numbered by slot width; for example, a static method taking (int, long, int)
      // fills registers 0, 1 and 3.
      if (lvbv.get(i) || !exitInGraph) {
	// Add abstract reg. value for the argument.
	HashSet set = new HashSet();
	set.add(new ExpressionHandle
		(new ZeroOperandExpression((Instruction)entry.getContents())));
	ga.set(i, new StackMonitorRegisterHandle
			 (new RegisterElement(set, ele.getType())));
      }
      // Long and Double take two registers.
      if (ele instanceof Signature.Long || ele instanceof Signature.Double)
	i+=2;
      else
	i++;
    }
    
    // And finally set the register part of ENTRY's lattice
    // value.
    ((StackMonitorLatticeValue)entry.getValue()).setRegisters(ga);

  }

  /** Add extra info to the output for this vertex */
  public String getTrailer()
  {
    return " stack:"+currentStackSize();
  }

}
