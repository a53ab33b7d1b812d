/*
 * Performs common subexpression elimination on one method's instruction graph, using
 * available-expression results. The static initializer registers the class with GraphFactory under
 * its own name, with dependencies on the instruction, expression and available-expression graphs.
 * optimize calls removeCommonSubExpressions until a pass changes nothing. Each pass scans
 * expression vertices and stops at the first one whose expression matches a currently available
 * expression. It appends an ILOAD, removes the recomputed expression, refreshes the dataflow and
 * rescans.
 */
package ValvoRia.optimization;

import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.Java.clazcode.ClazILOAD;
import Dortarex.expr.Expression;
import Dortarex.expr.ExpressionGraph;
import Dortarex.expr.ExpressionVertex;

import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.GraphImpl;
import ValvoRia.GraphProperties;
import ValvoRia.VertexIterator;
import ValvoRia.dataflow.AvailableExpressionFramework;
import ValvoRia.dataflow.AvailableExpressionVertex;

import java.util.Iterator;

public class CommonSubExpressionElimination extends OptimizationFramework {
    public static GraphProperties graphProperties;
    private static int count;
    static Class graphClass;

    static {
        CommonSubExpressionElimination.graphProperties = new GraphProperties();
        CommonSubExpressionElimination.graphProperties.graphType = "ValvoRia.optimization.CommonSubExpressionElimination";
        // The ternary stores the loaded Class in graphClass, so loadClass runs only while
        // graphClass is still null.
        GraphFactory.addClass(CommonSubExpressionElimination.graphProperties.graphType, (CommonSubExpressionElimination.graphClass == null) ? (CommonSubExpressionElimination.graphClass = loadClass("ValvoRia.optimization.CommonSubExpressionElimination")) : CommonSubExpressionElimination.graphClass);
        GraphFactory.addDependency(CommonSubExpressionElimination.graphProperties.graphType, InstructionGraph.graphProperties.graphType);
        GraphFactory.addDependency(CommonSubExpressionElimination.graphProperties.graphType, ExpressionGraph.graphProperties.graphType);
        GraphFactory.addDependency(CommonSubExpressionElimination.graphProperties.graphType, AvailableExpressionFramework.graphProperties.graphType);
        CommonSubExpressionElimination.count = 0;
    }

    public CommonSubExpressionElimination(final Graph core) {
        super(core);
    }

    /**
     * Keeps calling until a pass returns false, so the final call always changes nothing; the
     * result is true if any earlier pass rewrote code.
     */
    public boolean optimize(final InstructionGraph instructionGraph) {
        boolean changedMethod = false;
        boolean changed;
        do {
            changed = this.removeCommonSubExpressions(instructionGraph);
            if (changed) {
                changedMethod = true;
            }
        } while (changed);
        return changedMethod;
    }

    private boolean removeCommonSubExpressions(final InstructionGraph instructionGraph) {
        boolean changed = false;
        boolean changedNow = false;
        do {
            changedNow = false;
            System.out.println("CSE optimizing " + this.getName() + instructionGraph.getMethodSignature());
            ((GraphImpl) this.getCore()).turnAllOff();
            instructionGraph.turnOn();
            VertexIterator exprVItr;
            // The scan stops after the first rewrite because the graph and its available sets are
            // then stale; the surrounding do-while rescans after update.
            for (exprVItr = this.getVertices(); !changedNow && exprVItr.hasNext(); ) {
                final ExpressionVertex exprV = ExpressionGraph.getExpressionVertex(exprVItr.nextVertex());
                final AvailableExpressionVertex aeV = AvailableExpressionFramework
                        .getAvailableExpressionVertex(exprV);
                // Counts the available expressions checked before the match, so a match found
                // third in iteration order gives ClazILOAD(2).
                int index = 0;
                boolean isExpressionSame = false;
                Expression availExpr = null;
                final Iterator availIter = aeV.getCurrentlyAvailable().iterator();
                while (availIter.hasNext() && !changedNow) {
                    availExpr = (Expression) availIter.next();
                    isExpressionSame = exprV.getExpression().sameExpression(availExpr);
                    if (isExpressionSame) {
                        // reuse the already computed value instead of recomputing the expression
                        instructionGraph.appendInstruction(exprV.getContents(), new ClazILOAD(index));
                        exprV.removeExpression(instructionGraph);
                        changedNow = true;
                        // With changedNow set, the while condition fails and ++index is skipped,
                        // leaving index at the matched position.
                        continue;
                    }
                    ++index;
                }
                if (changedNow) {
                    continue;
                }
                // Reached only when no currently available expression matched; a match among
                // possibly available ones aborts the whole pass with an exception.
                final Iterator possIter = aeV.getPossiblyAvailable().iterator();
                while (possIter.hasNext()) {
                    availExpr = (Expression) possIter.next();
                    isExpressionSame = exprV.getExpression().sameExpression(availExpr);
                    if (isExpressionSame) {
                        throw new RuntimeException("CSEE 2");
                    }
                }
            }
            if (changedNow) {
                changed = true;
                // Turns this graph back on and recomputes it so the next scan sees the rewritten
                // instructions.
                this.turnOn();
                this.update();
            }
        } while (changedNow);
        ((GraphImpl) this.getCore()).turnAllOn();
        instructionGraph.update();
        return changed;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked error so the static initializer
     * can call this method.
     */
    static Class loadClass(final String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }
}
