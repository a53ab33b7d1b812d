/*
 * Marker interface with no members of its own, which also marks its implementers as SideEffector.
 */
package Dortarex.Instructions;

public interface PUTFieldrefInstruction extends SideEffector { }
