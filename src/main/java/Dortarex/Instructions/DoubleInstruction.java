package Dortarex.Instructions;

/**
 * A synonym for the interface TwoByteInstruction.
 */
public interface DoubleInstruction extends TwoByteInstruction {
}
