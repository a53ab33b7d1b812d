package ValvoRia;

/**
 * Overides standard policy restricting
 * vertices to either 0, 1, or 2 children
 */
public class BinaryTreePolicy implements TreeAdmissionPolicy {
  private TreeAdmissionPolicy policy;

  /**
   * Constructs the BinaryTreePolicy.
   */
  public BinaryTreePolicy() {
    //limit allowable children to two
    policy = new N_aryTreePolicy(2);
  }

  /**
   * Determines whether to add an edge to a Tree.
   * @param tree the Tree to add the edge to
   * @param parent edge's inital vertex
   * @param child edge's terminal vertex
   * @return true to add the vertex
   */
  public boolean admit(Tree tree, Object parent, Object child) {
    // Admission is decided entirely by the two-child N-ary policy.
    return policy.admit(tree, parent, child);
  }
}
