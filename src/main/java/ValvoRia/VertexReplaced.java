/*
 * Change event for a vertex whose contents were swapped; it keeps the previous contents alongside
 * the new ones.
 */
package ValvoRia;

public class VertexReplaced extends VertexChange {

  Object oldContents;

  public VertexReplaced(Object contents, Object oldContents) {
    super(contents);
    this.oldContents = oldContents;
  }

  public Object getOldContents() {
    return oldContents;
  }

  /**
   * The identity hash tells apart old contents objects that print alike.
   */
  public String toString() { return "VertexReplaced "+getVertex()+
                                    " old:"+oldContents+
                                    " "+System.identityHashCode(oldContents);
  }
}
