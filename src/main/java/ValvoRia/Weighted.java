/*
 * Marker role interface with no members, implemented by the weighted graph role.
 */
package ValvoRia;

public interface Weighted extends Role {
  
}
