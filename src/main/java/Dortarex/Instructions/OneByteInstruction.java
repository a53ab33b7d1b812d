/*
 * Empty marker interface, which ReferenceInstruction and ShortInstruction extend.
 */
package Dortarex.Instructions;

public interface OneByteInstruction { }
