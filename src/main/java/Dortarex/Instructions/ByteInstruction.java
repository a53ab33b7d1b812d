package Dortarex.Instructions;

/**
 * A synonym for the interface OneByteInstruction.
 */
public interface ByteInstruction extends OneByteInstruction {
}
