/*
 * Empty marker interface that, unlike OneByteInstruction's subtypes, extends no other interface.
 */
package Dortarex.Instructions;

public interface TwoByteInstruction { }
