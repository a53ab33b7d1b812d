/*
 * A handle points to a span either directly or through a chain of sameAs links. getSpan and
 * getHead follow that chain to its end, so every handle joined by setSameAs reads the head's span.
 * A handle can be linked only once. equals compares this handle's own span field with the other
 * handle's resolved span.
 */
package ValvoRia.dataflow;

/**
 A handle to a span; handles joined with setSameAs share the span of
 their head.
 */
public class LiveVariablesSpanHandle implements Cloneable
{
  private LiveVariablesSpan span;
  /**
   * Null means this handle is the head of its chain.
   */
  private LiveVariablesSpanHandle sameAs;

  LiveVariablesSpanHandle(LiveVariablesSpan span)
  {
    this.span = span;
  }

 public Object clone()
  {
    System.out.println("\tspan:"+span);
    // The copy takes only the handle's own span, not its sameAs link.
    return new LiveVariablesSpanHandle(span);
  }

  public void setSpan(LiveVariablesSpan span)
  {
    this.span = span;
  }

  public LiveVariablesSpan getSpan()
  {
    if (sameAs != null)
      return sameAs.getSpan();
    return span;
  }

  public void setSameAs(LiveVariablesSpanHandle sameAs)
  {
    // A second link throws, so a handle cannot be moved to a different chain.
    if (this.sameAs != null)
      throw new RuntimeException("2-LiveVariablesSpanHandle sameAs != null");
    if (this.sameAs != null && this.sameAs.getHead()==sameAs.getHead())
      throw new RuntimeException("3-LiveVariablesSpanHandle this.sameAs==sameAs");
    this.sameAs = sameAs;
  }

  public LiveVariablesSpanHandle getHead()
  {
    if (sameAs == null)
      return this;
    return sameAs.getHead();
  }

  public boolean equals(Object o)
  {
    return o instanceof LiveVariablesSpanHandle &&
      equals((LiveVariablesSpanHandle)o);
  }

  public boolean equals(LiveVariablesSpanHandle lvsh)
  {
    // Uses this handle's own span field, not the one reached through sameAs, against the other
    // handle's resolved span.
    return this.span.equals(lvsh.getSpan());
  }

  public String toString()
  {
    return ""+getSpan()+"#"+System.identityHashCode(this);
  }
}
