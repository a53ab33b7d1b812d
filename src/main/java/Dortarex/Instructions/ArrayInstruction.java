/*
 * Empty marker interface grouping array instructions; it declares no methods.
 */
package Dortarex.Instructions;

public interface ArrayInstruction {
}
