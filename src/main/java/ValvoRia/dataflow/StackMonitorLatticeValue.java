/*
 * Holds the abstract state a dataflow analysis keeps at one program point: the current and maximum
 * operand-stack height, a stack of StackElements whose sets hold expression handles, a sparse
 * array of register handles, and the handle of the expression just produced. meet joins two states
 * into fresh containers, taking the larger heights and merging the stacks and registers position
 * by position. worseThan and equivalent first make both values share one expression object, then
 * compare heights, stack contents, registers, affector counts and operands. adjustCurrentStackSize
 * and the two edge-transfer methods build successor states, and the maximum height only grows as
 * the stack grows.
 */
package ValvoRia.dataflow;

import Dortarex.Instructions.RegisterLoadInstruction;
import Dortarex.expr.DoubleStackElement;
import Dortarex.expr.DupExpression;
import Dortarex.expr.Element;
import Dortarex.expr.Expression;
import Dortarex.expr.ExpressionHandle;
import Dortarex.expr.OneOperandExpression;
import Dortarex.expr.RegisterElement;
import Dortarex.expr.RegisterLoadExpression;
import Dortarex.expr.StackElement;
import Dortarex.expr.ThreeOperandExpression;
import Dortarex.expr.TwoOperandExpression;
import Dortarex.expr.VariableOperandExpression;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Stack;

import util.GrowingArray;

public class StackMonitorLatticeValue implements LatticeValue {

    /**
     * A current height of -1 means unknown: currentStackSize() reports it as 0, and meet's
     * Math.max lets any real height win over it, just as the maximum of 0 yields to any real
     * maximum.
     */
    public static final StackMonitorLatticeValue TOP =
	new StackMonitorLatticeValue(-1, 0, new Stack(), new GrowingArray());

    /**
     * Same unknown current height as TOP, but a maximum of Integer.MAX_VALUE wins every Math.max
     * in meet; because equals compares only the two heights, toString labels any value with (-1,
     * MAX_VALUE) as BOTTOM.
     */
    public static final StackMonitorLatticeValue BOTTOM =
	new StackMonitorLatticeValue(-1, java.lang.Integer.MAX_VALUE, new Stack(), new GrowingArray());


    /**
     * Negative means unknown; meet rejects a size mismatch only when both sides are zero or more.
     */
    private int currentStackSize;
    private int maxStackSize;
    private int maxRegister;
    /**
     * Holds StackElement or DoubleStackElement objects, index 0 at the bottom; their expression
     * sets receive ExpressionHandles in mergeStacks.
     */
    private Stack stack;
    /**
     * Indexed by register number; each slot is a StackMonitorRegisterHandle or null when the
     * register holds nothing.
     */
    private GrowingArray registers;
    /**
     * Stays null when a four-argument constructor is used; worseThan(StackMonitorLatticeValue) and
     * equivalent call getExpression() on both values without a null check, so both need a handle
     * before being compared.
     */
    private ExpressionHandle exprHandle;

    public ExpressionHandle getExpressionHandle() {
	return exprHandle;
    }
    public Expression getExpression() {
	if (exprHandle == null) return null;
	return exprHandle.getExpression();
    }

    /**
     * The stack and register array are stored as given, not copied, so later changes by the caller
     * show through this value.
     */
    public StackMonitorLatticeValue(int cur, int max, Stack stack, GrowingArray registers) {
	currentStackSize = cur;
	maxStackSize = max;
	this.stack = stack;
	this.registers = registers;
    }  
    public StackMonitorLatticeValue(int cur, int max, Stack stack, GrowingArray registers, ExpressionHandle exprHandle) {
	currentStackSize = cur;
	maxStackSize = max;
	this.stack = stack;
	this.registers = registers;
	this.exprHandle = exprHandle;
    }  
    private StackMonitorLatticeValue(int cur, int max) {
	this(cur, max, new Stack(), new GrowingArray());
    }

    public StackMonitorLatticeValue() {
	this(-1, 0, new Stack(), new GrowingArray());
    }
    
 
    /**
     * Example: heights (3, max 4) and (3, max 6) give (3, 6); heights -1 and 2 give 2 and pass the
     * check, since -1 counts as unknown. The result has no expression handle, and its stack is
     * built from clones returned by getStack.
     */
    public LatticeValue meet(LatticeValue lv) {
	StackMonitorLatticeValue smval = (StackMonitorLatticeValue) lv;
	StackMonitorLatticeValue retval = 
	    new StackMonitorLatticeValue(Math.max(currentStackSize, smval.currentStackSize), 
					 Math.max(maxStackSize, smval.maximumStackSize()),
					 new Stack(), new GrowingArray());

	if (currentStackSize != smval.currentStackSize &&
	    currentStackSize >= 0 && 
	    smval.currentStackSize >= 0) {
	    throw new IllegalStateException("Attempting to meet unequally sized stacks");
	}

	// Both containers are rebuilt, so later changes to the result do not touch either input's
	// stack or register array.
	retval.setStack(mergeStacks(getStack(), smval.getStack()));
	retval.setRegisters(mergeRegisters(getRegisters(), smval.getRegisters()));

	return retval;
    }

    /**
     * Merges two stacks element by element, combining the expression handles
     * found at each position. Positions present in only one stack are copied.
     */
    private Stack mergeStacks(Stack s1, Stack s2) {
	// The same stack object on both sides comes back as is rather than as a copy.
	if (s1 == s2) return s1;
	Stack ret = new Stack();
	
	// s1 is larger than s2
	if (s1.size() > s2.size()) {
	    // At each shared position s1 supplies the element kind and type and a fresh HashSet of its
	    // handles, then s2's handles are added; e.g. s1 [{a},{b},{c}] with s2 [{a},{d}] gives
	    // [{a},{b,d},{c}].
	    for (int i = 0; i < s1.size() && i < s2.size(); i++) {
		StackElement se1 = (StackElement) s1.elementAt(i);
		StackElement se; 
		if (se1 instanceof DoubleStackElement) {
		    se = new DoubleStackElement(new HashSet(se1.getExpressionSet()), se1.getType());
		}
		else se = new StackElement(new HashSet(se1.getExpressionSet()), se1.getType());
		ret.push(se);
		StackElement se2 = (StackElement) s2.elementAt(i);
		for (Iterator iter = se2.getExpressionHandles(); iter.hasNext(); ) {
		    ExpressionHandle eh = (ExpressionHandle) iter.next();
		    if (!se.getExpressionSet().contains(eh)) {
			se.getExpressionSet().add(eh);
		    }
		}
	    }
	    // Positions above s2's top exist only in s1 and are copied without merging.
	    for (int i = s2.size(); i < s1.size(); i++) {
		StackElement se1 = (StackElement) s1.elementAt(i);
		StackElement se; 
		if (se1 instanceof DoubleStackElement) {
		    se = new DoubleStackElement(new HashSet(se1.getExpressionSet()), se1.getType());
		}
		else se = new StackElement(new HashSet(se1.getExpressionSet()), se1.getType());
		ret.push(se);
	    }
	    return ret;   
	}

	// This is the case where s1 and s2 are the same size, and where s1 is smaller than s2
	for (int i = 0; i < s1.size(); i++) {
	    StackElement se2 = (StackElement) s2.elementAt(i);
	    StackElement se; 
	    if (se2 instanceof DoubleStackElement) 
		se = new DoubleStackElement(new HashSet(se2.getExpressionSet()), se2.getType());
	    else se = new StackElement(new HashSet(se2.getExpressionSet()), se2.getType());
	    ret.push(se);
	    StackElement se1 = (StackElement) s1.elementAt(i);
	    for (Iterator iter = se1.getExpressionHandles(); iter.hasNext(); ) {
		ExpressionHandle eh = (ExpressionHandle) iter.next();
		if (!se.getExpressionSet().contains(eh)) se.getExpressionSet().add(eh);	
	    }
	}
	// Positions above s1's top come only from s2.
	for (int i = s1.size(); i < s2.size(); i++) {
	    StackElement se2 = (StackElement) s2.elementAt(i);
	    StackElement se; 
	    if (se2 instanceof DoubleStackElement) 
		se = new DoubleStackElement(new HashSet(se2.getExpressionSet()), se2.getType());
	    else se = new StackElement(new HashSet(se2.getExpressionSet()), se2.getType());
	    ret.push(se);
	}
	return ret;
    }

    /**
     * When ga2 is longer, a new array is built from clones, ga1's handle first, then ga2's. Clones
     * share their RegisterElement. Otherwise a new array is built from clones of ga1's handles.
     */
    private static GrowingArray mergeRegisters(GrowingArray ga1, GrowingArray ga2) {
	// The first pass fills ret with clones only, so in the second pass ret's handle equals ga2's
	// only when both are null.
	int size = Math.max(ga1.size(), ga2.size());
        GrowingArray ret;
	// When ga2 is longer its clone fills any slot that ga1 leaves null; otherwise slots set only
	// in ga2 stay null after this pass and are filled by the second pass.
	if (ga2.size() > ga1.size()) {
	    ret = new GrowingArray(size);
	    for (int i = 0; i < size; i++) {
		StackMonitorRegisterHandle smrhTemp = (StackMonitorRegisterHandle) ga1.get(i);
		if (smrhTemp != null) 
		    ret.set(i, smrhTemp.clone());
		else {
		    smrhTemp = (StackMonitorRegisterHandle) ga2.get(i);
		    if (smrhTemp != null) 
			ret.set(i, smrhTemp.clone());
		}
	    }
	} 
	else {
	    ret = new GrowingArray(size);
	    for (int i = 0; i < size; i++) {
		StackMonitorRegisterHandle smrhTemp = (StackMonitorRegisterHandle) ga1.get(i);
		if (smrhTemp != null) 
		    ret.set(i, smrhTemp.clone());
	    }
	}
	for (int i = 0; i < size; i++) {
	    StackMonitorRegisterHandle smrh1 = (StackMonitorRegisterHandle) ret.get(i);
	    StackMonitorRegisterHandle smrh2 = (StackMonitorRegisterHandle) ga2.get(i);
            // Choice per slot by expression-set size: equal sizes merge into a new element, a
            // larger ret set keeps ret's clone, and a larger ga2 set or a null ret slot takes
            // ga2's own handle, not a clone. Example: sizes 2 and 2 union, 3 and 1 keep ret's, 1
            // and 3 take ga2's.
            if (smrh1 == smrh2) {
                // do nothing
            } else if (smrh1 != null && 
                       (smrh2 == null ||
                        (smrh2.getElement().getExpressionSet().size() <= smrh1.getElement().getExpressionSet().size()))) {
                // Reached only with equal set sizes, because the outer test already required ga2's
                // set to be no larger.
                if (smrh2 != null && 
                    (smrh1 == null ||
                     (smrh1.getElement().getExpressionSet().size() <= smrh2.getElement().getExpressionSet().size()))) {
                    // get expressions on smrh1, smrh2
                    // merge them into a new element on smrh1
                    RegisterElement re1 = smrh1.getElement();
                    RegisterElement re2 = smrh2.getElement();
                    // The merged element takes ret's type; ga2's type is not checked.
                    RegisterElement re = new RegisterElement(re1.getType());
                    re.addExpressions(re1.getExpressionSet());
                    re.addExpressions(re2.getExpressionSet());
                    // setElement replaces the element on smrh1 itself, which is a clone held
                    // only by ret.
                    smrh1.setElement(re);
                    ret.set(i,smrh1);
                } else {
                    ret.set(i, smrh1);
                }
            } else {
                // set ret to smrh2
                ret.set(i, smrh2);
            }
	    
	}
	return ret;
    }
    
    /**
     * Before comparing, this value's handle is pointed at lv's expression object, which receives
     * this value's operands and value, while this value's former expression takes lv's affector
     * set; both values are changed.
     */
    public boolean worseThan(LatticeValue lv) {
	StackMonitorLatticeValue smlv = (StackMonitorLatticeValue)lv;

	// Where the flow analysis relies on being able to look at the 
	// StackMonitorLatticeValue's ExpressionHandle.getExpression() value (DupExpression in
	// particular), this section gets the new expression value and merges it
	// with the existing one.
	if (smlv.getExpression() != null) {
	    // lv's expression is cast to the same kind as this one's, so the two must match or a
	    // ClassCastException follows.
	    if (exprHandle.getExpression() instanceof TwoOperandExpression) {
		fixTwoOperandExpression(exprHandle,(TwoOperandExpression)smlv.getExpression());
	    } else if (exprHandle.getExpression() instanceof OneOperandExpression) {
		fixOneOperandExpression(exprHandle,(OneOperandExpression)smlv.getExpression());
	    } else if (exprHandle.getExpression() instanceof ThreeOperandExpression) {
		fixThreeOperandExpression(exprHandle, (ThreeOperandExpression)smlv.getExpression());
	    } else if (exprHandle.getExpression() instanceof VariableOperandExpression) {
		fixVariableOperandExpression(exprHandle, (VariableOperandExpression)smlv.getExpression());
	    } else {
		// this sets exprHandle to smlv.getExpression()
		exprHandle.setExpression(smlv.getExpression());
	    }
	} 
	return worseThan((StackMonitorLatticeValue) lv);

    }
   
    /**
     * Returns true when either height differs, a stack position differs in expression count or
     * affector counts, this expression has more affectors, or a register set here is null in smlv
     * or holds a larger expression set there.
     */
    public boolean worseThan(StackMonitorLatticeValue smlv) {
	if (currentStackSize == smlv.currentStackSize && maxStackSize == smlv.maxStackSize) {
	    // sameStack1 walks this stack's length, so smlv's stack must be at least as long.
	    if (!sameStack1(stack, smlv.stack)) {
		return true;
	    }
	    if ((getExpression().numAffectors() > smlv.getExpression().numAffectors())) {
		return true;
	    }
	    GrowingArray ga1 = getRegisters();
	    GrowingArray ga2 = smlv.getRegisters();
	    int size = java.lang.Math.max(ga1.size(), ga2.size());
	    for (int i = 0; i < size; i++) {
		StackMonitorRegisterHandle smrh1 = (StackMonitorRegisterHandle) ga1.get(i);
		StackMonitorRegisterHandle smrh2 = (StackMonitorRegisterHandle) ga2.get(i);
		if (smrh1 != null && smrh2 == null) {
		    return true;
		}
                if (smrh1 != null && smrh2 != null) {
                    // toString is "SMRH:" plus the element's own string, so this skips elements
                    // whose string starts with "[ENTRY]".
                    if (smrh1.toString().startsWith("SMRH:[ENTRY]") || 
                        smrh2.toString().startsWith("SMRH:[ENTRY]")) {
                        // entry registers are not compared
                    } else {
                        if (smrh1.getElement().getExpressionSet().size() > 
                            smrh2.getElement().getExpressionSet().size()) 
                            return true;
                    }
                }
            }
	} else {
            return true;
        }
	return false;
    }

    /**
     * Performs the same expression sharing as worseThan, changing both values, before the full
     * comparison.
     */
    public boolean equivalent(LatticeValue lv) {
	StackMonitorLatticeValue smlv = (StackMonitorLatticeValue)lv;

	// Where the flow analysis relies on being able to look at the 
	// StackMonitorLatticeValue's ExpressionHandle.getExpression() value (DupExpression in
	// particular), this section gets the new expression value and merges it
	// with the existing one.
	if (smlv.getExpression() != null) {
	    if (exprHandle.getExpression() instanceof TwoOperandExpression) {
		fixTwoOperandExpression(exprHandle,(TwoOperandExpression)smlv.getExpression());
	    } else if (exprHandle.getExpression() instanceof OneOperandExpression) {
		fixOneOperandExpression(exprHandle,(OneOperandExpression)smlv.getExpression());
	    } else if (exprHandle.getExpression() instanceof ThreeOperandExpression) {
		fixThreeOperandExpression(exprHandle, (ThreeOperandExpression)smlv.getExpression());
	    } else if (exprHandle.getExpression() instanceof VariableOperandExpression) {
		fixVariableOperandExpression(exprHandle, (VariableOperandExpression)smlv.getExpression());
	    } else {
		// this sets exprHandle to smlv.getExpression()
		exprHandle.setExpression(smlv.getExpression());
	    }
	} 
	
	return equivalent((StackMonitorLatticeValue) lv);    
    }

    /**
     * The first argument's handle ends up holding the second expression object, updated with the
     * first's operand and value, and the first's old expression takes the second's affector set.
     */
    private void fixOneOperandExpression(ExpressionHandle newExprHandle,OneOperandExpression oldExpr) {
	OneOperandExpression newExpr = (OneOperandExpression) newExprHandle.getExpression(); 
	oldExpr.setOperand(newExpr.getOperand());
	oldExpr.setValue(newExpr.getValue());
	newExpr.setAffectors(oldExpr.getAffectorsSet());
	newExprHandle.setExpression(oldExpr);
	// For a DupExpression the paired half gets the same treatment, which needs oldExpr to be a
	// DupExpression whose otherHalf is set whenever the new one's is.
	if (newExpr instanceof DupExpression) {
	    DupExpression newOtherExpr, oldOtherExpr;
	    ExpressionHandle newOtherHalf = ((DupExpression)newExpr).otherHalf; 
	    ExpressionHandle oldOtherHalf = ((DupExpression)oldExpr).otherHalf; 
	    if (newOtherHalf != null) {
		oldOtherExpr = (DupExpression)oldOtherHalf.getExpression();
		newOtherExpr = (DupExpression)newOtherHalf.getExpression();
		oldOtherExpr.setOperand(newOtherExpr.getOperand());
		oldOtherExpr.setValue(newOtherExpr.getValue());
		newOtherExpr.setAffectors(oldOtherExpr.getAffectorsSet());
		newOtherHalf.setExpression(oldOtherExpr);
	    }
	}
    }
    private void fixTwoOperandExpression(ExpressionHandle newExprHandle,TwoOperandExpression oldExpr) {
	TwoOperandExpression newExpr = (TwoOperandExpression) newExprHandle.getExpression(); 
	oldExpr.setOperand1(newExpr.getOperand1());
	oldExpr.setOperand2(newExpr.getOperand2());
	oldExpr.setValue(newExpr.getValue());
	newExpr.setAffectors(oldExpr.getAffectorsSet());
	newExprHandle.setExpression(oldExpr);
    }

    private void fixThreeOperandExpression(ExpressionHandle newExprHandle, ThreeOperandExpression oldExpr) {
	ThreeOperandExpression newExpr = (ThreeOperandExpression) newExprHandle.getExpression();
	oldExpr.setOperand1(newExpr.getOperand1());
	oldExpr.setOperand2(newExpr.getOperand2());
	oldExpr.setOperand3(newExpr.getOperand3());
	oldExpr.setValue(newExpr.getValue());
	newExpr.setAffectors(oldExpr.getAffectorsSet());
	newExprHandle.setExpression(oldExpr);
    }

    private void fixVariableOperandExpression(ExpressionHandle newExprHandle, VariableOperandExpression oldExpr) {
	VariableOperandExpression newExpr = (VariableOperandExpression) newExprHandle.getExpression();
	int i = 0;
	// Operands are copied by index; any of oldExpr's operands past newExpr's count stay as they
	// were.
	for (Iterator newIter = newExpr.getOperands(); newIter.hasNext(); i++) {
	    Element newOper = (Element) newIter.next();
	    oldExpr.setOperand(i, newOper);
	}
	oldExpr.setValue(newExpr.getValue());
	newExpr.setAffectors(oldExpr.getAffectorsSet());
	newExprHandle.setExpression(oldExpr);
    }

    /**
     * Unlike worseThan, this also needs identical stack element objects, equal register
     * expressions, operands identical by reference, and equal register types.
     */
    public boolean equivalent(StackMonitorLatticeValue smlv) {
	if (currentStackSize == smlv.currentStackSize && maxStackSize == smlv.maxStackSize) {
	    if (!sameStack2(stack, smlv.stack)) {
		return false;
	    }
	    if (!sameRegisters(registers, smlv.registers)) {
		return false;
	    }

	    // A register load's operand is not compared in sameOperand, so this affector count is the
	    // only check on its expression here.
	    if (getExpression().numAffectors() != smlv.getExpression().numAffectors()) {
		return false;
	    }
	    if (!sameOperand(smlv.getExpression())) {
		return false;
	    }

	    GrowingArray ga1 = getRegisters();
	    GrowingArray ga2 = smlv.getRegisters();
	    int size = java.lang.Math.max(ga1.size(), ga2.size());
	    for (int i = 0; i < size; i++) {
		StackMonitorRegisterHandle smrh1 = (StackMonitorRegisterHandle) ga1.get(i);
		StackMonitorRegisterHandle smrh2 = (StackMonitorRegisterHandle) ga2.get(i);
		if (smrh1 != null && smrh2 == null) {
		    return false;
		}
		if (smrh1 == null && smrh2 != null) {
		    return false;
		}
                if (smrh1 != null && smrh2 != null) {
                    // Entry registers are exempt from the type and size checks but still must be
                    // set on both sides.
                    if (smrh1.toString().startsWith("SMRH:[ENTRY]") || 
                        smrh2.toString().startsWith("SMRH:[ENTRY]")) {
                        // entry registers are not compared
                    } else {
                        if (smrh1.getElement().getType() != 
                            smrh2.getElement().getType()) {
                            return false;
                        }
                        if (smrh1.getElement().getExpressionSet().size() !=
                            smrh2.getElement().getExpressionSet().size()) {
                            return false;
                        }
                    }
                }
            }

	    return true;
	}

	return false;
    }


    private boolean sameStack1(Stack stack1, Stack stack2) {
	for (int i = 0; i < stack1.size(); i++) { 
	    StackElement se1 = (StackElement) stack1.elementAt(i);
	    StackElement se2 = (StackElement) stack2.elementAt(i);
	    if (se1.numExpressions() != se2.numExpressions()) return false;
	    Iterator iter1 = se1.getExpressions();
	    Iterator iter2 = se2.getExpressions();
	    while (iter1.hasNext()) {
		Expression expr1 = (Expression) iter1.next();
		Expression expr2 = (Expression) iter2.next();
		if (expr1.numAffectors() != expr2.numAffectors()) return false;
	    }
	}
	return true;
    }
    private boolean sameStack2(Stack stack1, Stack stack2) {
	// Needs this stack's elements each to have at least one expression and stack2 to be at least
	// as long.
	for (int i = 0; i < stack1.size(); i++) { 
	    StackElement se1 = (StackElement) stack1.elementAt(i);
	    Object e = se1.getExpressions().next();
	    StackElement se2 = (StackElement) stack2.elementAt(i);
	    if (!(e instanceof RegisterLoadExpression)) {
		if (se1 != se2) return false;
	    }
	    // Elements are compared by identity, so a merged or copied element never matches its
	    // source.
	    if (se1 != se2) return false;
	    if (se1.numExpressions() != se2.numExpressions()) return false;
	    Iterator iter1 = se1.getExpressions();
	    Iterator iter2 = se2.getExpressions();
	    while (iter1.hasNext()) {
		Expression expr1 = (Expression) iter1.next();
		Expression expr2 = (Expression) iter2.next();
		if (expr1.numAffectors() != expr2.numAffectors()) return false;
	    }
	}
	return true;
    }
    /**
     * Walks both arrays together: each slot must be null on both sides, or set on both with
     * expressions equal pair by pair in iteration order; trailing slots of the longer array must
     * all be null. Example: [h, null] against [h'] with matching expressions gives true.
     */
    private boolean sameRegisters(GrowingArray ga1, GrowingArray ga2) {
	Iterator iter1 = ga1.asList().iterator();
	Iterator iter2 = ga2.asList().iterator();
	while (iter1.hasNext() && iter2.hasNext()) {
	    StackMonitorRegisterHandle smrh1 = (StackMonitorRegisterHandle) iter1.next();
	    StackMonitorRegisterHandle smrh2 = (StackMonitorRegisterHandle) iter2.next();
	    if (smrh1 != null && smrh2 != null) {
		RegisterElement re1 = smrh1.getElement();
		RegisterElement re2 = smrh2.getElement();
		if (re1.numExpressions() != re2.numExpressions()) return false;
		Iterator exprs1 = re1.getExpressions();
		Iterator exprs2 = re2.getExpressions();
		while (exprs1.hasNext()) {
		    Expression expr1 = (Expression) exprs1.next();
		    Expression expr2 = (Expression) exprs2.next();
		    if (!expr1.equals(expr2)) return false;
		}
	    } 
	    else if ( (smrh1 != null && smrh2 == null) || 
		      (smrh1 == null && smrh2 != null) ) return false;
	}
	while (iter1.hasNext()) {
	    if (iter1.next() != null) return false;
	}
	while (iter2.hasNext()) {
	    if (iter2.next() != null) return false;
	}
	return true;
    }
    /**
     * Expression kinds other than these three, such as VariableOperandExpression, always count as
     * the same; operands are compared by reference.
     */
    private boolean sameOperand(Expression expr) {
	if (expr instanceof OneOperandExpression) 
	    return sameOperand((OneOperandExpression)expr);
	else if (expr instanceof TwoOperandExpression)
	    return sameOperand((TwoOperandExpression)expr);
	else if (expr instanceof ThreeOperandExpression) 
	    return sameOperand((ThreeOperandExpression)expr);
	return true;
    }
    private boolean sameOperand(OneOperandExpression ooe) {
	// A register load's operand is not compared at all.
	if (ooe.getInstruction() instanceof RegisterLoadInstruction) return true;
	Element op1 = ((OneOperandExpression)getExpression()).getOperand();
	Element op2 = ooe.getOperand();
	return (op1 == op2);
    }
    private boolean sameOperand(TwoOperandExpression toe) {
	Element op1 = ((TwoOperandExpression)getExpression()).getOperand1();
	Element op2 = toe.getOperand1();
	Element op3 = ((TwoOperandExpression)getExpression()).getOperand2();
	Element op4 = toe.getOperand2();
	return (op1 == op2 && op3 == op4);
    }
    private boolean sameOperand(ThreeOperandExpression toe) {
	Element op1 = ((ThreeOperandExpression)getExpression()).getOperand1();
	Element op2 = toe.getOperand1();
	Element op3 = ((ThreeOperandExpression)getExpression()).getOperand2();
	Element op4 = toe.getOperand2();
	Element op5 = ((ThreeOperandExpression)getExpression()).getOperand3();
	Element op6 = toe.getOperand3();
	return (op1 == op2 && op3 == op4 && op5 == op6);	
    }

    /**
     * Only the maximum heights are compared, so differing current heights or contents still count
     * as the same.
     */
    public boolean sameAs(LatticeValue lv) {
        return (maxStackSize == ((StackMonitorLatticeValue) lv).maxStackSize);
    }

    public void setStack(Stack stack) {
	this.stack = stack;
    }

    /**
     * Stack.clone is shallow: the copy holds the same element objects.
     */
    public Stack getStack() {
	return (Stack) stack.clone();
    }

    public void setRegisters(GrowingArray registers) {
	this.registers = registers;
    }

    /**
     * Unlike getStack, this returns the live array. mergeRegisters works on clones of its
     * handles.
     */
    public GrowingArray getRegisters() {
	return registers;
    }

    public int maximumStackSize() {
	return maxStackSize;
    }

    public int currentStackSize() {
	return (currentStackSize >= 0) ? currentStackSize : 0;
    }

    public int getMaximumRegisterReference() {
	return maxRegister;
    }

    /**
     * @param delta The change in stack height (negative to pop the stack)
     * @param stack The new stack value
     * @param registers The new registers value
     * @param exprHandle The expression handle of the new value
     */
    public StackMonitorLatticeValue adjustCurrentStackSize(int delta, Stack stack, GrowingArray registers, ExpressionHandle exprHandle) {
	// Example: height -1 with delta 2 gives 2 and max(0, 2) = 2; height 3, max 5, delta -2 gives 1
	// with max 5; delta -4 from 3 throws.
	int cur = currentStackSize() + delta;
	if (cur < 0) throw new IllegalStateException("Stack size has become negative");
	return new StackMonitorLatticeValue(cur, java.lang.Math.max(maxStackSize, cur), stack, registers, exprHandle);
    }


    /**
     * The handler's stack holds one element; the maximum, stack and registers carry over and the
     * expression handle is dropped.
     */
    public StackMonitorLatticeValue transferExceptionEdge() {
	if (currentStackSize == 1) return this;
	return new StackMonitorLatticeValue(1, maxStackSize, stack, registers);
    }

    public StackMonitorLatticeValue transferSystemExitEdge() {
	if (currentStackSize == 0) return this;
	// Stack and registers become null; printStack and printStack2 both handle a null stack.
	return new StackMonitorLatticeValue(0, maxStackSize, null, null);
    }


    /**
     * An object of another class makes the cast throw, which is caught and reported as false.
     */
    public boolean equals(Object o) {
	try {
	    return equals((StackMonitorLatticeValue) o);
	} catch (ClassCastException e) {
	    return false;
	}
    }
    
    /**
     * Only the two heights are compared, so values with different stacks or registers count as
     * equal.
     */
    public boolean equals(StackMonitorLatticeValue lv) {      
        // assumes register array and stack will be equal
	return (currentStackSize == lv.currentStackSize && maxStackSize == lv.maxStackSize); 
    }
    

    public String toString() {
	if (equals(TOP)) return "[TOP] stack:"+printStack(stack)+" regs:"+registers;
	else if (equals(BOTTOM)) return "[BOTTOM] stack:"+printStack(stack)+" regs:"+registers;
	return "[stack:"+currentStackSize+",max:"+maxStackSize+"] stack:"+printStack2(stack);
    }
    
    public String printStack(Stack s) {
	if (s == null) return "[null]";
	return s.toString();
    }
    /**
     * Pops a clone so the real stack is untouched, printing top first: each element, its first
     * expression and that expression's identity hash so distinct objects can be told apart; every
     * element needs an expression.
     */
    public static String printStack2(Stack s) {
	if (s == null) return "";
	Stack stack = (Stack) s.clone();
	String ret = "\n";
	while (!stack.empty()) {
	    Object o = stack.pop();
	    ret += "\t"+o;
	    Expression first = (Expression)((Element)o).getExpressions().next();
	    ret += " "+first;
	    ret += " "+System.identityHashCode(first);
	    if (!stack.empty()) ret += "\n";
	}
	return ret;
    }
    
    public static String printRegisters(GrowingArray ga) {
	return ga.toString();
    }
    
}
