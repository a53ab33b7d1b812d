/*
 * Mutable wrapper around an Expression whose equality delegates to that expression.
 */
package Dortarex.expr;

public class ExpressionHandle {
	Expression expr;
	public ExpressionHandle(Expression expr) { this.expr = expr; }

  public void setExpression(Expression expr) {

    this.expr = expr;
	}
	public Expression getExpression() { return expr; }

	public boolean equals(Object obj) {
		return obj instanceof ExpressionHandle && equals((ExpressionHandle)obj);
	}
	public boolean equals(ExpressionHandle eh) {
		return getExpression().equals(eh.getExpression());
	}
	public int hashCode() {
		// Hashes by instruction alone; a null expression makes equals and hashCode throw
		// NullPointerException.
		return getExpression().getInstruction().hashCode();
	}

  public String toString() {
    return expr.toString();
  }
}
