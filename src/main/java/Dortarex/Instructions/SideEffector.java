/*
 * Empty marker interface; PUTFieldrefInstruction extends it to inherit the mark.
 */
package Dortarex.Instructions;

public interface SideEffector { }
