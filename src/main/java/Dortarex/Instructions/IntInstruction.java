/*
 * Marker interface extending OneByteInstruction without adding members.
 */
package Dortarex.Instructions;

public interface IntInstruction extends OneByteInstruction {

}
