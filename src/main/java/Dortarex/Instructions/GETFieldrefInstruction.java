/*
 * Empty marker interface with no methods, usable only as a type tag.
 */
package Dortarex.Instructions;

public interface GETFieldrefInstruction {
}
