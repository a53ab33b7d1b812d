/*
 * Marker subclass of ShiftInstruction that adds only a protected constructor.
 */
package Dortarex.Instructions;

public abstract class ShiftRightInstruction extends ShiftInstruction {
    protected ShiftRightInstruction() {}
}
