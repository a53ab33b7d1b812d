package Dortarex.Instructions;

/**
 * A synonym for the interface OneByteInstruction.
 */
public interface CharInstruction extends OneByteInstruction {

}
