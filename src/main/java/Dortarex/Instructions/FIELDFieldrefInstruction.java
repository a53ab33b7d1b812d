/*
 * Empty marker interface; it declares no methods and only tags types.
 */
package Dortarex.Instructions;

public interface FIELDFieldrefInstruction {
}
