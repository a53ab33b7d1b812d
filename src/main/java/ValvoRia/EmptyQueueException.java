package ValvoRia;

/**
 * Exception used to signal when we try to dequeue from an empty queue.
 */
public class EmptyQueueException extends Exception {
  /**
   * Carries no message; the exception type alone signals the empty dequeue.
   */
  public EmptyQueueException() {

  }
}
