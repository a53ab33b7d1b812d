/*
 * Empty interface that declares no methods.
 */
package ValvoRia;

public interface AdmissionPolicy {

}
