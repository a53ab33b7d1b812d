/*
 * Keeps a list of trees and answers membership lookups by scanning them in list order, so
 * single-result lookups return the first tree that contains the item. willMerge() tells whether an
 * edge joins two different trees. merge() then folds the smaller tree into the larger through that
 * edge and drops the smaller from the list; merge() needs both endpoints to be in trees.
 */
package ValvoRia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Forest {
  protected List trees = new ArrayList();

  public void addTree(Tree tree) {
    trees.add(tree);
  }

  public int numTrees() {
    return trees.size();
  }

  public Iterator getTrees() {
    return trees.iterator();
  }

  /**
   * An index at or past the end gives null, but a negative one goes on to List.get, which throws
   * IndexOutOfBoundsException.
   */
  public Tree getTree(int i) {
    if (i >= numTrees())
      return null;
    return (Tree)trees.get(i);
  }

  public boolean inForest(Vertex vertex) {
    Iterator iter = getTrees();
    while (iter.hasNext()) {
      Tree tree = (Tree)iter.next();
      if (tree.inTree(vertex))
	return true;
    }
    return false;
  }

  public boolean inForest(Edge edge) {
    Iterator iter = getTrees();
    while (iter.hasNext()) {
      Tree tree = (Tree)iter.next();
      if (tree.inTree(edge))
	return true;
    }
    return false;
  }

  public Tree getTree(Vertex vertex) {
    Iterator iter = getTrees();
    while (iter.hasNext()) {
      Tree tree = (Tree)iter.next();
      if (tree.inTree(vertex))
	return tree;
    }
    return null;
  }

  public Iterator getTrees(Vertex vertex) {
    ArrayList t = new ArrayList();
    Iterator iter = getTrees();
    while (iter.hasNext()) {
      Tree tree = (Tree)iter.next();
      if (tree.inTree(vertex))
	t.add(tree);
    }
    return t.iterator();
  }

  public Tree getTree(Edge edge) {
    Iterator iter = getTrees();
    while (iter.hasNext()) {
      Tree tree = (Tree)iter.next();
      if (tree.inTree(edge))
	return tree;
    }
    return null;
  }

  public Iterator getTrees(Edge edge) {
    ArrayList t = new ArrayList();
    Iterator iter = getTrees();
    while (iter.hasNext()) {
      Tree tree = (Tree)iter.next();
      if (tree.inTree(edge))
	t.add(tree);
    }
    return t.iterator();
  }

  public boolean willMerge(Edge edge) {
    Vertex x = edge.getX();
    Vertex y = edge.getY();
    Tree tree1 = getTree(x);
    Tree tree2 = getTree(y);
    // False when either endpoint is in no tree or both endpoints are in the same tree.
    return (tree1 != null && tree2 != null && tree1 != tree2);
  }

  public void merge(Edge edge) {
    Vertex x = edge.getX();
    Vertex y = edge.getY();
    merge(getTree(x), getTree(y), edge);
  }

  private void merge(Tree tree1, Tree tree2, Edge mergingEdge) {
    // Swaps so tree1 is the smaller and tree2, which survives, the larger; with 5 and 3 vertices
    // they swap, and on a tie they stay as given.
    if (tree1.numVertices() > tree2.numVertices()) {
      Tree temp = tree2;
      tree2 = tree1;
      tree1 = temp;
    }
    Vertex x = mergingEdge.getX();
    Vertex y = mergingEdge.getY();
    if (tree2.inTree(x))
      tree2.addEdge(x.getContents(), y.getContents());
    else
      tree2.addEdge(y.getContents(), x.getContents());
    // A tree1 edge is copied only if, at that moment, exactly one endpoint is already in tree2;
    // the endpoint already there is given first.
    // Passes repeat until one adds nothing, so edges listed before their connecting edges are
    // picked up later.
    boolean added;
    // For tree1 edges listed c-d then b-c, with b reached by the merging edge, pass one skips c-d
    // and adds b-c, pass two adds c-d, and pass three adds nothing.
    do {
      added = false;
      EdgeIterator eIter = tree1.getEdges();
      while (eIter.hasNext()) {
	Edge edge = eIter.nextEdge();
	x = edge.getX();
	y = edge.getY();
	if (tree2.inTree(x) && !tree2.inTree(y)) {
	  tree2.addEdge(x.getContents(), y.getContents());
	  added = true;
	} else if (tree2.inTree(y) && !tree2.inTree(x)) {
	  tree2.addEdge(y.getContents(), x.getContents());
	  added = true;
	}
      }
    } while (added);
    trees.remove(tree1);
  }

  /**
   * Tree strings are joined with no separator.
   */
  public String toString() {
    String ret = "";
    Iterator iter = getTrees();
    while (iter.hasNext()) {
      ret += ((Tree)iter.next()).toString();
    }
    return ret;
  }
}
