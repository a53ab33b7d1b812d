/*
 * Rewrites the Java bytecode of one method in place with four peephole passes: swap elimination
 * (ISO-1 and ISO-2), collapsing a two-way branch whose two targets hold the same single-entry,
 * single-exit instruction (ISO-3), and turning multiply or divide by a constant power of two into
 * a shift (ISO-4). Each pass finds candidates through the vertex contents of this graph, then
 * reads the expression, live-variable-span, stack-monitor and basic-block data attached to those
 * vertices. Each pass edits the InstructionGraph directly. `optimize` drives the passes in a fixed
 * order and reruns all of them until a whole round changes nothing. Inside a pass, every
 * successful rewrite stops the scan, rebuilds the analyses with `update()` and starts again from
 * the first vertex, so no rewrite reads stale data.
 */
package ValvoRia.optimization;

import Dortarex.Instructions.BranchInstruction;
import Dortarex.Instructions.BranchInstructionVertex;
import Dortarex.Instructions.DivisionInstruction;
import Dortarex.Instructions.ExceptionThrower;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.IntInstruction;
import Dortarex.Instructions.Java.DUP;
import Dortarex.Instructions.Java.DUP2;
import Dortarex.Instructions.Java.ICONST_1;
import Dortarex.Instructions.Java.ICONST_2;
import Dortarex.Instructions.Java.ICONST_3;
import Dortarex.Instructions.Java.ICONST_4;
import Dortarex.Instructions.Java.ICONST_5;
import Dortarex.Instructions.Java.IDIV;
import Dortarex.Instructions.Java.IMUL;
import Dortarex.Instructions.Java.ISHL;
import Dortarex.Instructions.Java.ISHR;
import Dortarex.Instructions.Java.LDIV;
import Dortarex.Instructions.Java.LMUL;
import Dortarex.Instructions.Java.LSHL;
import Dortarex.Instructions.Java.LSHR;
import Dortarex.Instructions.Java.POP;
import Dortarex.Instructions.Java.SIPUSH;
import Dortarex.Instructions.Java.SWAP;
import Dortarex.Instructions.MathInstruction;
import Dortarex.Instructions.MultiBranchInstruction;
import Dortarex.Instructions.RegisterInstruction;
import Dortarex.Instructions.RegisterLoadInstruction;
import Dortarex.Instructions.ReturnInstruction;
import Dortarex.expr.DupExpression;
import Dortarex.expr.Element;
import Dortarex.expr.Expression;
import Dortarex.expr.ExpressionGraph;
import Dortarex.expr.ExpressionHandle;
import Dortarex.expr.ExpressionValue;
import Dortarex.expr.ExpressionVertex;
import Dortarex.expr.OneOperandExpression;
import Dortarex.expr.RegisterLoadExpression;
import Dortarex.expr.TwoOperandExpression;

import ValvoRia.BasicBlockGraph;
import ValvoRia.BasicBlockVertex;
import ValvoRia.DepthFirstTraversal;
import ValvoRia.DirectedGraph;
import ValvoRia.DirectedVertex;
import ValvoRia.DomTree;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.GraphImpl;
import ValvoRia.GraphProperties;
import ValvoRia.PostDomTree;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;
import ValvoRia.dataflow.LiveVariablesSpan;
import ValvoRia.dataflow.LiveVariablesSpanFramework;
import ValvoRia.dataflow.LiveVariablesSpanVertex;
import ValvoRia.dataflow.StackMonitorFramework;
import ValvoRia.dataflow.StackMonitorVertex;

import java.util.Iterator;

public class InstructionSchedulingOptimization extends OptimizationFramework 
{
  /**
   * The `graphType` string is the key under which GraphFactory knows this class and its
   * dependencies.
   */
  public static GraphProperties graphProperties = new GraphProperties();

  /**
   * Registers this optimization with GraphFactory, together with the six analyses it reads:
   * dominator, post-dominator, instruction, expression, live-variable-span and stack-monitor
   * graphs.
   */
  static
  {
    graphProperties.graphType = "ValvoRia.optimization.InstructionSchedulingOptimization";
    GraphFactory.addClass(graphProperties.graphType, InstructionSchedulingOptimization.class);
    
    GraphFactory.addDependency(graphProperties.graphType, DomTree.graphProperties.graphType);
    GraphFactory.addDependency(graphProperties.graphType, PostDomTree.graphProperties.graphType);
    GraphFactory.addDependency(graphProperties.graphType, InstructionGraph.graphProperties.graphType);
    GraphFactory.addDependency(graphProperties.graphType, ExpressionGraph.graphProperties.graphType);
    GraphFactory.addDependency(graphProperties.graphType, LiveVariablesSpanFramework.graphProperties.graphType);
    GraphFactory.addDependency(graphProperties.graphType, StackMonitorFramework.graphProperties.graphType);
  }

  private static int count = 0;

  public InstructionSchedulingOptimization(Graph graph)
  {
    super(graph);
  }
  
  /**
   * Runs ISO-1 to ISO-4 in that order and repeats the whole round while any pass reports a change,
   * because one rewrite can expose another; e.g. a swap removed by ISO-1 can leave a branch
   * pattern for ISO-3. Returns true if any round changed the method.
   */
  public boolean optimize(InstructionGraph instGraph)
  {
    boolean iso_changed = false, ret = false;
    
    do
    {
      iso_changed = false;
      iso_changed = scheduleSwapInstructions(instGraph) || iso_changed;
      iso_changed = removeUselessSwaps(instGraph) || iso_changed;
      iso_changed = scheduleBranchInstructions(instGraph) || iso_changed;
      iso_changed = strengthByReduction(instGraph) || iso_changed;
      
      if (iso_changed == true)
      {
        ret = true;
      }
    } while (iso_changed);
    
    return ret;
  }
  
  //  ISO-1
  //  case 1: single-operand swap where oper is a dup
  //      st_above -> st_above -> swap
  //      `--------^
  //            ==> remove the swap (st_above with swap if store)
  //  case 2: single operand swap whre the oper is st, and there are no other crossovers
  //      st_oper -> st_above -> swap -> anything
  //      `--------^
  //            ==> st_above and the swap ==> but is it valid??
  private boolean scheduleSwapInstructions(InstructionGraph instGraph)
  {
    // `ret` records whether any outer iteration rewrote something, and `ssi_changed` whether the
    // current one did; the outer loop ends after an iteration with no rewrite.
    boolean ret=false,ssi_changed=false;
    Instruction inst;
    Vertex vertex;
    
    do
    {
      
      ssi_changed = false;

  // possible problem with deletion of instructions
  // ISO - 1
  // swap -> get off parent list of store -> replace orig instruction with clone of store
      System.out.println("ISO-1 optimizing "+getName()+instGraph.getMethodSignature());
      // The scan restarts from the first vertex on each outer iteration; at most one swap is
      // rewritten per scan, because of the break at the end of the loop body.
      VertexIterator vIter = getVertices();
      while (vIter.hasNext())
      {
        vertex = vIter.nextVertex();
        inst = (Instruction)vertex.getContents();
      
        ((GraphImpl)getCore()).turnAllOff();
        // Together with `turnAllOff` above, this runs before every vertex is examined, so only the
        // instruction graph is switched on for the lookups that follow; `turnAllOn` after the
        // outer loop switches the rest back on.
        instGraph.turnOn();
      
        if ( !(inst instanceof SWAP) )
        {
          continue;
        }
        ExpressionVertex exprVertex = ExpressionGraph.getExpressionVertex(vertex);
        // The cast assumes every SWAP's expression is a TwoOperandExpression.
        TwoOperandExpression toe = (TwoOperandExpression)exprVertex.getExpression();

        // Each operand must be produced by exactly one expression; a value that can reach the swap
        // from more than one producer is left alone.
        if (toe.getOperand1().numExpressions() != 1 ||
          toe.getOperand2().numExpressions() != 1)
        {
          continue;
        }
        Expression expr1=(Expression)toe.getOperand1().getExpressions().next();
        Expression expr2=(Expression)toe.getOperand2().getExpressions().next();
        Instruction inst1;
        Instruction inst2;
        
        // A side-effecting producer cannot be moved or deleted, so its swap is kept.
        if (expr1.isSideEffector() || expr2.isSideEffector())
        {
          continue;
        }
    
        inst1 = expr1.getInstruction();
        inst2 = expr2.getInstruction();
        // A DUP is followed back through its chain of DUPs to a register load, so that a
        // duplicated load compares as the load itself; if the chain does not end in a single load,
        // the DUP stays as it is.
        if (inst1 instanceof DUP)
        {
          Instruction temp = getRegisterLoadInstruction((DupExpression)expr1);
          if (temp != null)
          {
            inst1 = temp;
          }
        }
        if (inst2 instanceof DUP)
        {
          Instruction temp = getRegisterLoadInstruction((DupExpression)expr2);
          if (temp != null)
          {
            inst2 = temp;
          }
        }
    
      // case 1
        if (inst1 instanceof RegisterLoadInstruction && 
          inst2 instanceof RegisterLoadInstruction)
        {
          int reg1 = ((RegisterInstruction)inst1).getRegister();
          int reg2 = ((RegisterInstruction)inst2).getRegister();
              
          // `span1` is the span of `reg2` at the swap and `span2` is the span of `reg1` at
          // `inst2`. When the span framework has no vertex for the instruction, the lookup falls
          // back to the framework's own vertex or, for an instruction in a subroutine, to the
          // union built by `mergeSpans`.
          LiveVariablesSpanVertex lvsv1 = LiveVariablesSpanFramework.getLiveVariablesSpanVertex(getVertex(inst));
          LiveVariablesSpanVertex lvsv2 = LiveVariablesSpanFramework.getLiveVariablesSpanVertex(getVertex(inst2));
          LiveVariablesSpan span1 = null, span2 = null;
          LiveVariablesSpanFramework lvsf = LiveVariablesSpanFramework.getLiveVariablesSpanFramework(instGraph);

          if (lvsv1 == null)
          {
            if (lvsf.inGraph(inst))
            {
              lvsv1 = LiveVariablesSpanFramework.getLiveVariablesSpanVertex(lvsf.getVertex(inst));
              span1 = lvsv1.getSpan(reg2);
            }
              else if (lvsf.inSubroutine(inst))
            {
              span1 = mergeSpans(lvsf, inst, reg2);
            }
          }
          else
          {
            span1 = lvsv1.getSpan(reg2);
          }

          if (lvsv2 == null)
          {
            if (lvsf.inGraph(inst2))
            {
              lvsv2 = LiveVariablesSpanFramework.getLiveVariablesSpanVertex(lvsf.getVertex(inst2));
              span2 = lvsv2.getSpan(reg1);
            }
              else if (lvsf.inSubroutine(inst2))
            {
              span2 = mergeSpans(lvsf, inst2, reg1);
            }
          }
          else
          {
            span2 = lvsv2.getSpan(reg1);
          }
       
          // Both operands resolve to the same load instruction, e.g. ILOAD 3 followed by DUP; the
          // swap then exchanges two equal values, so it is deleted outright.
          if (inst1 == inst2)
          {
          // here we can just remove the normal swap
            System.out.println("\tREMOVING " + inst + " " + System.identityHashCode(inst));
            instGraph.removeInstruction(inst);
          // must remove orig inst also which will be done because it doesnt exist in an expr
            ssi_changed = true;
          }
            else if (expr2.numCrossOvers() != 0 ||
              !containsNoCrossovers(expr2.getAffectors()) ||
              numSWAPs(expr2.getAffectors()) != 1)
          {
            continue;
          }
              else if (canProceed(expr2, toe))
          {

      // if true we can do the swap translation and removal 
              if (span1 == null || span2 == null ||
            (span1.numInstructions() == 1 && span2.numInstructions() == 1))
        {
          // Dup copies of the value become fresh clones of the load first; then the swap is
          // replaced by another clone, and the original load is deleted, so the load effectively
          // moves to where the swap was.
          replaceDups(instGraph, expr2.getAffectors(), inst2);
    
          Object newInst2 = inst2.clone();
          System.out.println("\t1-@REPLACING " + inst + " " + System.identityHashCode(inst) + " with " + newInst2 + " " + System.identityHashCode(newInst2));
          instGraph.replace(inst, newInst2);
          System.out.println("\t1-@REMOVING " + expr2.getInstruction() + " " + System.identityHashCode(expr2.getInstruction()));
          instGraph.removeInstruction(expr2.getInstruction());
          ssi_changed = true;
        } 
                else
        {
          continue;
        }
          }
              else
          {
            continue;
          }
        }
      // case 2 
            else if (inst2 instanceof RegisterLoadInstruction &&
          expr2.numCrossOvers() == 0 &&
          containsNoCrossovers(expr2.getAffectors()))
        {
          // Both the producer of the second operand and each of its affectors other than this swap
          // must pass the stack test against the swap; one failure skips this swap.
          boolean cp = canProceed(getVertex(expr2.getInstruction()),getVertex(inst));
          Iterator iter = expr2.getAffectors();
          while (iter.hasNext() && cp)
          {
            Expression aff = ((ExpressionHandle)iter.next()).getExpression();
            if (!aff.getInstruction().equals(inst))
            {
              cp = canProceed(getVertex(aff.getInstruction()),getVertex(inst));
            }
          }
          if (!cp) continue;
          int reg2 = ((RegisterInstruction)inst2).getRegister();

          LiveVariablesSpanVertex lvsv1 = LiveVariablesSpanFramework.getLiveVariablesSpanVertex(getVertex(inst));
          LiveVariablesSpan span1 = null;
          LiveVariablesSpanFramework lvsf = LiveVariablesSpanFramework.getLiveVariablesSpanFramework(instGraph);
    
          if (lvsv1 == null)
          {
            if (lvsf.inGraph(inst))
            {
              lvsv1 = LiveVariablesSpanFramework.getLiveVariablesSpanVertex(lvsf.getVertex(inst));
              span1 = lvsv1.getSpan(reg2);
            }
              else if (lvsf.inSubroutine(inst))
            {
              span1 = mergeSpans(lvsf, inst, reg2);
            }
          }
          else
          {
            span1 = lvsv1.getSpan(reg2);
          }
        
          // If `reg2` is live at the swap with a type different from the register type of `inst2`,
          // the swap is skipped; an unknown span does not block the rewrite.
          if (span1 != null)
          {
            if (span1.getType() != ((RegisterInstruction)inst2).getRegisterType())
            {
              continue;
            }
          }
      // hwere we can just do the replacing and swap removal
          replaceDups(instGraph, expr2.getAffectors(), inst2);

          Object newInst2 = inst2.clone();
          System.out.println("\t2-@REPLACING " + inst + " " + System.identityHashCode(inst) + " with " + newInst2 + " " + System.identityHashCode(newInst2));
          instGraph.replace(inst, newInst2);
          System.out.println("\t2-@REMOVING " + expr2.getInstruction() + " " + System.identityHashCode(expr2.getInstruction()));
          instGraph.removeInstruction(expr2.getInstruction());
        
          ssi_changed = true;
        }
          else
        {
          continue;
        }
        // Reached only after a rewrite, because every rejection continues instead; the scan stops
        // because the graph it iterates has changed.
        break;
      }
      
      // Recomputes this graph's analyses before the next scan so that expression and stack data
      // match the edited code.
      if (ssi_changed)
      {
        ret = true;
        turnOn();
        update();
      }
    } while (ssi_changed);
    ((GraphImpl)getCore()).turnAllOn();
    
    // The instruction graph is refreshed once at the end, and only if some rewrite happened.
    if (ret)
    {
      instGraph.update();
    }
    
    return ret;
  }

  //  ISO-2
  //  swap where oper1 = oper2 (both on same expression) => remove the swap
  private boolean removeUselessSwaps(InstructionGraph instGraph)
  {
    // ISO-2 removes at most one swap per scan, calls `update`, and rescans until a full scan finds
    // nothing to remove.
    boolean ret=false,rus_changed=false;
    Instruction inst;
    Vertex vertex;
    
    do
    {
      rus_changed = false;
  // ISO-2
      System.out.println("ISO-2 optimizing "+getName()+instGraph.getMethodSignature());
      VertexIterator vIter = getVertices();
      while (vIter.hasNext())
      {
        vertex = vIter.nextVertex();
        inst = (Instruction)vertex.getContents();
      
        if ( !(inst instanceof SWAP) )
        {
          continue;
        }
        ExpressionVertex exprVertex = ExpressionGraph.getExpressionVertex(vertex);
        TwoOperandExpression toe = (TwoOperandExpression)exprVertex.getExpression();
    
        // we need to check if the operands (not expressions) are the same
        Element oper1 = toe.getOperand1();
        Element oper2 = toe.getOperand2();
        // The test is on the operand elements, not on the expressions inside them: a swap whose
        // two operands are the same element exchanges a value with itself.
        if (oper2.sameElement(oper1))
        {
          System.out.println("\tiso-? REMOVING " + inst + " " + System.identityHashCode(inst));
          instGraph.removeInstruction(inst);          
          rus_changed = true;
          break;
        }
      }
      if (rus_changed)
      {
        ret = true;
        update();
      }
    } while (rus_changed);
    
    return ret;
  }

  //  ISO-3
  //  remove branch instructions who have the same branch/nonbranch targets ...
  //   iff both the target and nontarget instructions have no other parents
  private boolean scheduleBranchInstructions(InstructionGraph instGraph)
  {
    // ISO-3 makes at most one rewrite per scan, followed by `update` and a rescan, like the other
    // passes.
    boolean ret=false,sbi_changed=false;

    do
    {
      Vertex vertex;
      BranchInstructionVertex biv;
      Instruction inst, bt, ft;
      DirectedVertex dbv, dfv;
      Expression ftExpr, expr, r;
    
      sbi_changed = false;
      System.out.println("ISO-3 optimizing "+getName()+instGraph.getMethodSignature());

      ((GraphImpl)getCore()).turnAllOff();
      instGraph.turnOn();
  // search for branch having same targets
      VertexIterator vIter = getVertices();
      while (vIter.hasNext())
      {
        vertex = vIter.nextVertex();
        inst = (Instruction)vertex.getContents();
        
        // Only two-way branches qualify, since the test reads exactly one branch target and one
        // fall-through target.
        if ( !(inst instanceof BranchInstruction) ||
          (inst instanceof MultiBranchInstruction))
        {
          continue;
        }
        biv = InstructionGraph.getBranchInstructionVertex(vertex);
        dbv = DirectedGraph.getDirectedVertex(biv.getBranchTarget());
        dfv = DirectedGraph.getDirectedVertex(biv.getNonBranchTarget());
        bt = (Instruction)dbv.getContents();
        ft = (Instruction)dfv.getContents();
        ftExpr = ExpressionGraph.getExpressionVertex(dfv).getExpression();
        // A fall-through target whose expression is a return is never collapsed.
        if (ftExpr.getInstruction() instanceof ReturnInstruction)
        {
          continue;
        }

        expr = ExpressionGraph.getExpressionVertex(vertex).getExpression();
        r = null;
        // `&&` evaluates left to right, so `prependExpression`, which edits the instruction graph,
        // is attempted only after every structural check has passed; if it returns false, nothing
        // is removed.
        if (
      // both branch and nonbranch targets are the same
        bt.sameInstruction(ft) && 
      // the branch target is not an exception thrower
        !(bt instanceof ExceptionThrower) &&
      // the successor count of branch and nonbranch_targets == 1
        dbv.numSuccessors() == 1 && dfv.numSuccessors() == 1 &&
      // the branch and nonbranch targets only have one parent            
        dbv.numPredecessors() == 1 && dfv.numPredecessors() == 1 &&
        expr.prependExpression(instGraph, ftExpr, expr))
        {
          System.out.println("\tiso3-REMOVING "+bt+" "+System.identityHashCode(bt));
          // Both target copies are removed only after the fall-through expression has been
          // prepended.
          instGraph.removeInstruction(bt);
          System.out.println("\tiso3-REMOVING "+ft+" "+System.identityHashCode(ft));
          instGraph.removeInstruction(ft);
          sbi_changed = true;
          break;
        }
      }
    
      if (sbi_changed)
      {
        ret = true;
        turnOn();
        update();
      }
    } while (sbi_changed);
    ((GraphImpl)getCore()).turnAllOn();
    
    if (ret)
    {
      instGraph.update();
    }
    
    return ret;
  }

  // ISO-4
  // strength reduction on an operor
  // if (oper1.isConstant() && power2)
  //    we can do a shift instead
  private boolean strengthByReduction(InstructionGraph instGraph)
  {
    // ISO-4 rewrites one multiply or divide per scan, then calls `update` and rescans.
    boolean ret=false,sbr_changed=false;
    Instruction inst, inst1, inst2;
    Expression expr;
    Vertex vertex;
    
    do
    {
      sbr_changed = false;
      System.out.println("ISO-4 optimizing "+getName()+instGraph.getMethodSignature());
      ((GraphImpl)getCore()).turnAllOff();
      instGraph.turnOn();
      VertexIterator vIter = getVertices();
      while (vIter.hasNext())
      {
        vertex = vIter.nextVertex();
        inst = (Instruction)vertex.getContents();
        
        if ( !(inst instanceof MathInstruction))
        {
          continue;
        }

        expr = ExpressionGraph.getExpressionVertex(vertex).getExpression();
        if ( !(expr instanceof TwoOperandExpression))
        {
          continue;
        }
        Element op1 = ((TwoOperandExpression)expr).getOperand1();
        Element op2 = ((TwoOperandExpression)expr).getOperand2();
  
  // if we have one single operand that is a constant
  //  we can 
  //  x / 2^y ==> x >> log2(2^y)
  //  x * 2^y ==> x << log2(2^y)
        if (!(inst instanceof IDIV) && !(inst instanceof LDIV) &&
          !(inst instanceof IMUL) && !(inst instanceof LMUL))
        {
          continue;
        }
        double shift;

        // Only a constant in operand 1 is considered; a constant in operand 2 leaves the
        // instruction unchanged.
        if (op1.isConstant())
        {
          Iterator iter = op1.getExpressions();
          Expression firstExpression = (Expression)iter.next();
          ExpressionValue value = firstExpression.getValue();

          // `shift` is log2 of the constant: int instructions read it with `intValue`, others with
          // `longValue`. Example: 4 gives 2.0. A value of 0 gives negative infinity and is skipped
          // below; 6 gives about 2.585, which differs from its ceiling 3.0 and is skipped; a
          // negative value gives NaN, and NaN != ceil(NaN), so it is skipped too.
          if (inst instanceof IntInstruction)
          {
            shift = Math.log(value.intValue()) / Math.log(2);
          }
            else
          {
            shift = Math.log(value.longValue()) / Math.log(2);
          }
          if (shift == Double.NEGATIVE_INFINITY)
          {
            continue;
          }
          if (shift != Math.ceil(shift))
          {
            continue;
          }
  // if we are here we have a value of 2^y as operand1 
  //   (op2 will be done after op1(clears registers in a sane fashion))
          if (!firstExpression.removeExpression(instGraph))
          {
  //just prepend an inst that will pop the value off the stack
            System.out.println("\tPREPENDING "+inst+" with POP");
            // If the producer of the constant cannot be removed, a POP placed before the
            // instruction drops the constant at run time instead.
            instGraph.prependInstruction(inst,new POP());
          }
          // `iter2` is the same iterator as `iter`, so every remaining producer of operand 1 is
          // also removed; their results are not checked.
          Iterator iter2 = iter;
          while (iter2.hasNext())
          {
            Expression nextExpression = (Expression)iter.next();
            nextExpression.removeExpression(instGraph);
          }
          
          inst1 = null;
          // The shift count is pushed with ICONST_1 to ICONST_5 when it is 1 to 5, and with SIPUSH
          // otherwise; e.g. constant 64 gives shift 6 and SIPUSH 6, and constant 1 gives shift 0
          // and SIPUSH 0.
          switch ((int)shift)
          {
            case 1:
              inst1 = new ICONST_1();
              break;
            case 2:
              inst1 = new ICONST_2();
              break;
            case 3:
              inst1 = new ICONST_3();
              break;
            case 4:
              inst1 = new ICONST_4();
              break;
            case 5:
              inst1 = new ICONST_5();
              break;
            default:
              inst1 = new SIPUSH((int)shift);
          }

          // Division maps to a right shift and multiplication to a left shift, in the long form
          // for LDIV and LMUL.
          if (inst instanceof DivisionInstruction)
          {
            if (inst instanceof LDIV)
            {
              inst2 = new LSHR();
            }
            else
            {
              inst2 = new ISHR();
            }
          }
          else
          {
            if (inst instanceof LMUL)
            {
              inst2 = new LSHL();
            }
            else
            {
              inst2 = new ISHL();
            }
          }

          System.out.println("\tREPLACING "+inst+" " + System.identityHashCode(inst) + " with "+inst1+ " " + System.identityHashCode(inst1) + " "+inst2+ " " + System.identityHashCode(inst2));
          // The shift is appended after the math instruction's vertex, and then the math
          // instruction is replaced by the push, giving the sequence: push shift count, then
          // shift.
          instGraph.appendInstruction(vertex,inst2);
          instGraph.replace(inst,inst1);
          sbr_changed = true;
          break;
        }
      }
      if (sbr_changed)
      {
        ret = true;
        turnOn();
        update();
      }
    }
    while (sbr_changed);
    ((GraphImpl)getCore()).turnAllOn();

    if (ret)
    {
      instGraph.update();
    }
    
    return ret;
  }

  /**
   * Builds one span for `reg` over all vertices the framework created for `inst`: the type comes
   * from the first vertex with a span, and the instruction sets of all such spans are unioned.
   * Returns null if no vertex has a span for `reg`.
   */
  public LiveVariablesSpan mergeSpans(LiveVariablesSpanFramework lvsf, Object inst, int reg)
  {
    LiveVariablesSpan ret = null;
    Iterator iter = lvsf.getNewVertices(inst).iterator();
    while (iter.hasNext())
    {
      Object o = iter.next();
      LiveVariablesSpanVertex lvsv = LiveVariablesSpanFramework.getLiveVariablesSpanVertex(lvsf.getVertex(o));
      LiveVariablesSpan lvs = lvsv.getSpan(reg);
      if (lvs != null)
      {
        if (ret == null)
        {
          ret = new LiveVariablesSpan(lvs.getType(), reg);
          ret.addInstructions(lvs.getInstructionSet());
        }
        else
        {
          ret.addInstructions(lvs.getInstructionSet());
        }
      }
    }
    return ret;
  }

  /**
   * Returns true only if every affector's instruction is DUP, DUP2 or SWAP, and true for an empty
   * iterator. Exhausts the iterator it is given.
   */
  private boolean containsNoCrossovers(Iterator iter)
  {
    while (iter.hasNext())
    {
      ExpressionHandle h = (ExpressionHandle)iter.next();
      Instruction inst = h.getExpression().getInstruction();

      if ( !(inst instanceof DUP) &&
        !(inst instanceof DUP2) &&
        !(inst instanceof SWAP))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Counts affectors whose instruction is a SWAP; this also exhausts the iterator.
   */
  private int numSWAPs(Iterator iter)
  {
    int ret = 0;
    while(iter.hasNext())
    {
      Expression expr = ((ExpressionHandle)iter.next()).getExpression();
      if (expr.getInstruction() instanceof SWAP)
      {
        ret++;
      }
    }
    return ret;
  }

  /**
   * Replaces each DUP or DUP2 among the affectors with clones of `inst` and removes its handle
   * through `iter.remove()`, so the iterator must support removal. Affectors that are not dups are
   * left as they are.
   */
  private void replaceDups(InstructionGraph instGraph, Iterator iter, Instruction inst)
  {
    Expression expr;
    while(iter.hasNext())
    {
      expr = ((ExpressionHandle)iter.next()).getExpression();
      if (expr instanceof DupExpression)
      {
        Instruction dup = expr.getInstruction();
        if (dup instanceof DUP2)
        {
      // replace the other affector
          Expression ohalf = ((DupExpression)expr).getOtherHalf().getExpression();
          // For a DUP2, the other half is first detached as an affector from every expression
          // feeding its operand.
          Iterator affs = ((DupExpression)ohalf).getOperand().getExpressions();
          while (affs.hasNext())
          {
            Expression aff = (Expression)affs.next();
            aff.deleteAffector(ohalf);
          }
          // A DUP2 gives two copies of the value, so it becomes two clones of `inst`.
          replace(instGraph,dup,(Instruction)inst.clone(),(Instruction)inst.clone());
        }
          else
        {
          Object newInst = inst.clone();
          System.out.println("\tREPLACING " + expr.getInstruction() + " " + System.identityHashCode(expr.getInstruction()) + " with " + newInst + " " + System.identityHashCode(newInst));
          instGraph.replace(dup,newInst);
        }
        iter.remove();
      }
    }
  }

  /**
   * The resulting order is `inst1` followed by `inst2` in the place where `v` was.
   */
  private final void replace(InstructionGraph instGraph, Instruction v, Instruction inst1, Instruction inst2)
  {
    System.out.println("\t*REPLACING " + v + " " + System.identityHashCode(v) + " with " + inst1 + " " + inst2);
    instGraph.appendInstruction(instGraph.getVertex(v), inst2);
    instGraph.replace(v, inst1);
  }

// assumption: expression is dup or load
  private Instruction getRegisterLoadInstruction(OneOperandExpression expr)
  {
    // Follows a chain of DUPs back to a register load. Returns the load's instruction, or null if
    // some operand on the way has more than one producing expression or the chain ends in
    // something other than a load. The operand must hold at least one expression, because `next()`
    // is called without checking.
    if (expr instanceof RegisterLoadExpression)
    {
      return expr.getInstruction();
    }
    else
    {
      Element operand = expr.getOperand();
      Iterator operIter = operand.getExpressions();
      Expression operExpr = (Expression)operIter.next();
      if (operIter.hasNext())
      {
        return null;
      }
      else
      {
        if (operExpr instanceof DupExpression)
        {
          return getRegisterLoadInstruction((OneOperandExpression)operExpr);
        }
        else if (operExpr instanceof RegisterLoadExpression)
        {
          return operExpr.getInstruction();
        }
      }
    }
    return null;
  }

// false when the stack size change between the two expressions together with
// the values needed in between rules out moving the operand
  private boolean canProceed(Expression e1, Expression e2)
  {
    // Stack-monitor data for the two instructions; both must have a stack-monitor vertex.
    StackMonitorVertex smv1 = StackMonitorFramework.getStackMonitorVertex(getVertex(e1.getInstruction()));
    StackMonitorVertex smv2 = StackMonitorFramework.getStackMonitorVertex(getVertex(e2.getInstruction()));
    // `change` is the stack size before `e2` minus the size after `e1`; e.g. a size of 3 after
    // `e1` and 4 before `e2` gives 1.
    int change  = smv2.stackSizeBefore() - smv1.stackSizeAfter();
    DepthFirstTraversal dft = new DepthFirstTraversal(DirectedGraph.getDirectedGraph(this));
    NeedsVisitor needsVisitor = new NeedsVisitor(smv1,smv2);
    dft.traverse(smv1,needsVisitor);
    int needs = needsVisitor.getNeeds();
    // The three rejected (change, needs) pairs are (1, 1), (1, 0) and (2, 0); any other pair, e.g.
    // change 2 with needs 1, allows the move.
    if ((change == 1 && needs == 1) ||
        (change == 1 && needs == 0) ||
        (change == 2 && needs == 0))
    {
      return false;
    }
    return true;
  }

  private boolean canProceed(Vertex v1, Vertex v2)
  {
    // Measures up to the first predecessor of `v2` and ignores any other predecessors.
    Vertex pred = DirectedGraph.getDirectedVertex(v2).getPredecessor(0);
    StackMonitorVertex smv1 = StackMonitorFramework.getStackMonitorVertex(v1);
    StackMonitorVertex smv2 = StackMonitorFramework.getStackMonitorVertex(pred);
    BasicBlockVertex bb1 = BasicBlockGraph.getBasicBlockVertex(smv1);
    BasicBlockVertex bb2 = BasicBlockGraph.getBasicBlockVertex(smv2);
    // If the two instructions lie in different basic-block graphs, the move is allowed without any
    // stack test.
    if (bb1.getGraph() != bb2.getGraph())
    {
      return true;
    }
    // The +1 counts the value the load will add. Example: a stack size of 2 after `v1` and 3 after
    // the predecessor gives change 2.
    int change  = smv2.stackSizeAfter() - smv1.stackSizeAfter()+1;
    DepthFirstTraversal dft = new DepthFirstTraversal(DirectedGraph.getDirectedGraph(this));
    // we have to include the v2 because it isnt actually on the stack yet
    NeedsVisitor needsVisitor = new NeedsVisitor(smv1,v2);
    dft.traverse(smv1,needsVisitor);
    int needs = needsVisitor.getNeeds();
    if ((change == 1 && needs == 1) ||
        (change == 1 && needs == 0) ||
        (change == 2 && needs == 0))
    {
      return false;
    }
    return true;
  }
}
