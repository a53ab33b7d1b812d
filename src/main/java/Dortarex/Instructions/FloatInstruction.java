package Dortarex.Instructions;

/**
 * A synonym for the interface OneByteInstruction.
 */
public interface FloatInstruction extends OneByteInstruction {
}
