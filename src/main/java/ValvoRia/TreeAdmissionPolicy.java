/*
 * A check that TreeImpl.admit runs before it adds a child under an existing parent.
 */
package ValvoRia;

public interface TreeAdmissionPolicy extends AdmissionPolicy {
    boolean admit(Tree t, Object on, Object from);
}
