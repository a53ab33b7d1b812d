/*
 * Marker interface; implementers such as ALOAD and AASTORE also count as OneByteInstruction.
 */
package Dortarex.Instructions;

public interface ReferenceInstruction extends OneByteInstruction { }
