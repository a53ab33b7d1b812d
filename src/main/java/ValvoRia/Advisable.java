/*
 * Empty marker interface; BasicBlock is one class that implements it.
 */
package ValvoRia;

public interface Advisable {}
