package ValvoRia;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertex with one parent link and an ordered child list. Parent and child links are set
 * separately, so callers keep both sides in agreement.
 */
public class TreeVertexImpl extends VertexImpl implements TreeVertex {
  // Storage
  private Vertex parent   = null;
  private List   children = null;

  // Constructor
  public TreeVertexImpl(Object contents) {
    super(contents);
    // Starts with room for two children and grows as needed.
    children = new ArrayList(2);
  }

  /**
   * Return a copy of this object.
   * @return Object:
   */
  public Object clone() {
    // Built from the contents alone, so the copy starts with no parent and no children.
    return VertexFactory.createTreeVertex(getContents());
  }

  /**
   * Set this node's parent.
   * @param p TreeVertex:
   */
  public void setParent(Vertex p) {
    parent = p;
  }

  /**
   * Return this node's parent.  Null is returned if the node is a root.
   * @return TreeVertex:
   */
  public Vertex getParent() {
    return parent;
  }

  /**
   * Add a child to this node.
   * @param c TreeVertex:
   */
  public void addChild(Vertex c) {
    // Duplicates are allowed; the same child added twice is listed twice.
    children.add(c);
  }

  /**
   * Remove a child from this node.
   * @param c TreeVertex:
   */
  public void removeChild(Vertex c) {
    // Removes only the first entry equal to c; an absent c leaves the list unchanged.
    children.remove(c);
  }

  /**
   * Return an iterator over the children.
   * @return VertexIterator:
   */
  public VertexIterator getChildren() {
    return new VertexIterator(children);
  }

  /**
   * Return the number of children.
   * @return int:
   */
  public int numChildren() {
    return children.size();
  }

  // Required by interface
  /**
   * Get the nth child.
   * @param n int:
   * @return TreeVertex:
   */
  public Vertex getChild(int n) {
    return (Vertex) children.get(n);
  }

  /**
   * Return the first child.
   * @return TreeVertex:
   */
  public Vertex getFirstChild() {
    // Throws IndexOutOfBoundsException when there are no children.
    return getChild(0);
  }

  /**
   * Return the last child.
   * @return TreeVertex:
   */
  public Vertex getLastChild() {
    // With no children this asks for index -1 and throws.
    return getChild(numChildren() - 1);
  }

  /**
   * Returns true if this is the parent.
   * @param p Vertex:
   * @return boolean:
   */
  public boolean isParent(Vertex p) {
    // A root holds null here and has no parent.
    return parent != null && parent.equals(p);
  }

  /**
   * Returns true if this is a child of the node.
   * @param c Vertex:
   * @return boolean:
   */
  public boolean isChild(Vertex c) {
    return children.contains(c);
  }

  /**
   * Return the parent as a string.
   * @return String:
   */
  public String printParent() {
    return Util.printContents(parent);
  }

  /**
   * Return a string representation of this vertex.
   * @return String:
   */
  public String toString() {
    if (Util.isDebug())
      return "tree" + super.toString() + " Parent:" + printParent() + " Children:" + Util.printContents(getChildren());

    else
      return super.toString();
  }

  /**
   * Return a string representation of this vertex that terminates a line.
   * This helps reduce the overridding of nearly identical toString methods
   * by subclasses.
   * @return String:
   */
  public String getTrailer() {
    String result = super.getTrailer();

    if (Util.isDebug())
      result += " Parent:" + printParent() + " Children:" + Util.printContents(getChildren());

    return result;
  }
}
