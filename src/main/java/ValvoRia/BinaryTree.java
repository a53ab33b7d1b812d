package ValvoRia;

/**
 * Models  a binary tree.  Each vertex has either 0, 1, or 2
 * children and always exactly 1 parent with the exception
 * of the Tree root, which has no parent.
 */
public class BinaryTree extends TreeImpl {
  public static GraphProperties graphProperties = new GraphProperties();

  static {
    graphProperties.graphType = "ValvoRia.BinaryTree";
    graphProperties.vertexType = "ValvoRia.BinaryTreeVertex";
    TreeFactory.addClass(graphProperties.graphType, BinaryTree.class);
  }

  /**
   * Constructs an empty binary tree.
   */
  public BinaryTree() {
    super();
    // Caps every vertex at two children.
    addPolicy(new BinaryTreePolicy());
  }

  /**
   * Accesor method for the BinaryRole.
   * @param v the vertex
   * @return the role if it exists else null
   */
  public static BinaryTreeVertex getBinaryTreeVertex(Vertex v) {
    return (BinaryTreeVertex)v.getRole(graphProperties.vertexType);
  }

  //makes sure to attach BinaryTreeVertex role
  private Vertex makeVertex(Object parent, Object child) {
    TreeVertex treeVertex = (TreeVertex)
      VertexFactory.createVertex(child).addRole("Tree");
    // A null parent makes the vertex a root.
    if (parent == null)
      treeVertex.setParent(null);
    else
      treeVertex.setParent(getVertex(parent));

    return (BinaryTreeVertex)treeVertex.addRole("BinaryTree");
  }

  public Edge addEdge(Object parent, Object child) {
    //create an add a TreeVertex
    Edge edge = super.addEdge(parent, child);

    //Attach a BinaryTreeVertex
    TreeVertex tVertex;
    // When no edge is returned, the BinaryTreeVertex role goes on the root instead.
    if (edge != null)
      tVertex = (TreeVertex)edge.getY();
    else
      tVertex = (TreeVertex)getRoot();
    tVertex.addRole(graphProperties.vertexType);

    //assign the new vertex to the left and then right ...
    if (edge != null) {
      BinaryTreeVertex parentVertex
        = (BinaryTreeVertex)getVertex(parent).getRole(graphProperties.vertexType);
      BinaryTreeVertex childVertex
        = (BinaryTreeVertex)getVertex(child).getRole(graphProperties.vertexType);

      // The first child fills the left slot and the second the right. The policy admits no third,
      // and setRightChild never overwrites.
      if (!parentVertex.hasLeftChild())
        parentVertex.setLeftChild(childVertex);
      else
        parentVertex.setRightChild(childVertex);
    }
    return edge;
  }

  /**
   * Determines whether a node is the left child of its parent.
   * @param vertex the specified vertex.
   * @return return true if the vertex is the left child of its parent
   * otherwise false.
   */
  public boolean isLeftChild(TreeVertex vertex) {
    BinaryTreeVertex parent
      = (BinaryTreeVertex)vertex.getParent().getRole(graphProperties.vertexType);
    // The vertex must have a parent, and that parent a left child; otherwise this dereferences
    // null.
    BinaryTreeVertex child= (BinaryTreeVertex)parent.getLeftChild();
    return child.equals(vertex);
  }

  /**
   * Determines whether a node is the right child of its parent.
   * @param vertex the specified vertex.
   * @return return true if the vertex is the right child of its parent
   * otherwise false.
   */
  public boolean isRightChild(TreeVertex vertex) {
    BinaryTreeVertex parent
      = (BinaryTreeVertex)vertex.getParent().getRole(graphProperties.vertexType);
    // The vertex must have a parent, and that parent a right child; otherwise this dereferences
    // null.
    BinaryTreeVertex child= (BinaryTreeVertex)parent.getRightChild();
    return  child.equals(vertex);
  }

  /**
   * Add an edge to the graph between the parent and the child.  Always
   * attach at the right child.  This method will not replace an existing
   * child.
   * @param parent (the parent vertex).
   * @param child (the child vertex).
   * @return returns the edge, otherwise null
   */
  public Edge addRightChild(Object parent, Object child) {
    // Like addEdge, this adds the BinaryTreeVertex role to the child. The existing right
    // child is kept if one is set.
    Edge edge = super.addEdge(parent, child);

    if (edge != null) {
      ((TreeVertex)edge.getY()).addRole(graphProperties.vertexType);
      BinaryTreeVertex parentVertex
        = (BinaryTreeVertex)getVertex(parent).getRole(graphProperties.vertexType);
      BinaryTreeVertex childVertex
        = (BinaryTreeVertex)getVertex(child).getRole(graphProperties.vertexType);
      parentVertex.setRightChild(childVertex);
    }
    return edge;
  }

  /**
   * Add an edge to the graph between the parent and the child.  Always
   * attach to the parent's left child.  This method will not replace an existing
   * child.
   * @param parent (the parent vertex).
   * @param child (the child vertex).
   * @return returns the edge, otherwise null
   */
  public Edge addLeftChild(Object parent, Object child) {
    // Like addEdge, this adds the BinaryTreeVertex role to the child. The existing left
    // child is kept if one is set.
    Edge edge = super.addEdge(parent, child);

    if (edge != null) {
      ((TreeVertex)edge.getY()).addRole(graphProperties.vertexType);
      BinaryTreeVertex parentVertex
        = (BinaryTreeVertex)getVertex(parent).getRole(graphProperties.vertexType);
      BinaryTreeVertex childVertex
        = (BinaryTreeVertex)getVertex(child).getRole(graphProperties.vertexType);
      parentVertex.setLeftChild(childVertex);
    }
    return edge;
  }

}
