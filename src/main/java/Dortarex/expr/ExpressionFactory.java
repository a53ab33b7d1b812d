/*
 * Builds one expression-graph node for a single bytecode instruction and replays that
 * instruction's effect on a simulated operand stack and register array. The caller passes the
 * instruction with the current stack and registers; makeExpression checks the operand types on the
 * stack, then pops operands into a new expression, pushes a result element, or updates a register.
 * A long or double takes one stack entry, a DoubleStackElement, rather than two slots, so pops
 * count values, not slots. Expressions also carry known constant values, and the helpers below
 * copy, clone or clear those values and link expressions through affector and crossover lists.
 */
package Dortarex.expr;

import Dortarex.Instructions.ConversionInstruction;
import Dortarex.Instructions.FieldrefInstruction;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.Java.BIPUSH;
import Dortarex.Instructions.Java.MULTIANEWARRAY;
import Dortarex.Instructions.Java.Opcodes;
import Dortarex.Instructions.Java.SIPUSH;
import Dortarex.Instructions.Java.Types;
import Dortarex.Instructions.Java.clazcode.ClazIINC;
import Dortarex.Instructions.Java.clazcode.ClazLDC;
import Dortarex.Instructions.MethodrefInstruction;
import Dortarex.Instructions.RegisterInstruction;
import Dortarex.MethodSignature;
import Dortarex.Signature;

import ValvoRia.dataflow.StackMonitorRegisterHandle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import util.GrowingArray;

/**
 * Implements Opcodes so the opcode constants are in scope; the switch below still matches on raw
 * opcode numbers.
 */
public class ExpressionFactory implements Opcodes {

	/**
	 * Renders an array of type codes for diagnostic output, with a trailing comma before the
	 * closing bracket.
	 */
	public static String printArray(int[] array) {
		String ret = "[";
		for (int i = 0 ; i < array.length ; i++) {
			// The +3 offset means codes start at -3 in Types.typeName, so code -3 maps to index 0
			// and the wildcard -1 maps to index 2.
			ret += Types.typeName[array[i] + 3] + ",";
		}
		return ret + "]";
	}
	
	/**
	 * Mutates both stack and registers in place, so it must be called once per instruction in
	 * execution order. It returns the handle created for the instruction, which is never null for
	 * a handled opcode; unknown opcodes throw.
	 */
	public static ExpressionHandle makeExpression(Instruction inst, Stack stack, GrowingArray registers) {

		ExpressionHandle ret = null;
		Element ele = null;

		// The instruction's declared input types must match how many stack entries it says it
		// consumes, or the type check below would compare the wrong entries.
		if (inst.getInputType().length != inst.stackCountBefore()) {
			throw new RuntimeException(
					"inst.getInputType().length != inst.stackBefore()");
		}

		int[] input = inst.getInputType();

		// Confirm that the stack is the correct type (-1 accepts any type)
		try {
			for (int i = 0; i < input.length; i++) {

				// input[0] is checked against the top of the stack, input[1] against the entry
				// below it, and so on; -1 accepts any element type.
				if (peek(stack, i + 1).getType() != input[i] 
				                                          && input[i] != -1) {
					
					throw new RuntimeException(
						"peek(stack, i+1).getType() != input[i]");
				}
			}
		} catch (Exception e) {
			// Any failure in the check lands here, including an index error from peek when the
			// stack holds fewer entries than the instruction needs; the state is printed before
			// rethrowing.
			System.out
			.println("\n\nef.INST:: " + inst + " "
					+ System.identityHashCode(inst));
			System.out.println("ef.REGISTERS:: " + registers);
			System.out.println("ef.STACK:: " + stack);
			System.out.println("ef.input:: " + printArray(input));
			e.printStackTrace();
			// Rethrowing with only e.toString() drops the original cause, which is why the trace
			// is printed first.
			throw new RuntimeException(e.toString());
		}

		switch (inst.getOpcode()) {

			/* ZERO OPERAND INSTRUCTIONS WITHOUT A RESULT */
		case 0:
		// These opcodes neither pop nor push here, so the stack is left unchanged.
		case 167:
		case 169:
		case 177:
		case 196:
		case 200:
			ret = new ExpressionHandle(new ZeroOperandExpression(inst));
			break;
			
			/* PUSH CONSTANTS ONTO STACK */	
		case 1:
			ret = new ExpressionHandle(new ZeroOperandExpression(inst));

			// Each constant push records its literal value on the expression so later loads,
			// negations and conversions can carry the constant forward.
			ret.getExpression().setValue(new ExpressionValue(null));
			stack.push(new SingleStackElement(ret, inst.getOutputType()));
			break;
		case 2:
			ret = new ExpressionHandle(new ZeroOperandExpression(inst));

			ret.getExpression().setValue(new ExpressionValue(-1));
			stack.push(new SingleStackElement(ret, inst.getOutputType()));
			break;
		case 3:
			ret = new ExpressionHandle(new ZeroOperandExpression(inst));

			ret.getExpression().setValue(new ExpressionValue(0));
			stack.push(new SingleStackElement(ret, inst.getOutputType()));
			break;
		case 4:
			ret = new ExpressionHandle(new ZeroOperandExpression(inst));

			ret.getExpression().setValue(new ExpressionValue(1));
			stack.push(new SingleStackElement(ret, inst.getOutputType()));
			break;
		case 5:
			ret = new ExpressionHandle(new ZeroOperandExpression(inst));
			
			ret.getExpression().setValue(new ExpressionValue(2));
			stack.push(new SingleStackElement(ret, inst.getOutputType()));
			break;
		case 6:
			ret = new ExpressionHandle(new ZeroOperandExpression(inst));

			ret.getExpression().setValue(new ExpressionValue(3));
			stack.push(new SingleStackElement(ret, inst.getOutputType()));
			break;
		case 7:
			ret = new ExpressionHandle(new ZeroOperandExpression(inst));

			ret.getExpression().setValue(new ExpressionValue(4));
			stack.push(new SingleStackElement(ret, inst.getOutputType()));
			break;
		case 8:
			ret = new ExpressionHandle(new ZeroOperandExpression(inst));

			ret.getExpression().setValue(new ExpressionValue(5));
			stack.push(new SingleStackElement(ret, inst.getOutputType()));
			break;
		case 9:
			ret = new ExpressionHandle(new ZeroOperandExpression(inst));

			ret.getExpression().setValue(new ExpressionValue((long) 0));
			// Long and double constants go onto the stack as a single DoubleStackElement, which is
			// how the wide operand cases below tell them apart.
			stack.push(new DoubleStackElement(ret, inst.getOutputType()));
			break;
		case 10:
			ret = new ExpressionHandle(new ZeroOperandExpression(inst));

			ret.getExpression().setValue(new ExpressionValue((long) 1));
			stack.push(new DoubleStackElement(ret, inst.getOutputType()));
			break;
		case 11:
			ret = new ExpressionHandle(new ZeroOperandExpression(inst));

			ret.getExpression().setValue(new ExpressionValue(0f));
			stack.push(new SingleStackElement(ret, inst.getOutputType()));
			break;
		case 12:
			ret = new ExpressionHandle(new ZeroOperandExpression(inst));

			ret.getExpression().setValue(new ExpressionValue(1f));
			stack.push(new SingleStackElement(ret, inst.getOutputType()));
			break;
		case 13:
			ret = new ExpressionHandle(new ZeroOperandExpression(inst));

			ret.getExpression().setValue(new ExpressionValue(2f));
			stack.push(new SingleStackElement(ret, inst.getOutputType()));
			break;
		case 14:
			ret = new ExpressionHandle(new ZeroOperandExpression(inst));

			ret.getExpression().setValue(new ExpressionValue((double) 0f));
			stack.push(new DoubleStackElement(ret, inst.getOutputType()));
			break;
		case 15:
			ret = new ExpressionHandle(new ZeroOperandExpression(inst));

			ret.getExpression().setValue(new ExpressionValue((double) 1f));
			stack.push(new DoubleStackElement(ret, inst.getOutputType()));
			break;

		case 16:
			ret = new ExpressionHandle(new ZeroOperandExpression(inst));
			
			// The pushed value comes from the instruction's own operand, so the cast relies on
			// opcode 16 always being a BIPUSH instance.
			ret.getExpression().setValue(
					new ExpressionValue(((BIPUSH) inst).getOperand()));
			stack.push(new SingleStackElement(ret, inst.getOutputType()));
			break;
			
		case 17:
			ret = new ExpressionHandle(new ZeroOperandExpression(inst));

			ret.getExpression().setValue(
					new ExpressionValue(((SIPUSH) inst).getOperand()));
			stack.push(new SingleStackElement(ret, inst.getOutputType()));
			break;

			/* LOAD VARIABLE INSTRUCTIONS */
		case 21:
		case 23:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 34:
		case 35:
		case 36:
		case 37:
		case 42:
		case 43:
		case 44:
		case 45:

			// The register's current element is the one created by the most recent store into it,
			// so the load is linked to the value that was stored.
			int reg = ((RegisterInstruction) inst).getRegister();
			ele = ((StackMonitorRegisterHandle) registers.get(reg))
					.getElement();

			ret =  new ExpressionHandle(new RegisterLoadExpression(inst,
					ele));
			// The load inherits the stored constant only under the rules in copyExpressionValue;
			// otherwise its value is set to null.
			copyExpressionValue(ret.getExpression(), ele);
			((StackMonitorRegisterHandle) registers.get(reg)).getElement().addUser(
				  ret.getExpression());
			// Single-width loads push a SingleStackElement typed by the instruction's output type
			// rather than by the register element's type.
			stack.push(new SingleStackElement(ret, inst.getOutputType()));
			break;

			/* LONG AND DOUBLE LOAD INSTRUCTIONS */
		case 22:
		case 24:
		case 30:
		case 31:
		case 32:
		case 33:
		case 38:
		case 39:
		case 40:
		case 41:

			reg = ((RegisterInstruction) inst).getRegister();
			
			// A wide load from a register index past the current array size leaves ele null; the
			// load expression is then built with no source element, no value and no user link.
			if (registers.size() > reg)
				ele = ((StackMonitorRegisterHandle) registers.get(reg)).getElement();
			
			ret = new ExpressionHandle(new RegisterLoadExpression(inst, ele));
			if (ele != null) {
				copyExpressionValue(ret.getExpression(), ele);
				((StackMonitorRegisterHandle) registers.get(reg)).getElement().addUser(
					  ret.getExpression());
			}
			stack.push(new DoubleStackElement(ret, inst.getOutputType()));
			
			break;

			/* TWO OPERAND INSTRUCTIONS */
		case 46:
		case 48:
		case 50:
		case 51:
		case 52:
		case 53:
		case 112:
		case 114:
		case 149:
		case 150:
			// Java evaluates arguments left to right, so the first pop (the top of the stack, the
			// right-hand operand) becomes the first operand and the second pop becomes the second.
			ret = new ExpressionHandle(new TwoOperandExpression(inst,
					(StackElement) stack.pop(), (StackElement) stack.pop()));
			stack.push(new SingleStackElement(ret, inst.getOutputType()));
			break;

		case 47:
		case 49:
		case 113:
		case 115:
		case 121:
		case 123:
		case 125:
			ret = new ExpressionHandle(new TwoOperandExpression(inst,
					(StackElement) stack.pop(), (StackElement) stack.pop()));
			stack.push(new DoubleStackElement(ret, inst.getOutputType()));
			break;

			/* TWO OPERAND INSTRUCTIONS WITHOUT A RESULT */
		case 159:
		case 160:
		case 161:
		case 162:
		case 163:
		case 164:
		case 165:
		case 166:
		case 181:
			// These consume two values and push nothing; the returned handle is the only record of
			// them.
			ret = new ExpressionHandle(new TwoOperandExpression(inst,
					(StackElement) stack.pop(), (StackElement) stack.pop()));
			break;

			/* ONE OPERAND STORE INSTRUCTIONS */
		case 54:
		case 55:
		case 56:
		case 57:
		case 58:
		case 59:
		case 60:
		case 61:
		case 62:
		case 63:
		case 64:
		case 65:
		case 66:
		case 67:
		case 68:
		case 69:
		case 70:
		case 71:
		case 72:
		case 73:
		case 74:
		case 75:
		case 76:
		case 77:
		case 78:
			// A second, stricter check than the wildcard one above: the top element's type must
			// equal the store's declared input type exactly.
			if (peek(stack, 1).getType() != inst.getInputType()[0]) {
				throw new RuntimeException("peek(stack,1).getType() != inst.getInputType()[0]");
			}
			
			ele = (StackElement) stack.pop();
			
			ret = new ExpressionHandle(new OneOperandExpression(inst, ele)); 
			// The store expression takes on the stored value's constant when one is known, so a
			// later load from this register can copy it.
			copyExpressionValue(ret.getExpression(), ele);
			
			reg = ((RegisterInstruction) inst).getRegister();

			// The old register handle is replaced, not updated, so earlier loads keep pointing at
			// the element that was current when they ran.
			registers.set(reg, new StackMonitorRegisterHandle(new RegisterElement(ret, inst.getInputType()[0])));

			break;

			/* 3 OPERAND ARRAY STORE INSTRUCTIONS */
		case 79:
		case 80:
		case 81:
		case 82:
		case 83:
		case 84:
		case 85:
		case 86:
			// Three pops: the first operand is the top of the stack and the third is the deepest.
			ret = new ExpressionHandle(new ThreeOperandExpression(inst,
					(StackElement) stack.pop(), (StackElement) stack.pop(),
					(StackElement) stack.pop()));
			break;

			/* ONE OPERAND INSTRUCTIONS */
		case 87:
		case 153:
		case 154:
		case 155:
		case 156:
		case 157:
		case 158:
		case 170:
		case 171:
		case 172:
		case 174:
		case 176:
		case 191:
		case 194:
		case 195:
		case 198:
		case 199:
			
			// These opcodes expect a single-width value; a long or double on top is reported and
			// rejected instead of being popped as one operand.
			if (stack.peek() instanceof DoubleStackElement) {
				System.out
				.println("\n\nef.INST:: " + inst + " "
						+ System.identityHashCode(inst));
				System.out.println("ef.REGISTERS:: " + registers);
				System.out.println("ef.STACK:: " + stack);
				System.out.println("ef.input:: " + printArray(input));
				
				throw new RuntimeException("stack should contain a single");
			}
			
			ret = new ExpressionHandle(new OneOperandExpression(inst,
					(StackElement) stack.pop()));
			break;

			/* POP INSTRUCTION */
		case 88:

			// a long or double fills both popped slots on its own
			if (peek(stack, 1) instanceof DoubleStackElement) {
				// A single-width value on top is popped together with the entry below it, while a
				// wide value is popped alone, so both paths remove the same amount of stack.
				ret = new ExpressionHandle(new OneOperandExpression(inst,
						(StackElement) stack.pop()));
			} else {
				ret = new ExpressionHandle(new TwoOperandExpression(inst,
						(StackElement) stack.pop(), (StackElement) stack.pop()));
			}
			break;

			/* DUP COPY INSTRUCTIONS */
		case 89:
			// The copy is a new DupExpression whose value is a clone of the source's, and the
			// source's expressions list the copy as an affector.
			ret = new ExpressionHandle(new DupExpression(inst, peek(stack, 1)));
			ret.getExpression().setValue(dupExpressionValue(peek(stack, 1)));
			addAffector(peek(stack, 1), ret);
			stack.push(new SingleStackElement(ret, peek(stack, 1).getType()));
			break;
		case 90:
			// The copy goes beneath the top two entries: with stack [x, y] and y on top, insert at
			// depth 3 gives [y', x, y]. The skipped entry x is recorded as jumped and gets a
			// crossover link.
			ret = new ExpressionHandle(new DupExpression(inst, peek(stack, 1)));
			ret.getExpression().setValue(dupExpressionValue(peek(stack, 1)));
			addAffector(peek(stack, 1), ret);
			
			((DupExpression) ret.getExpression()).setJumped1(peek(stack, 2));
			addCrossOver(peek(stack, 2), ret);
			insert(stack, new SingleStackElement(ret, peek(stack, 1).getType()), 3);
			break;
		case 91:

			ret = new ExpressionHandle(new DupExpression(inst, peek(stack, 1)));
			ret.getExpression().setValue(dupExpressionValue(peek(stack, 1)));
			addAffector(peek(stack, 1), ret);
			
			// If the second entry is wide it fills the whole gap on its own, so the copy lands at
			// depth 3; otherwise two single entries are jumped and the copy lands at depth 4.
			if (peek(stack, 2) instanceof DoubleStackElement) {
				((DupExpression) ret.getExpression()).setJumped1(peek(stack, 2));
				addCrossOver(peek(stack, 2), ret);
				insert(stack, new SingleStackElement(ret, peek(stack, 1).getType()), 3);
			} else {
				((DupExpression) ret.getExpression()).setJumped1(peek(stack, 2));
				((DupExpression) ret.getExpression()).setJumped2(peek(stack, 3));
				addCrossOver(peek(stack, 2), ret);
				addCrossOver(peek(stack, 3), ret);
				insert(stack, new SingleStackElement(ret, peek(stack, 1).getType()), 4);
			}

			break;

			/* DUP2 */
		case 92:

			// One wide value on top is duplicated as a single DoubleStackElement pushed directly
			// above it.
			if (peek(stack, 1) instanceof DoubleStackElement) {

				ret = new ExpressionHandle(new DupExpression(inst, peek(stack, 1)));
				ret.getExpression().setValue(dupExpressionValue(peek(stack, 1)));
				addAffector(peek(stack, 1), ret);
				stack.push(new DoubleStackElement(ret, peek(stack, 1).getType()));

			} else {

				// Two single entries are duplicated as a pair. Stack [a, b] with b on top becomes
				// [a, b, a'] after the first push, so peek(stack, 2) is then b and the second push
				// gives [a, b, a', b']. The two halves point at each other.
				ret = new ExpressionHandle(new DupExpression(inst, peek(stack, 2), true));
				ret.getExpression().setValue(dupExpressionValue(peek(stack, 2)));
				addAffector(peek(stack, 2), ret);
				stack.push(new SingleStackElement(ret, peek(stack, 2).getType()));

				ExpressionHandle ret2 = new ExpressionHandle(new DupExpression(inst, peek(stack, 2), true));
				ret2.getExpression().setValue(dupExpressionValue(peek(stack, 2)));
				addAffector(peek(stack, 2), ret2);
				stack.push(new SingleStackElement(ret2, peek(stack, 2).getType()));

				((DupExpression) ret.getExpression()).setOtherHalf(ret2);
				((DupExpression) ret2.getExpression()).setOtherHalf(ret);
			}
			break;

		case 93:

			if (peek(stack, 1) instanceof SingleStackElement
					&& peek(stack, 1) instanceof DoubleStackElement) {
				throw new RuntimeException("EF DUP2_X1");
			}

			else if (peek(stack, 1) instanceof DoubleStackElement) {
				// A wide top value is copied once and placed below the entry beneath it, giving
				// [y', x, y].
				ret = new ExpressionHandle(new DupExpression(inst, peek(stack, 1)));
				ret.getExpression().setValue(dupExpressionValue(peek(stack, 1)));
				addAffector(peek(stack, 1), ret);
				
				((DupExpression) ret.getExpression()).setJumped1(peek(stack, 2));
				addCrossOver(peek(stack, 2), ret);
				insert(stack, new DoubleStackElement(ret, peek(stack, 1).getType()), 3);
			}

			else {

				// Two single values are copied beneath a third. Stack [a, b, c] with c on top: the
				// copy of c goes to depth 4, giving [c', a, b, c]. a is now at depth 3 and is
				// recorded as jumped, then the copy of b goes to depth 5, giving [b', c', a, b,
				// c].
				ret = new ExpressionHandle(new DupExpression(inst, peek(stack, 1), true));
				ret.getExpression().setValue(dupExpressionValue(peek(stack, 1)));
				addAffector(peek(stack, 1), ret);
				insert(stack, new SingleStackElement(ret, peek(stack, 1).getType()), 4);
				((DupExpression) ret.getExpression()).setJumped1(peek(stack, 3));
				addCrossOver(peek(stack, 3), ret);

				ExpressionHandle ret2 = new ExpressionHandle(new DupExpression(inst, peek(stack, 2)));
				ret2.getExpression().setValue(dupExpressionValue(peek(stack, 2)));
				addAffector(peek(stack, 2), ret2);
				insert(stack, new SingleStackElement(ret2, peek(stack, 2).getType()), 5);
				((DupExpression) ret.getExpression()).setOtherHalf(ret2);
				((DupExpression) ret2.getExpression()).setOtherHalf(ret);
			}
			break;

		case 94:

			// Depth choices follow widths: a wide top value jumps one wide entry (depth 3) or two
			// single entries (depth 4).
			if (peek(stack, 1) instanceof DoubleStackElement) {

				ret = new ExpressionHandle(new DupExpression(inst, peek(stack, 1), true));
				ret.getExpression().setValue(dupExpressionValue(peek(stack, 1)));
				addAffector(peek(stack, 1), ret);

				if (peek(stack, 2) instanceof DoubleStackElement) {

					((DupExpression) ret.getExpression()).setJumped1(peek(stack, 2));
					addCrossOver(peek(stack, 2), ret);
					insert(stack, new DoubleStackElement(ret, peek(stack, 1).getType()), 3);

				} else {

					((DupExpression) ret.getExpression()).setJumped1(peek(stack, 2));
					((DupExpression) ret.getExpression()).setJumped2(peek(stack, 3));
					addCrossOver(peek(stack, 2), ret);
					addCrossOver(peek(stack, 3), ret);
					insert(stack, new DoubleStackElement(ret, peek(stack, 1).getType()), 4);

				}

			} else {

				// Two single top values over one wide entry: each half is inserted one level
				// deeper than the previous insertion, and each half is linked as a crossover of
				// the wide entry it jumps.
				if (peek(stack, 3) instanceof DoubleStackElement) {

					ret = new ExpressionHandle(new DupExpression(inst, peek(stack, 1), true));
					ret.getExpression().setValue(dupExpressionValue(peek(stack, 1)));
					addAffector(peek(stack, 1), ret);
					((DupExpression) ret.getExpression()).setJumped1(peek(stack, 3));
					addCrossOver(peek(stack, 3), ret);
					insert(stack, new SingleStackElement(ret, peek(stack, 1).getType()), 4);

					ExpressionHandle ret2 = new ExpressionHandle(new DupExpression(inst, peek(stack, 2)));
					ret2.getExpression().setValue(dupExpressionValue(peek(stack, 2)));
					addAffector(peek(stack, 2), ret2);
					addCrossOver(peek(stack, 3), ret2);
					insert(stack, new SingleStackElement(ret2, peek(stack, 2).getType()), 5);

					((DupExpression) ret.getExpression()).setOtherHalf(ret2);
					((DupExpression) ret2.getExpression()).setOtherHalf(ret);

				} else {
					
					// All four entries are single: both copies jump two entries. The copy of the
					// top value goes to depth 5, then the copy of the next value goes to depth 6,
					// so the pair keeps its order beneath the original four.
					ret = new ExpressionHandle(new DupExpression(inst, peek(stack, 1), true));
					ret.getExpression().setValue(dupExpressionValue(peek(stack, 1)));
					addAffector(peek(stack, 1), ret);
					((DupExpression) ret.getExpression()).setJumped1(peek(stack, 3));
					((DupExpression) ret.getExpression()).setJumped2(peek(stack, 4));
					addCrossOver(peek(stack, 3), ret);
					addCrossOver(peek(stack, 4), ret);
					insert(stack, new SingleStackElement(ret, peek(stack, 1).getType()), 5);
					
					ExpressionHandle ret2 = new ExpressionHandle(new DupExpression(inst, peek(stack,	2)));
					ret2.getExpression().setValue(dupExpressionValue(peek(stack, 2)));
					addAffector(peek(stack, 2),	ret2);
					addCrossOver(peek(stack, 3), ret2);
					addCrossOver(peek(stack, 4), ret2);
					insert(stack, new SingleStackElement(ret2, peek(stack, 2).getType()), 6);
					
					((DupExpression) ret.getExpression()).setOtherHalf(ret2);
					((DupExpression) ret2.getExpression()).setOtherHalf(ret);
				}
			}

			break;

			/* SWAP INSTRUCTION */
		case 95:
			// Swap builds its expression from the two entries before moving them. Stack [a, b]
			// with b on top: popping b and inserting it at depth 2 gives [b, a].
			ret = new ExpressionHandle(new TwoOperandExpression(inst, peek(
					stack, 1), peek(stack, 2)));
			insert(stack, stack.pop(), 2);
			// After the swap, both moved entries list the swap as an affector.
			addAffector(peek(stack, 1), ret);
			addAffector(peek(stack, 2), ret);
			break;

			/* ARITHMETIC AND SHIFT INSTRUCTIONS */
		case 96:
		case 98:
		case 100:
		case 102:
		case 104:
		case 106:
		case 108:
		case 110:
		case 120:
		case 122:
		case 124:

			// These single-width arithmetic results are pushed without any constant value; only
			// negation and conversion fold known constants here.
			ret = new ExpressionHandle(new TwoOperandExpression(inst,(StackElement) stack.pop(),(StackElement) stack.pop()));
			stack.push(new SingleStackElement(ret, inst.getOutputType()));
			break;

		case 97:
		case 99:
		case 101:
		case 103:
		case 105:
		case 107:
		case 109:
		case 111:
			
			ret = new ExpressionHandle(new TwoOperandExpression(inst,
					(StackElement) stack.pop(), (StackElement) stack.pop()));
			stack.push(new DoubleStackElement(ret, inst.getOutputType()));

			break;

			/* LOGICAL INSTRUCTIONS */
		case 126:
		case 128:
		case 130:
			// The logical group pairs operands in the same top-first order as the other
			// two-operand cases.
			ret = new ExpressionHandle(new LogicalExpression(inst,
					(StackElement) stack.pop(), (StackElement) stack.pop()));
			stack.push(new SingleStackElement(ret, inst.getOutputType()));
			break;

		case 127:
		case 129:
		case 131:
			ret = new ExpressionHandle(new LogicalExpression(inst,
					(StackElement) stack.pop(), (StackElement) stack.pop()));
			stack.push(new DoubleStackElement(ret, inst.getOutputType()));
			break;

			/* INEG */
		case 116:

			ele = (StackElement) stack.pop();
			ret = new ExpressionHandle(new OneOperandExpression(inst, ele));
			
			// Folding only happens when the operand element holds exactly one expression whose
			// value is known; with zero or several expressions the result has no value.
			if (ele.numExpressions() == 1) {
				Iterator iter = ele.getExpressions();
				ExpressionValue ev = ((Expression) iter.next()).getValue();
				if (ev != null) 
					ret.getExpression().setValue(ev.negate());
			}

			stack.push(new SingleStackElement(ret, inst.getOutputType()));
			break;

		case 117:
		case 119:

			ele = (StackElement) stack.pop();
			ret = new ExpressionHandle(new OneOperandExpression(inst, ele));
			
			if (ele.numExpressions() == 1) {
				Iterator iter = ele.getExpressions();
				ExpressionValue ev = ((Expression) iter.next()).getValue();
				if (ev != null) 
					ret.getExpression().setValue(ev.negate());
			}

			stack.push(new DoubleStackElement(ret, inst.getOutputType()));
			break;

			/* ONE OPERAND INSTRUCTIONS WITH A SINGLE RESULT */
		case 118:
		case 188:
		case 189:
		case 190:
		case 193:
			ret = new ExpressionHandle(new OneOperandExpression(inst,
					(StackElement) stack.pop()));
			stack.push(new SingleStackElement(ret, inst.getOutputType()));
			break;

			/* CONVERSION INSTRUCTIONS */
		case 133:
		case 140:
		case 143:

			ele = (StackElement) stack.pop();
			ret = new ExpressionHandle(new OneOperandExpression(inst, ele));

			if (ele.numExpressions() == 1) {
				// The first and only expression's value is converted to a long and stored on the
				// new expression, and the result is pushed wide.
				Iterator iter = ele.getExpressions();
				ExpressionValue ev = ((Expression) iter.next()).getValue();
				if (ev != null)
					ret.getExpression().setValue(ev.toLong());
			}

			stack.push(new DoubleStackElement(ret, inst.getOutputType()));
			break;

		case 134:
		case 137:
		case 144:

			ele = (StackElement) stack.pop();
			ret = new ExpressionHandle(new OneOperandExpression(inst, ele));

			if (ele.numExpressions() == 1) {
				Iterator iter = ele.getExpressions();
				ExpressionValue ev = ((Expression) iter.next()).getValue();
				if (ev != null)
					ret.getExpression().setValue(ev.toFloat());
			}

			stack.push(new SingleStackElement(ret, inst.getOutputType()));
			break;

		case 135:
		case 138:
		case 141:

			ele = (StackElement) stack.pop();
			ret = new ExpressionHandle(new OneOperandExpression(inst, ele));

			if (ele.numExpressions() == 1) {
				Iterator iter = ele.getExpressions();
				ExpressionValue ev = ((Expression) iter.next()).getValue();
				if (ev != null)
					ret.getExpression().setValue(ev.toDouble());
			}

			stack.push(new DoubleStackElement(ret, inst.getOutputType()));
			break;

		case 136:
		case 139:
		case 142:
		case 145:
		case 146:
		case 147:

			ele = (StackElement) stack.pop();
			ret = new ExpressionHandle(new OneOperandExpression(inst, ele));

			// Here the conversion itself computes the folded value, so these opcodes must be
			// ConversionInstruction instances.
			if (ele.numExpressions() == 1) {
				Iterator iter = ele.getExpressions();
				ExpressionValue ev = ((Expression) iter.next()).getValue();
				if (ev != null)
					ret.getExpression().setValue(((ConversionInstruction) inst).execute(ev));
			}

			stack.push(new SingleStackElement(ret, inst.getOutputType()));
			break;

			/* COMPARISON INSTRUCTIONS */
		case 148:
		case 151:
		case 152:
			// Comparisons consume two values of either width and push one single-width result.
			ret = new ExpressionHandle(new TwoOperandExpression(inst,
					(StackElement) stack.pop(), (StackElement) stack.pop()));
			stack.push(new SingleStackElement(ret, inst.getOutputType()));
			break;

			/* IINC */
		case 132:
		case 281:

			/* The register is changed in place, so its known values are cleared */
			reg = ((RegisterInstruction) inst).getRegister();
			// The handle is created before the null check, so an increment of an empty register
			// still returns a handle but touches nothing.
			ret = new ExpressionHandle(new ZeroOperandExpression(inst));

			if (registers.get(reg) == null) break;
			ele = ((StackMonitorRegisterHandle) registers.get(reg)).getElement();
			// Recording the increment as an affector is what copyExpressionValue later looks for,
			// so later loads of this register get no constant even if a value is set again.
			addAffector(ele, ret);
			// Every expression in the register element has its value cleared, since the in-place
			// change makes the stored constant stale.
			Iterator iter = ele.getExpressions();
			while (iter.hasNext())
				((Expression) iter.next()).setValue(null);

			break;

			/* ZERO OPERAND INSTRUCTIONS WITH A RESULT */
		case 168:
		case 187:
		case 201:
		case 284:
			// These push a single-width result with no operand and no known value.
			ret = new ExpressionHandle(new ZeroOperandExpression(inst));
			stack.push(new SingleStackElement(ret, inst.getOutputType()));
			break;

		case 173:
		case 175:
			// These consume one value and push nothing.
			ret = new ExpressionHandle(new OneOperandExpression(inst,
					(StackElement) stack.pop()));

			break;

		case 186:
			ret = new ExpressionHandle(new ZeroOperandExpression(inst));
			break;

			/* CHECKCAST leaves its operand on the stack */
		case 192:
			// Uses peek instead of pop, so the operand stays on the stack and the instruction is
			// linked to it only as an affector.
			ret = new ExpressionHandle(new OneOperandExpression(inst,
					(StackElement) stack.peek()));
			addAffector(peek(stack, 1), ret);
			break;

			// VARIABLE OPERAND INSTRUCTION
		case 197:

			List operands = new ArrayList();
			// Pops one value per dimension; the first operand in the list is the top of the stack,
			// so operands are in reverse of push order.
			for (int i = 0; i < ((MULTIANEWARRAY) inst).getDimensions(); i++) {
				operands.add(stack.pop());
			}

			ret = new ExpressionHandle(new VariableOperandExpression(inst, operands));
			stack.push(new SingleStackElement(ret, inst.getOutputType()));
			break;

		case 182:
		case 183:
		case 185:

			// VARIABLE OPERAND INSTRUCTION, arguments plus the receiver
			operands = new ArrayList();
			// The loop pops argumentCount + 1 values, the extra one being the receiver, which ends
			// up last in the list after the arguments in reverse order.
			for (int i = 0; i < ((MethodrefInstruction) inst)
					.getArgumentCount() + 1; i++) {
				operands.add(stack.pop());
			}

			ret = new ExpressionHandle(new VariableOperandExpression(inst, operands));

			Signature.Element returnType = ((MethodrefInstruction) inst)
					.getReturnType();

			// A void call pushes nothing, but its handle is still returned.
			if (returnType instanceof MethodSignature.Void)
				break;
			// The push width follows the declared return type: long and double results become one
			// DoubleStackElement.
			if (returnType instanceof Signature.Long
					|| returnType instanceof Signature.Double) {
				stack.push(new DoubleStackElement(ret, inst.getOutputType()));
			} else {
				stack.push(new SingleStackElement(ret, inst.getOutputType()));
			}
			break;

		case 178:
			ret = new ExpressionHandle(new ZeroOperandExpression(inst));
			// A field read with no operand pushes an element whose width follows the field's type.
			returnType = ((FieldrefInstruction) inst).getType();
			if ((returnType instanceof Signature.Long)
					|| (returnType instanceof Signature.Double)) {
				stack.push(new DoubleStackElement(ret, inst.getOutputType()));
			} else {
				stack.push(new SingleStackElement(ret, inst.getOutputType()));
			}
			break;

		case 179:
			ret = new ExpressionHandle(new OneOperandExpression(inst,
					(StackElement) stack.pop()));
			break;

		case 180:
			// Pops the object reference and pushes the field value, again sized by the field's
			// type.
			ret = new ExpressionHandle(new OneOperandExpression(inst,
					(StackElement) stack.pop()));
			returnType = ((FieldrefInstruction) inst).getType();
			if ((returnType instanceof Signature.Long)
					|| (returnType instanceof Signature.Double)) {
				stack.push(new DoubleStackElement(ret, inst.getOutputType()));
			} else {
				stack.push(new SingleStackElement(ret, inst.getOutputType()));
			}
			break;

		case 184:
			operands = new ArrayList();
			// Same as the calls above but without a receiver, so exactly argumentCount values are
			// popped.
			for (int i = 0; i < ((MethodrefInstruction) inst)
					.getArgumentCount(); i++) {
				operands.add(stack.pop());
			}
			ret = new ExpressionHandle(new VariableOperandExpression(inst, operands));

			returnType = ((MethodrefInstruction) inst).getReturnType();
			if (returnType instanceof MethodSignature.Void)
				break;

			if (returnType instanceof Signature.Long
					|| returnType instanceof Signature.Double) {
				stack.push(new DoubleStackElement(ret, inst.getOutputType()));
			} else {
				stack.push(new SingleStackElement(ret, inst.getOutputType()));
			}
			break;

		case 285:

			ret = new ExpressionHandle(new ZeroOperandExpression(inst));

			// The operand type selects both which getter supplies the constant and whether the
			// result is pushed single or wide; an operand type outside these branches pushes
			// nothing.
			switch (((ClazLDC) inst).getOperandType()) {
			case 3:
				ret.getExpression().setValue(
						new ExpressionValue(((ClazLDC) inst).getIntOperand()));
				stack.push(new SingleStackElement(ret, inst.getOutputType()));
				break;
			case 4:
				ret.getExpression()
				.setValue(
						new ExpressionValue(((ClazLDC) inst)
								.getFloatOperand()));
				stack.push(new SingleStackElement(ret, inst.getOutputType()));
				break;
			case 5:
				ret.getExpression().setValue(
						new ExpressionValue(((ClazLDC) inst).getLongOperand()));
				stack.push(new DoubleStackElement(ret, inst.getOutputType()));
				break;
			case 6:
				ret.getExpression().setValue(
						new ExpressionValue(((ClazLDC) inst)
								.getDoubleOperand()));
				stack.push(new DoubleStackElement(ret, inst.getOutputType()));
				break;
			case 7:
				ret.getExpression().setValue(
						new ExpressionValue(((ClazLDC) inst).getClassOperand()));
				stack.push(new SingleStackElement(ret, inst.getOutputType()));
				break;
			case 8:
				ret.getExpression().setValue(
						new ExpressionValue(((ClazLDC) inst).getStringOperand()));
				stack.push(new SingleStackElement(ret, inst.getOutputType()));
				break;
			}
			break;

		default:
			// Any opcode without a case stops processing here rather than leaving the stack in an
			// unknown state.
			throw new RuntimeException("ExpressionGraph - opcode "
					+ inst.getOpcode() + " not accounted for");
		}
		return ret;
	}

	/**
	 * Produces the value for a copied stack entry: a clone, so the copy and the source do not
	 * share one mutable value. Null when the element has several expressions or no known value.
	 */
	private static ExpressionValue dupExpressionValue(StackElement ele) {
		if (ele.numExpressions() == 1) {
			Iterator iter = ele.getExpressions();
			
			ExpressionValue ev = ((Expression) iter.next()).getValue();
			if (ev != null) return (ExpressionValue)ev.clone();
			else return null;
		}
			return null;
	}

	/**
	 * Reads the n-th entry from the top, with n = 1 as the top: with five entries, n = 1 reads
	 * index 4 and n = 3 reads index 2.
	 */
	private static StackElement peek(Stack stack, int n) {
		return (StackElement) stack.elementAt(stack.size() - n);
	}

	/**
	 * Inserts so the new object becomes the n-th entry from the top. With five entries and n = 3
	 * it goes in at index 3, leaving two entries above it; n = 1 is the same as a push.
	 */
	private static void insert(Stack stack, Object o, int n) {
		stack.insertElementAt(o, stack.size() - n + 1);
	}

	/**
	 * Adds the handle to the affector list of every expression the element holds, so each source
	 * learns which instruction copied or moved it.
	 */
	private static void addAffector(Element ele, ExpressionHandle aff) {
		Iterator iter = ele.getExpressions();
		while (iter.hasNext()) {
			((Expression) iter.next()).addAffector(aff);
		}
	}

	/**
	 * Like addAffector but for crossover links, used for entries that a duplicate was inserted
	 * beneath.
	 */
	private static void addCrossOver(Element ele, ExpressionHandle aff) {
		Iterator iter = ele.getExpressions();
		while (iter.hasNext()) 
			((Expression) iter.next()).addCrossOver(aff);
	}

	/**
	 * Sets expr's value from the element's only expression, or to null when the element holds zero
	 * or several expressions, has no value, or was changed in place by an increment.
	 */
	private static void copyExpressionValue(Expression expr, Element ele) {
		
		if (ele.numExpressions() == 1) {
			Iterator iter = ele.getExpressions();
			Expression e = (Expression)iter.next(); 
			ExpressionValue ev = e.getValue();
			// The IINC check is required because an increment clears values without creating a new
			// register element, so a value set afterwards could still be stale.
			if (ev != null && !containsIINC(e.getAffectors())) {
				expr.setValue(ev);
			} else
				expr.setValue(null);
		} else
			expr.setValue(null);
	}

	/**
	 * Walks a list of affector handles and reports whether any of them wraps a ClazIINC
	 * instruction.
	 */
	private static boolean containsIINC(Iterator iter) {
		
		while (iter.hasNext()) {
			Expression expr = ((ExpressionHandle) iter.next()).getExpression();
			if (expr.getInstruction() instanceof ClazIINC) return true;
		}
		return false;
	}
}
