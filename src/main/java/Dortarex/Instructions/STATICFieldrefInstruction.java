/*
 * Marker interface with no members and, unlike PUTFieldrefInstruction, no supertype.
 */
package Dortarex.Instructions;

public interface STATICFieldrefInstruction { }
