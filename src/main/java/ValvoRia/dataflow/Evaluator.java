package ValvoRia.dataflow;

/**
   An abstract <code>Evaluator</code> attached to a 
   <code>DataFlowFramework</code>. 
   Concrete Evaluators must implement the <code>solve</code> methods.

   @see DataFlowFramework
 
 */
public abstract class Evaluator {

  protected DataFlowFramework framework;

  protected Evaluator(DataFlowFramework framework) {
    this.framework = framework;
  }

  /**
   * prop names the vertex role; edgeProps names the edge role with edge transfer functions, or is
   * null for none.
   */
  protected abstract void solve(String prop);
  protected abstract void solve(String prop, String edgeProps);

}
