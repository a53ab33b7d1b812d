/*
 * Names PriorityQueue as a Heap subclass adding no members.
 */
package ValvoRia;

public class PriorityQueue extends Heap {
}
