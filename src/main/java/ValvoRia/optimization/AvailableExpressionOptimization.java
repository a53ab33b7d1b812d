/*
 * Removes register stores that write back the value just loaded from the same register, such as a
 * load of register 3 feeding a store to register 3. optimize repeats removeAvailableRegisters,
 * which walks the live-variable spans of the instruction graph and checks each store's operand
 * with hidesSingleRLE and getReg. On a match it deletes the store, or turns it into a pop. After
 * each edit the scan restarts, because the spans and expressions describe the graph before the
 * change. The static block registers the class with GraphFactory together with the analyses it
 * reads.
 */
package ValvoRia.optimization;

import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.Java.CHECKCAST;
import Dortarex.Instructions.Java.POP;
import Dortarex.Instructions.Java.POP2;
import Dortarex.Instructions.RegisterInstruction;
import Dortarex.Instructions.RegisterStoreInstruction;
import Dortarex.expr.DupExpression;
import Dortarex.expr.Element;
import Dortarex.expr.Expression;
import Dortarex.expr.ExpressionGraph;
import Dortarex.expr.ExpressionHandle;
import Dortarex.expr.ExpressionVertex;
import Dortarex.expr.OneOperandExpression;
import Dortarex.expr.RegisterLoadExpression;

import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.GraphImpl;
import ValvoRia.GraphProperties;
import ValvoRia.dataflow.LiveVariablesFramework;
import ValvoRia.dataflow.LiveVariablesSpan;
import ValvoRia.dataflow.LiveVariablesSpanFramework;
import ValvoRia.dataflow.StackMonitorFramework;

import java.util.HashSet;
import java.util.Iterator;

public class AvailableExpressionOptimization extends OptimizationFramework {

	/**
	 * Holds the type name under which GraphFactory knows this optimization.
	 */
	public static GraphProperties graphProperties = new GraphProperties();

	private static int count;

	static Class classAvailableExpressionOptimization;

	static {
		graphProperties.graphType =
			"ValvoRia.optimization.AvailableExpressionOptimization";
		// Registers this class under its type name; the cached Class field is filled on first use
		// through loadClass.
		GraphFactory.addClass(
			graphProperties.graphType,
			classAvailableExpressionOptimization == null
				? (classAvailableExpressionOptimization =
					loadClass(
						"ValvoRia.optimization.AvailableExpressionOptimization"))
				: classAvailableExpressionOptimization);
		// Declares the analyses this pass reads: live variables, their spans, the expression graph
		// and the stack monitor.
		GraphFactory.addDependency(
			graphProperties.graphType,
			LiveVariablesFramework.graphProperties.graphType);
		GraphFactory.addDependency(
			graphProperties.graphType,
			LiveVariablesSpanFramework.graphProperties.graphType);
		GraphFactory.addDependency(
			graphProperties.graphType,
			ExpressionGraph.graphProperties.graphType);
		GraphFactory.addDependency(
			graphProperties.graphType,
			StackMonitorFramework.graphProperties.graphType);
		count = 0;
	}
	
	public AvailableExpressionOptimization(Graph core) {
		super(core);
	}

	/**
	 * Returns true if any call removed or replaced a store, and keeps calling until a whole
	 * removeAvailableRegisters run reports no change.
	 */
	public boolean optimize(InstructionGraph instGraph) {
		boolean ret;
		boolean aeo_changed = false;
		ret = false;
		do {
			aeo_changed = false;
		
			aeo_changed = removeAvailableRegisters(instGraph) || aeo_changed;

			if (aeo_changed) ret = true;
		} while (aeo_changed);
		return ret;
	}

	private boolean removeAvailableRegisters(InstructionGraph instGraph) {
		boolean ret = false;
		boolean rar_changed = false;
		do {
			new HashSet();
			LiveVariablesSpanFramework lvsf;
			LiveVariablesSpan lvs;
			ExpressionVertex exprVertex;
			Element operand;
			Iterator operIter;
			Expression operExpr;
			Iterator iter;
			Iterator instIter;
			Instruction inst;
			rar_changed = false;

			System.out.println(
				"AEO optimizing " + getName() + instGraph.getMethodSignature());

			((GraphImpl) getCore()).turnAllOff();

			// After every graph on the core is turned off, only instGraph is switched on before
			// the span framework is fetched.
			instGraph.turnOn();
			lvsf = LiveVariablesSpanFramework.getLiveVariablesSpanFramework(this);
			iter = lvsf.getAllSpans2().iterator();

			loop : while (iter.hasNext()) {
				lvs = (LiveVariablesSpan) iter.next();

				instIter = lvs.getInstructions();
				while (instIter.hasNext()) {
					inst = (Instruction) instIter.next();

					if (inst instanceof RegisterStoreInstruction) {

						// The store is a one-operand expression whose operand is the value it
						// writes.
						exprVertex =
							ExpressionGraph.getExpressionVertex(getVertex(inst));

						operand =
							((OneOperandExpression) exprVertex.getExpression())
								.getOperand();

						// Needs at least one producing expression, and the test below demands
						// exactly one, so a value merged from several paths is left alone.
						operIter = operand.getExpressions();
						operExpr = (Expression) operIter.next();
						if (!operIter.hasNext()
							&& (operExpr instanceof RegisterLoadExpression
								|| (operExpr instanceof DupExpression
									&& hidesSingleRLE(
										(OneOperandExpression) operExpr)))) {
							// getReg follows the dup chain down to the load; a CHECKCAST among the
							// affectors yields -1, which matches no store's register.
							int reg = getReg((OneOperandExpression) operExpr);
							if (((RegisterInstruction) inst).getRegister()
								== reg) {
								System.out.println(
									"operExpr:"
										+ operExpr.getInstruction()
										+ " aff:"
										+ operExpr.affectors
										+ " "
										+ System.identityHashCode(
											operExpr.getInstruction()));

								// If the load or dup can be removed as well, the store goes too.
								// Otherwise the value still reaches the stack, so the store
								// becomes a pop of the same width: POP2 when it consumes two
								// slots, as for a long or double, and POP otherwise.
								if (operExpr.removeExpression(instGraph)) {
									System.out.println(
										"\t1-REMOVING "
											+ inst
											+ " "
											+ System.identityHashCode(inst));
									instGraph.removeInstruction(inst);
								} else {
									if (inst.stackConsumed() == 2) {
										System.out.println(
											"\t1-REPLACING "
												+ inst
												+ " "
												+ System.identityHashCode(inst)
												+ " with POP2");
										instGraph.replace(inst, new POP2());
									} else {
										System.out.println(
											"\t1-REPLACING "
												+ inst
												+ " "
												+ System.identityHashCode(inst)
												+ " with POP");
										instGraph.replace(inst, new POP());
									}

								}

								// Stops scanning all spans at the first edit because the analyses
								// are stale; turnOn and update refresh them before the next round.
								rar_changed = true;
								break loop;

							}

						}
					}

				}
			}
			if (rar_changed) {
				ret = true;
				turnOn();
				update();
			}

		} while (rar_changed);
		((GraphImpl) getCore()).turnAllOn();
		// instGraph is updated once at the end, only if something changed, after all graphs are
		// turned back on.
		if (ret) {
			instGraph.update();
		}

		return ret;
	}
	
	// True if the expression is a register load, possibly wrapped in a chain of single-operand dups.
	private boolean hidesSingleRLE(OneOperandExpression expr) {
		if (expr instanceof RegisterLoadExpression) return true;
		// For a dup, looks at its operand; more than one producing expression means the value is
		// not a single register load.
		Element operand = expr.getOperand();
		Iterator operIter = operand.getExpressions();
		Expression operExpr = (Expression) operIter.next();
		if (!operIter.hasNext()){
			if (operExpr instanceof DupExpression){
				return hidesSingleRLE((OneOperandExpression) operExpr);
			}
			if (operExpr instanceof RegisterLoadExpression) return true;
		}
		return false;
	}

	// Returns -1 when a CHECKCAST affects the expression, so no register matches.
	private int getReg(OneOperandExpression expr) {
		if (containsCHECKCAST(expr.getAffectors())) return -1;
		if (expr instanceof RegisterLoadExpression){
			return ((RegisterInstruction) expr.getInstruction()).getRegister();
		}
		// Follows the first operand expression, which the earlier checks have shown to be the only
		// one.
		Element operand = expr.getOperand();
		Iterator operIter = operand.getExpressions();
		return getReg ((OneOperandExpression) operIter.next());
	}

	/**
	 * Reports whether any affector handle belongs to a CHECKCAST instruction; an empty iterator
	 * gives false.
	 */
	private boolean containsCHECKCAST(Iterator iter) {
		while (iter.hasNext()){
			Expression expr = ((ExpressionHandle) iter.next()).getExpression();
			if (expr.getInstruction() instanceof CHECKCAST) return true;
		}
		return false;
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class surfaces as NoClassDefFoundError with the lookup failure as its
			// cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
