/*
 * A binary-tree vertex role that keeps its own left and right child slots and hands parent and
 * general child bookkeeping to a wrapped TreeVertex. If the given vertex is already a TreeVertex
 * it is wrapped directly; otherwise a new TreeVertexImpl over the same contents is created,
 * starting with no parent or children. The child slots are write-once: each setter ignores a
 * second assignment, and only removeChild clears them.
 */
package ValvoRia;

public class BinaryTreeVertex extends VertexRoleImpl implements TreeVertex{
  private TreeVertex treeVertex;
  private Vertex leftChild, rightChild;

  static {
    VertexFactory.addClass(
      "ValvoRia.BinaryTreeVertex", BinaryTreeVertex.class);
    VertexFactory.addDependency(
      "ValvoRia.BinaryTreeVertex", "ValvoRia.DirectedVertex");
  }

  public BinaryTreeVertex(Vertex vertex) {
    super(vertex);
    if (vertex instanceof TreeVertex)
      treeVertex = (TreeVertex)vertex;
    else
      treeVertex = new TreeVertexImpl(vertex.getContents());
  }

  /**
   * Assigns only into an empty slot, so BinaryTree.addEdge fills the left slot first and the right
   * slot second, and a later call keeps the existing child.
   */
  public void setLeftChild(Vertex vertex) {
    if (leftChild == null)
      leftChild = vertex;
  }

  public Vertex getLeftChild() {
    return leftChild;
  }

  public void setRightChild(Vertex vertex) {
    if (rightChild == null)
    rightChild = vertex;
  }

  public Vertex getRightChild() {
    return rightChild;
  }

  /**
   * Dereferences the left slot, so it needs a left child to be set; removeChild checks
   * hasLeftChild first for this reason.
   */
  public boolean isLeftChild(Vertex vertex) {
    Vertex child = getLeftChild();
    return child.equals(vertex);
  }

  public boolean isRightChild(Vertex vertex) {
    Vertex child = getRightChild();
    return child.equals(vertex);
  }

  public boolean hasLeftChild(){
    return leftChild != null;
  }

  public boolean hasRightChild(){
    return rightChild != null;
  }

  public void setParent(Vertex parent) {
    treeVertex.setParent(parent);
  }

  public Vertex getParent() {
    return treeVertex.getParent();
  }

  public void addChild(Vertex vertex) {
    treeVertex.addChild(vertex);
  }

  /**
   * When the left slot is empty or holds a different vertex, the right slot is cleared without
   * checking that it holds this vertex.
   */
  public void removeChild(Vertex vertex) {
    treeVertex.removeChild(vertex);
    // the setters never overwrite a child, so clear the field directly
    if (hasLeftChild() && isLeftChild(vertex))
      leftChild = null;
    else
      rightChild = null;
  }

  public VertexIterator getChildren() {
    return treeVertex.getChildren();
  }

  public int numChildren() {
    return treeVertex.numChildren();
  }

  public Vertex getChild(int i) {
    return treeVertex.getChild(i);
  }

  public Vertex getFirstChild() {
    return treeVertex.getFirstChild();
  }

  public Vertex getLastChild() {
    return treeVertex.getLastChild();
  }

  public boolean isParent(Vertex u) {
    return treeVertex.isParent(u);
  }

  public boolean isChild(Vertex v) {
    return treeVertex.isChild(v);
  }

  public String printParent() {
    return treeVertex.printParent();
  }
  
  public String getTrailer(){
    String trailer = "";
    // Outside debug mode the trailer is empty; in debug mode it lists the right child's contents
    // and then the left child's.
    if (Util.isDebug()){
      trailer = trailer+" rightChild:"+rightChild.getContents()+
        " leftChild:"+leftChild.getContents();
    }
    return trailer;
  }
}
