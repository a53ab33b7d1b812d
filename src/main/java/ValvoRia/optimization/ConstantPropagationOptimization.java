/*
 * Folds constant arithmetic, propagates constants stored into local registers, and drops
 * multiplications by one and additions of zero in a method's instruction graph. It reads operand
 * facts from the expression graph and register liveness from the live-variable-span analysis.
 * optimize runs the three rewriting passes in a fixed order and repeats the whole round until a
 * round changes nothing. Each pass turns all off in the core, turns the instruction graph on, and
 * scans this graph's vertices. A scan applies at most one rewrite, then turns this graph on,
 * updates it and rescans; after the last scan everything is turned back on. The static initializer
 * registers this class with GraphFactory under its type name, together with its three analysis
 * dependencies.
 */
package ValvoRia.optimization;

import Dortarex.Instructions.AdditionInstruction;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.Java.POP;
import Dortarex.Instructions.Java.POP2;
import Dortarex.Instructions.Java.clazcode.ClazIINC;
import Dortarex.Instructions.MathInstruction;
import Dortarex.Instructions.MultiplicationInstruction;
import Dortarex.Instructions.OneOperandMathInstruction;
import Dortarex.Instructions.RegisterLoadInstruction;
import Dortarex.Instructions.RegisterStoreInstruction;
import Dortarex.Instructions.TwoOperandMathInstruction;
import Dortarex.expr.Element;
import Dortarex.expr.Expression;
import Dortarex.expr.ExpressionGraph;
import Dortarex.expr.ExpressionHandle;
import Dortarex.expr.ExpressionValue;
import Dortarex.expr.ExpressionVertex;
import Dortarex.expr.OneOperandExpression;
import Dortarex.expr.RegisterLoadExpression;
import Dortarex.expr.TwoOperandExpression;
import Dortarex.expr.ZeroOperandExpression;

import ValvoRia.DirectedGraph;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.GraphImpl;
import ValvoRia.GraphProperties;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;
import ValvoRia.dataflow.LiveVariablesSpan;
import ValvoRia.dataflow.LiveVariablesSpanFramework;
import ValvoRia.dataflow.LiveVariablesSpanHandle;
import ValvoRia.dataflow.LiveVariablesSpanVertex;
import ValvoRia.dataflow.StackMonitorFramework;
import ValvoRia.dataflow.StackMonitorLatticeValue;
import ValvoRia.dataflow.StackMonitorRegisterHandle;
import ValvoRia.dataflow.StackMonitorVertex;

import java.util.Iterator;

public class ConstantPropagationOptimization extends OptimizationFramework
{
    /**
     * Holds the type name under which the static initializer registers this class and its
     * dependencies with GraphFactory.
     */
    public static GraphProperties graphProperties;
    
    private static int count;
    
    /**
     * Caches the Class object for this type; the static initializer fills it through class$ only
     * when it is still null.
     */
    static Class class$ValvoRia$optimization$ConstantPropagationOptimization;
    
    static {
        ConstantPropagationOptimization.graphProperties = new GraphProperties();
        (ConstantPropagationOptimization.graphProperties).graphType = "ValvoRia.optimization.ConstantPropagationOptimization";
        // The ternary reuses the cached Class when it is set, and otherwise loads it by name
        // through class$ and stores it in the field.
        GraphFactory.addClass((ConstantPropagationOptimization.graphProperties).graphType, (ConstantPropagationOptimization.class$ValvoRia$optimization$ConstantPropagationOptimization != null) ? ConstantPropagationOptimization.class$ValvoRia$optimization$ConstantPropagationOptimization : (ConstantPropagationOptimization.class$ValvoRia$optimization$ConstantPropagationOptimization = class$("ValvoRia.optimization.ConstantPropagationOptimization")));
        // The expression graph, stack monitor and live-variable-span frameworks are declared as
        // dependencies of this type, and the passes below read from all three.
        GraphFactory.addDependency((ConstantPropagationOptimization.graphProperties).graphType, (ExpressionGraph.graphProperties).graphType);
        GraphFactory.addDependency((ConstantPropagationOptimization.graphProperties).graphType, (StackMonitorFramework.graphProperties).graphType);
        GraphFactory.addDependency((ConstantPropagationOptimization.graphProperties).graphType, (LiveVariablesSpanFramework.graphProperties).graphType);
        ConstantPropagationOptimization.count = 0;
    }
    
    /**
     * Hands the graph to OptimizationFramework; no state of its own is set here.
     */
    public ConstantPropagationOptimization(final Graph graph) {
        super(graph);
    }
    
    /**
     * Returns true if any pass changed the instruction graph in any round, and false if the first
     * round already changed nothing.
     */
    public boolean optimize(final InstructionGraph instGraph) {
        boolean ret = false;
        boolean cpo_changed = false;
        do {
            cpo_changed = false;
            // Each pass is called on the left of the ||, so it always runs. Written as cpo_changed
            // || pass(...), a change by an earlier pass would short-circuit and skip the later
            // ones for that round. Example: if folding changes something, cpo_changed becomes true
            // and the store and identity passes still run.
            cpo_changed = (this.removeMathExpressions(instGraph) || cpo_changed);
            cpo_changed = (removeConstantStores(instGraph) || cpo_changed);
            cpo_changed = (removeIdentityExpressions(instGraph) || cpo_changed);
            // ret latches true on the first changing round, and the loop stops at the first round
            // in which none of the three passes reports a change.
            if (cpo_changed) {
                ret = true;
            }
        } while (cpo_changed);
        return ret;
    }
    
    /**
     * Replaces a math instruction whose operands are known constants with one instruction that
     * pushes the computed result. With two operands, one operand load is deleted where possible,
     * and POP or POP2 instructions are prepended to discard whatever operand values stay on the
     * stack. With one operand, the operand load must be deleted or the expression is left alone.
     * Returns true if at least one expression was folded.
     */
    private boolean removeMathExpressions(final InstructionGraph instGraph) {
        boolean ret = false;
        boolean rme_changed;
        do {
            System.out.println("CPO-1 optimizing " +this.getName()+instGraph.getMethodSignature());
            rme_changed = false;
            ((GraphImpl)this.getCore()).turnAllOff();
            // With the core's graphs turned off, only the instruction graph is turned on while
            // this graph's vertices are scanned; everything is turned back on after the loop.
            instGraph.turnOn();
            VertexIterator vIter = this.getVertices();
            while (vIter.hasNext()) {
                final Vertex vertex = vIter.nextVertex();
                // A vertex without an expression vertex carries nothing to fold and is skipped.
                final ExpressionVertex exprVertex = ExpressionGraph.getExpressionVertex(vertex);
                if (exprVertex == null) {
                    continue;
                }
                final Expression expr = exprVertex.getExpression();
                // Only expressions produced by a math instruction are candidates.
                if (!(expr.getInstruction() instanceof MathInstruction)) {
                    continue;
                }
                if (expr instanceof TwoOperandExpression) {
                    final Element op1 = ((TwoOperandExpression)expr).getOperand1();
                    final Element op2 = ((TwoOperandExpression)expr).getOperand2();
                    // Both operands must be constant, and each must be reached by exactly one
                    // expression, so the folded value is the same on every path into the
                    // instruction.
                    if (!op1.isConstant() || !op2.isConstant() || op1.numExpressions() != 1 || op2.numExpressions() != 1) {
                        continue;
                    }
                    // numExpressions is 1 for both operands here, so next() returns each operand's
                    // sole expression.
                    final Expression expr1 = (Expression)op1.getExpressions().next();
                    final Expression expr2 = (Expression)op2.getExpressions().next();
                    // Computed before anything is removed: a division by a constant zero throws
                    // at run time, so it is not folded.
                    final TwoOperandMathInstruction inst = (TwoOperandMathInstruction)expr.getInstruction();
                    final ExpressionValue exprValNew;
                    try {
                        // execute works on the two constant values; if it throws
                        // ArithmeticException, the vertex is skipped before any instruction has
                        // been touched.
                        exprValNew = inst.execute(expr1.getValue(), expr2.getValue());
                    } catch (ArithmeticException e) {
                        continue;
                    }
                    
                    System.out.println("\nCPO expr1 " + expr1 + " " + System.identityHashCode(expr1) 
                    +" " + System.identityHashCode(expr1.getInstruction()));
                    
                    System.out.println("CPO expr2 " + expr2 + " " + System.identityHashCode(expr2) 
                    +" " + System.identityHashCode(expr2.getInstruction()));
                    
                    boolean ret2;
                    // At most one operand load is removed per fold. expr2 is tried only if
                    // removing expr1 failed and its instruction is still in the graph, so ret1 and
                    // ret2 are never both true.
                    final boolean ret1 = expr1.removeExpression(instGraph);
                    System.out.println("ret1:"+ret1);
                    ret2 = false;
                    if (!ret1) {
                        ret2 = (instGraph.inGraph(expr2.getInstruction()) && expr2.removeExpression(instGraph));
                    }
                   System.out.println("ret2:"+ret2);
                    // Exactly one operand load was removed: pop the remaining one
                    if ((ret1 && !ret2) || (!ret1 && ret2)) {
                        // The math instruction's stackSizeAfter sets the width of the leftover
                        // operand: 2 prepends a POP2, and any other size prepends a POP. Example:
                        // with stackSizeAfter 2, a single POP2 is placed before the math
                        // instruction; with 1, a single POP.
                        if (expr.getInstruction().stackSizeAfter() == 2) {
                            
                            System.out.println("\tPREPENDING " + exprVertex.getContents() + " " + System.identityHashCode(exprVertex.getContents()) + " with POP2");
                           
                            instGraph.prependInstruction(exprVertex.getContents(), new POP2());
                        }
                        else {
                            
                            System.out.println("\tPREPENDING " + exprVertex.getContents() + " " + System.identityHashCode(exprVertex.getContents()) + " with POP");
                            
                            instGraph.prependInstruction(exprVertex.getContents(), new POP());
                        }
                    }
                    // Neither operand load was removed: pop both
                    if(!ret1 && !ret2) {
                        // Both operand values still sit on the stack here. One POP2 goes directly
                        // before the math instruction, and when stackSizeAfter is 2 a second POP2
                        // is prepended before the first. So two one-slot operands take one POP2,
                        // and two two-slot operands take two.
                        POP2 pop2 = new POP2();
                             System.out.println("\tPREPENDING " + exprVertex.getContents() + " " 
                            +   System.identityHashCode(exprVertex.getContents()) + " with "	+ pop2  
                            +   " " + System.identityHashCode(pop2));
                             instGraph.prependInstruction(exprVertex.getContents(), pop2);
                      if (expr.getInstruction().stackSizeAfter() == 2) {
                             System.out.println("\tPREPENDING " + pop2 + " " 
                            + System.identityHashCode(pop2) + " with another POP2");
                             instGraph.prependInstruction(pop2, new POP2());
                          }
                     
                     }
                    // The folded value becomes the single instruction that takes the math
                    // instruction's place, after the pops prepended above.
                    final Instruction replacer = exprValNew.toInstruction();

                    System.out.println("\tcpo-REPLACING " + exprVertex.getContents()
                    + " " + System.identityHashCode(exprVertex.getContents()) + " with "
                    + replacer);
                    
                    
                    // replace is applied to the math instruction to which the pops were prepended.
                    // After one fold the scan breaks out and restarts once this graph has been
                    // turned on and updated.
                    instGraph.replace(exprVertex.getContents(), replacer);
                    rme_changed = true;
                    break;
                }
                else {
                    // Any math expression that is not two-operand is cast as one-operand; any
                    // other shape would throw ClassCastException here.
                    final Element ele = ((OneOperandExpression)expr).getOperand();
                    if (!ele.isConstant()) {
                        continue;
                    }
                    // Only the first expression reaching the operand is read, and it must carry a
                    // value.
                    final Expression expr1 = (Expression)ele.getExpressions().next();
                    if (expr1.getValue() == null) {
                        continue;
                    }
                    // The operand load must be removed before folding. If that fails the vertex is
                    // skipped, and no POP is ever inserted on this path.
                    if (!expr1.removeExpression(instGraph)) {
                        continue;
                    }
                    final OneOperandMathInstruction inst = (OneOperandMathInstruction)expr.getInstruction();
                    final ExpressionValue exprValNew = inst.execute(expr1.getValue());
                    final Instruction replacer = exprValNew.toInstruction();
                    
                      System.out.println("\tcpo-REPLACING " + exprVertex.getContents()
                            + " " + System.identityHashCode(exprVertex.getContents()) + " with "
                            + replacer);
                   
                    
                    
                    instGraph.replace(exprVertex.getContents(), replacer);
                    rme_changed = true;
                    break;
                }
            }
            // optCount goes up once per folded expression, and only this pass increments it. This
            // graph is then turned on and updated, so the next scan sees the rewritten code.
            if (rme_changed) {
                ++optCount;
                ret = true;
                this.turnOn();
                this.update();
            }
        } while (rme_changed);
        ((GraphImpl)this.getCore()).turnAllOn();
        // After the last scan everything in the core is turned back on. The instruction graph is
        // updated only if at least one fold happened.
        if (ret) {
            instGraph.update();
        }
        return ret;
    }
    
    /**
     * Removes a multiplication by one or an addition of zero when the constant is the first
     * operand and its load can be deleted. The constant's load and then the math instruction are
     * removed, leaving the other operand's value on the stack in place of the result. For example,
     * with 1 as the first factor and x as the second, both the load of 1 and the multiply go, and
     * x remains. Returns true if anything was removed.
     */
    private boolean removeIdentityExpressions(final InstructionGraph instGraph) {
        boolean ret = false;
        boolean rie_changed;
        do {
            System.out.println("CPO-2 optimizing " +this.getName()+instGraph.getMethodSignature());
            rie_changed = false;
            ((GraphImpl)this.getCore()).turnAllOff();
            // Same scoping as in the folding pass: only the instruction graph is turned on for the
            // scan.
            instGraph.turnOn();
            VertexIterator vIter = this.getVertices();
            while (vIter.hasNext()) {
                final Vertex vertex = vIter.nextVertex();
                final ExpressionVertex exprVertex = ExpressionGraph.getExpressionVertex(vertex);
                if (exprVertex == null) {
                    continue;
                }
                final Expression expr = exprVertex.getExpression();
                if (!(expr.getInstruction() instanceof MathInstruction)) {
                    continue;
                }
                // Identity rewrites need two operands, so one-operand math expressions are
                // skipped.
                if (!(expr instanceof TwoOperandExpression)) {
                    continue;
                }
                final Instruction inst = expr.getInstruction();
                final Element op1 = ((TwoOperandExpression)expr).getOperand1();
                final Element op2 = ((TwoOperandExpression)expr).getOperand2();
                boolean remove = false;
                if (inst instanceof MultiplicationInstruction) {
                    // The first operand must be constant, and each operand must be reached by
                    // exactly one expression.
                    if (op1.numExpressions() != 1 || op2.numExpressions() != 1 || !op1.isConstant()) {
                        continue;
                    }
                    final Expression expr1 = (Expression)op1.getExpressions().next();
                    final Expression expr2 = (Expression)op2.getExpressions().next();

                    // The case number selects which accessor is compared with one. For any other
                    // value type, remove stays false and the vertex is skipped.
                    switch (expr1.getValue().valueType()) {
                        case 3: {
                            if (expr1.getValue().intValue() == 1) {
                                remove = true;
                                break;
                            }
                            break;
                        }
                        case 4: {
                            if (expr1.getValue().floatValue() == 1.0f) {
                                remove = true;
                                break;
                            }
                            break;
                        }
                        case 5: {
                            if (expr1.getValue().longValue() == 1L) {
                                remove = true;
                                break;
                            }
                            break;
                        }
                        case 6: {
                            if (expr1.getValue().doubleValue() == 1.0) {
                                remove = true;
                                break;
                            }
                            break;
                        }
                        default:
                            break;
                    }

                    if (!remove) {
                        continue;
                    }
                    // The multiply is removed only after the constant's load is gone; if the load
                    // cannot be removed, both stay.
                    if (!expr1.removeExpression(instGraph)) {
                        continue;
                    }
                    
                    System.out.println("\tcpo-a-REMOVING " + inst);
                    // With the load of one and the multiply both gone, the other operand's value
                    // is left where the product would have been.
                    instGraph.removeInstruction(inst);
                    rie_changed = true;
                    break;
                }
                else if (inst instanceof MultiplicationInstruction) {
                    if (op1.numExpressions() != 1 || op2.numExpressions() != 1 || !op2.isConstant()) {
                        continue;
                    }
                    final Expression expr1 = (Expression)op1.getExpressions().next();
                    final Expression expr2 = (Expression)op2.getExpressions().next();
                    switch (expr2.getValue().valueType()) {
                        case 3: {
                            if (expr2.getValue().intValue() == 1) {
                                remove = true;
                                break;
                            }
                            break;
                        }
                        case 4: {
                            if (expr2.getValue().floatValue() == 1.0f) {
                                remove = true;
                                break;
                            }
                            break;
                        }
                        case 5: {
                            if (expr2.getValue().longValue() == 1L) {
                                remove = true;
                                break;
                            }
                            break;
                        }
                        case 6: {
                            if (expr2.getValue().doubleValue() == 1.0) {
                                remove = true;
                                break;
                            }
                            break;
                        }
                    }
                    if (!remove) {
                        continue;
                    }
                    if (!expr2.removeExpression(instGraph)) {
                        continue;
                    }
                    
                    System.out.println("\tcpo-b-REMOVING " + inst);
                    
                    instGraph.removeInstruction(inst);
                    rie_changed = true;
                    break;
                }
                else if (inst instanceof AdditionInstruction) {
                    if (op1.numExpressions() != 1 || op2.numExpressions() != 1 || !op1.isConstant()) {
                        continue;
                    }
                    final Expression expr1 = (Expression)op1.getExpressions().next();
                    final Expression expr2 = (Expression)op2.getExpressions().next();
                    switch (expr1.getValue().valueType()) {
                        case 3: {
                            if (expr1.getValue().intValue() == 0) {
                                remove = true;
                                break;
                            }
                            break;
                        }
                        case 4: {
                            if (expr1.getValue().floatValue() == 0.0f) {
                                remove = true;
                                break;
                            }
                            break;
                        }
                        case 5: {
                            if (expr1.getValue().longValue() == 0L) {
                                remove = true;
                                break;
                            }
                            break;
                        }
                        case 6: {
                            if (expr1.getValue().doubleValue() == 0.0) {
                                remove = true;
                                break;
                            }
                            break;
                        }
                    }
                    if (!remove) {
                        continue;
                    }
                    // The load of zero is removed first, and the add goes only if that succeeds.
                    if (!expr1.removeExpression(instGraph)) {
                        continue;
                    }
                    
                    System.out.println("\tcpo-c-REMOVING " + inst);
                    
                    // The remaining operand's value stands in for the sum.
                    instGraph.removeInstruction(inst);
                    rie_changed = true;
                    break;
                }
                else {
                    if (!(inst instanceof AdditionInstruction)) {
                        continue;
                    }
                    if (op1.numExpressions() != 1 || op2.numExpressions() != 1 || !op2.isConstant()) {
                        continue;
                    }
                    final Expression expr1 = (Expression)op1.getExpressions().next();
                    final Expression expr2 = (Expression)op2.getExpressions().next();
                    switch (expr2.getValue().valueType()) {
                        case 3: {
                            if (expr2.getValue().intValue() == 0) {
                                remove = true;
                                break;
                            }
                            break;
                        }
                        case 4: {
                            if (expr2.getValue().floatValue() == 0.0f) {
                                remove = true;
                                break;
                            }
                            break;
                        }
                        case 5: {
                            if (expr2.getValue().longValue() == 0L) {
                                remove = true;
                                break;
                            }
                            break;
                        }
                        case 6: {
                            if (expr2.getValue().doubleValue() == 0.0) {
                                remove = true;
                                break;
                            }
                            break;
                        }
                    }
                    if (!remove) {
                        continue;
                    }
                    if (!expr2.removeExpression(instGraph)) {
                        continue;
                    }
                    
                      System.out.println("\tcpo-d-REMOVING " + inst);
                    
                    instGraph.removeInstruction(inst);
                    rie_changed = true;
                    break;
                }
            }
            // As in the folding pass, there is one rewrite per scan, followed by turning this
            // graph on and updating it before rescanning.
            if (rie_changed) {
                ret = true;
                this.turnOn();
                this.update();
            }
        } while (rie_changed);
        ((GraphImpl)this.getCore()).turnAllOn();
        // The instruction graph is updated only when this pass removed something.
        if (ret) {
            instGraph.update();
        }
        return ret;
    }
    
    /**
     * Handles two cases in one scan. First, a register store whose single operand expression has a
     * known value: every load in the register's live span that reads only that store is replaced
     * by a copy of the instruction at the tail of the operand chain, and the store is then
     * removed. Second, a register load whose expression already has a known value, and whose
     * operand is not affected by an IINC, is replaced by an instruction pushing that value.
     * Returns true if any replacement was made.
     */
    private boolean removeConstantStores(final InstructionGraph instGraph) {
        // The live-variable-span framework is looked up once and reused by every rescan below.
        final LiveVariablesSpanFramework lvsf = LiveVariablesSpanFramework.getLiveVariablesSpanFramework(this);
        boolean ret = false;
        boolean rcs_changed;
        do {
            rcs_changed = false;
            int rcs_changed_count = 0;
       
            System.out.println("CPO-3 optimizing " +this.getName() + instGraph.getMethodSignature());
            
            ((GraphImpl)this.getCore()).turnAllOff();
            // Scoping as in the other passes: only the instruction graph is turned on during the
            // scan.
            instGraph.turnOn();
            final VertexIterator vIter = this.getVertices();
        vertexLoop: while (vIter.hasNext()) {
                final Vertex vertex = vIter.nextVertex();
                final ExpressionVertex exprVertex = ExpressionGraph.getExpressionVertex(vertex);
                if (exprVertex == null) {
                    continue;
                }
                final Expression expr = exprVertex.getExpression();
                if (expr.getInstruction() instanceof RegisterStoreInstruction) {
                    // The register number comes from the store instruction held in the vertex.
                    final int reg = ((RegisterStoreInstruction)exprVertex.getContents()).getRegister();
                    final StackMonitorVertex smv = StackMonitorFramework.getStackMonitorVertex(exprVertex);
                    final StackMonitorLatticeValue smlv = (StackMonitorLatticeValue)smv.getValue();
                    ((StackMonitorRegisterHandle)smlv.getRegisters().get(reg)).getElement();

                    // The stored operand must be reached by exactly one expression, so the inner
                    // loop below sees one element.
                    if (((OneOperandExpression)expr).getOperand().numExpressions() != 1) {
                        continue;
                    }
                    final Iterator operandExpressions = ((OneOperandExpression)expr).getOperand().getExpressions();
                    while (operandExpressions.hasNext()) {
                        final Expression operandExpression = (Expression)operandExpressions.next();
                        // A stored expression without a known value cannot be propagated.
                        if (operandExpression.getValue() == null) {
                            continue;
                        }
                        Vertex succ2 = null;
                        LiveVariablesSpanVertex lvsv = null;
                        final Vertex v = lvsf.getVertex(exprVertex.getContents());
                        if (v == null) {
                            // The store was replaced; look for a replacement after which the register is live
                            final Iterator newInsts = lvsf.getNewVertices(exprVertex.getContents()).iterator();
                            // If no replacement has the register live at its first successor, the
                            // last replacement's successor is used.
                            while (newInsts.hasNext()) {
                                final Object newInst = newInsts.next();
                                final Vertex v2 = lvsf.getVertex(newInst);
                                succ2 = DirectedGraph.getDirectedVertex(v2).getSuccessor(0);
                                lvsv = LiveVariablesSpanFramework.getLiveVariablesSpanVertex(succ2);
                                if (lvsv.isLive(reg)) {
                                    break;
                                }
                            }
                        }
                        else {
                            // Liveness is read at the store's first successor, the point just
                            // after the register has been written.
                            succ2 = DirectedGraph.getDirectedVertex(v).getSuccessor(0);
                            lvsv = LiveVariablesSpanFramework.getLiveVariablesSpanVertex(succ2);
                        }
                        // get(reg) may return null when no span is recorded for the register, and
                        // then nothing is propagated from this store.
                        final Object o = lvsv.getLiveVariablesSpans().get(reg);
                        if (o != null) {
                            final LiveVariablesSpan lvs = ((LiveVariablesSpanHandle)o).getSpan();
                            // A span holding an IINC is skipped, since IINC changes the register
                            // in place and loads after it would no longer see the stored value.
                            if (lvs != null && !containsIINC(lvs)) {
                                final Iterator insts = lvs.getInstructions();
                                while (insts.hasNext()) {
                                    // Span entries are mapped back through getOrigInst, and only
                                    // instructions still in the instruction graph are examined.
                                    // Anything other than a register load is passed over.
                                    final Instruction inst = (Instruction)lvsf.getOrigInst(insts.next());
                                    if (instGraph.inGraph(inst)) {
                                        if (!(inst instanceof RegisterLoadInstruction)) {
                                            continue;
                                        }
                                        final Vertex v3 = this.getVertex(inst);
                                        final ExpressionVertex exprVertex2 = ExpressionGraph.getExpressionVertex(v3);
                                        final Element e2 = ((RegisterLoadExpression)exprVertex2.getExpression()).getOperand();
                                        // The load must be reached by exactly one expression, and
                                        // that expression must be this store. A load also reached
                                        // by another store of the register is left untouched.
                                        if (e2.numExpressions() != 1) {
                                            continue;
                                        }
                                        if (!e2.getExpressionSet().contains(expr)) {
                                            continue;
                                        }
                                        // The tail of the stored operand chain is cloned for each
                                        // load, so every replaced load gets its own instruction
                                        // object. Example: if the stored value came from a single
                                        // constant push, each matching load in the span becomes a
                                        // separate copy of that push.
                                        final Object newInst = getTail(operandExpression).clone();
                                    
                                        System.out.println("\t-REPLACING " + inst + " " + System.identityHashCode(inst) + " with " + newInst+ " " + System.identityHashCode(newInst));
                                                                                
                                        instGraph.replace(inst, newInst);
                                    
                                        ++rcs_changed_count;
                                        rcs_changed = true;
                                    }
                                }
                                // Once any load has been replaced, the store's expression is
                                // removed and the whole vertex scan is abandoned. If no load
                                // matched, the scan moves on to the next vertex.
                                if (rcs_changed) {
                                    exprVertex.removeExpression(instGraph);
                                    break vertexLoop;
                                }
                            }
                        }
                    }
                }
                else {
                    // Apart from stores, only register loads are handled.
                    if (!(expr.getInstruction() instanceof RegisterLoadInstruction)) {
                        continue;
                    }
                    // The load's expression must already carry a known value.
                    if (expr.getValue() == null) {
                        continue;
                    }
                    final Iterator operandExpressions = ((OneOperandExpression)expr).getOperand().getExpressions();
                    // Only the first expression reaching the load's operand is checked for IINC
                    // affectors.
                    final Expression operandExpression = (Expression)operandExpressions.next();
                    // With an IINC among the affectors, the register may have been incremented in
                    // place, so the load is kept.
                    if (containsIINC(operandExpression.getAffectors())) {
                        continue;
                    }
                    // The known value is turned into a constant-pushing instruction that takes the
                    // load's place, and the scan then restarts.
                    final Object newInst = expr.getValue().toInstruction();
                    
                     System.out.println("\t=REPLACING " + expr.getInstruction() + " " + System.identityHashCode(expr.getInstruction()) + " with " + newInst + " " + System.identityHashCode(newInst));
                    
                    instGraph.replace(expr.getInstruction(), newInst);
                    rcs_changed = true;
                    break;
                }
            }
            // Same restart as the other passes: this graph is turned on and updated after each
            // replacement.
            if (rcs_changed) {
                ret = true;
                this.turnOn();
                this.update();
            }
        } while (rcs_changed);
        ((GraphImpl)this.getCore()).turnAllOn();
        // Everything is turned back on, and the instruction graph is updated only if a store or
        // load was rewritten.
        if (ret) {
            instGraph.update();
        }
        return ret;
    }
    
    /**
     * Walks the span's raw instruction entries and returns true at the first ClazIINC; an empty
     * span returns false.
     */
    private boolean containsIINC(final LiveVariablesSpan lvs) {
        for (Iterator iter = lvs.getInstructions(); iter.hasNext(); ) {
            final Object obj = iter.next();
            if (obj instanceof ClazIINC) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Consumes the given iterator, whose elements must each be an ExpressionHandle. Returns true
     * as soon as one handle's expression comes from a ClazIINC.
     */
    private boolean containsIINC(final Iterator iter) {
        while (iter.hasNext()) {
            final Expression expr = ((ExpressionHandle)iter.next()).getExpression();
            if (expr.getInstruction() instanceof ClazIINC) {
                return true;
            }
        }
        return false;
    }
    
    // Follows the first operand chain down to the expression with no operands
    private Instruction getTail(Expression expr) {
        // Every expression on the way down must be one-operand, and at each step only the first
        // expression reaching the operand is followed.
        while (!(expr instanceof ZeroOperandExpression)) {
            final Iterator operandExpressions = ((OneOperandExpression)expr).getOperand().getExpressions();
            expr = (Expression)operandExpressions.next();
        }
        // The zero-operand end of the chain supplies the instruction, which the caller clones.
        return expr.getInstruction();
    }
    
    /**
     * Loads the named class; a ClassNotFoundException is rethrown as a NoClassDefFoundError
     * carrying it as the cause.
     */
    static Class class$(final String className) {
        try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
      }
}
