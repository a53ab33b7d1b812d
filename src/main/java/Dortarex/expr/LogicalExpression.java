package Dortarex.expr;

import Dortarex.Instructions.Instruction;

/**
 * Adds nothing to TwoOperandExpression; its protected constructor limits creation to this package
 * and subclasses.
 */
public class LogicalExpression extends TwoOperandExpression {
  protected LogicalExpression(Instruction inst, StackElement operand1,
      StackElement operand2) {
    super(inst, operand1, operand2);
  }
}
