/*
 * Holds a tree as a Change; getTree casts the stored object back to Tree.
 */
package ValvoRia;

public class TreeChange extends Change {
    public TreeChange(Object tree) {
	super(tree);
    }

    public Tree getTree() {
	return (Tree) super.getChange();
    }
}
