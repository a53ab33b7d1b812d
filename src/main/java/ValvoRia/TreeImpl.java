/*
 * Stores a rooted tree as a list of vertices, a list of parent-to-child edges and a map from
 * contents objects to their vertices, so each contents object appears at most once. Within this
 * class new vertices enter only through addEdge. The first addEdge call needs a null parent and
 * creates the root, and each later call hangs a new child under an existing parent once every
 * admission policy agrees. removeVertex cuts out a vertex together with all its descendants, while
 * swap and replace move contents between vertices and re-key the map. The roled type comes from
 * loading the Tree interface by name, and role classes and dependencies come from TreeFactory.
 */
package ValvoRia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TreeImpl extends CoreImpl implements Tree  {

    protected String name;
    /**
     * Vertices are kept in the order they were added, so each vertex comes after its parent and
     * the root comes first.
     */
    protected List vertices = new ArrayList(1);
    /**
     * Holds the DirectedEdge roles returned by makeEdge, in the order they were added.
     */
    protected List edges = new ArrayList(1);
    protected Vertex root;
    /**
     * Keyed by each vertex's current contents; swap and replace re-key it so lookups by contents
     * stay correct.
     */
    protected HashMap objVertexMap = new HashMap(1);
    /**
     * addEdge consults these in the order they were added, and only for non-root additions.
     */
    protected List admissionPolicies = new ArrayList(1);

    /**
     * Shared by all instances because it is static; it is loaded on the first call and reused
     * after that.
     */
    static Class treeClass;
    Class getRoledObjectType() {
	return treeClass == null ? 
	    (treeClass = loadClass("ValvoRia.Tree")) : treeClass;
    }

    protected TreeImpl() {
    }

    public List getDependencies(String role) {
        return TreeFactory.getDependencies(role);
    }

    protected Class getClass(String role) {
	return TreeFactory.getClass(role);
    }

    public Object getParam() {
	return TreeFactory.getParam(getClass());
    }

    /**
     * Rebuilds the tree by replaying its edges in the order they were added. A parent's vertex is
     * always added before its children, so each parent is already present when its child is
     * re-added. Admission policies are not copied, so the clone accepts any edge. The root's
     * contents are read first, so a root must exist.
     */
    public Object clone() {
        Tree theClone = TreeFactory.createTree();
        theClone.addEdge(null, getRoot().getContents());
        EdgeIterator eIter = getEdges();
        while (eIter.hasNext()) {
            Edge e = eIter.nextEdge();
            theClone.addEdge(e.getX().getContents(), 
                             e.getY().getContents());
        }
        return theClone;
    }

    //make a new child child for parent parent
    public Edge addEdge(Object parent, Object child) {
        // Trees hold contents objects, so passing a Vertex as either argument throws instead of
        // wrapping one vertex in another.
        if (parent instanceof Vertex || child instanceof Vertex) {
            throw new IllegalArgumentException("Type Vertex being added to tree");
        }
        DirectedEdge newEdge = null;
        // A null child adds nothing, and the method returns null.
        if (child != null) {
            // Example: on an empty tree, addEdge(null, "a") creates the root and addEdge("a", "b")
            // adds a child. Then addEdge(null, "c"), addEdge("x", "c") with "x" absent, and any
            // second addition of "b" all leave the tree unchanged and return null.
            if (!inTree(child) && (parent == null && !hasRoot() || 
                                   (parent != null && hasRoot() && 
                                    inTree(parent)) )) {
                TreeVertex newVertex;
                // The root gets no edge, so newEdge stays null and the call returns null even
                // though a vertex was added.
                if (parent == null) {
                    newVertex = makeVertex(parent, child);
                    vertices.add(newVertex);
                    objVertexMap.put(child, newVertex);
                    setRoot(newVertex);
                } else {
		    // The policies see the parent's contents as "on" and the new child's contents as
		    // "from".
		    if (admit(parent, child)) {
			newVertex = makeVertex(parent, child);
			vertices.add(newVertex);
			objVertexMap.put(child, newVertex);
			
			// Both vertices are fetched back from the map; c is the vertex just created.
			TreeVertex p = (TreeVertex) getVertex(parent);
			TreeVertex c = (TreeVertex) getVertex(child);
			// The link is recorded in the parent's child list, in the DirectedVertex roles that
			// makeVertex added, and in the adjacency and incident-edge lists at both ends.
			p.addChild(c);
		      	((DirectedVertex) 
		     c.getRole(DirectedGraph.graphProperties.vertexType)).
			    addPredecessor(p);
			((DirectedVertex) 
		      p.getRole(DirectedGraph.graphProperties.vertexType)).
			    addSuccessor(c);
			newEdge = makeEdge(p, c);
			edges.add(newEdge);
			p.addAdjacentVertex(c);
			c.addAdjacentVertex(p);
			p.addIncidentEdge(newEdge);
			c.addIncidentEdge(newEdge);
		    }
		}
	    }
	}
	return newEdge;
    }
    
    public void addPolicy(TreeAdmissionPolicy ap) {
	admissionPolicies.add(ap);
    }

    /**
     * Stops at the first policy that refuses. With no policies, every edge is admitted.
     */
    public boolean admit(Object on, Object from) {
	Iterator iter = admissionPolicies.iterator();
	while(iter.hasNext()) {
	    TreeAdmissionPolicy ap = (TreeAdmissionPolicy) iter.next();
	    if (!ap.admit(this, on, from)) {
		return false;
	    }
	}
	return true;
    }

    public Vertex getVertex(Object contents) {
	return (Vertex) objVertexMap.get(contents);
    }

    public void removeVertex(Object contents) {
        removeVertex(getVertex(contents));
    }

    /**
     * The parent is read before anything is removed. For the root it is null and getEdge finds no
     * edge, so the parent-side cleanup is skipped.
     */
    public void removeVertex(Vertex vertex) {
        TreeVertex v = (TreeVertex) vertex;
        Vertex p = v.getParent();
        if (inTree(v)) {
	    if (isRoot(v)) {
		setRoot(null);
	    }
	    // Each child is removed through this same method, so the whole subtree leaves the lists
	    // and the map before v itself.
	    removeVertices(v.getChildren());
	    Edge e = getEdge(p, v);
	    if (e != null) {
		p.removeIncidentEdge(e);
		p.removeAdjacentVertex(v);
		edges.remove(e);
		((TreeVertex)p).removeChild(v);
	    }
	    vertices.remove(v);
	    // The map entry is removed by the vertex's current contents, which is the key that swap
	    // and replace maintain.
	    objVertexMap.remove(v.getContents());
	}
    }

    public void removeVertices(Iterator iter) {
	while (iter.hasNext()) {
            removeVertex((TreeVertex) iter.next());
        }
    }

    /**
     * A non-null vertex becomes root only if it is already in the map and has no parent; otherwise
     * the old root stays. addEdge puts the vertex in the map before calling this, so that check
     * passes.
     */
    private void setRoot(Vertex newRoot) {
	if (newRoot == null) {
	    root = null;
	} else {
	    TreeVertex r = (TreeVertex) newRoot;
	    if (inTree(r) && r.getParent() == null) {
		root = r;
	    }
	}
    }

    public Vertex getRoot() {
	if (root == null) return null;
        return root;
    }

    public boolean hasRoot() {
	return root != null;
    }

    public EdgeIterator getEdges() {
        return new EdgeIterator(edges);
    }

    public VertexIterator getVertices() {
        return new VertexIterator(vertices);
    }

    /**
     * Always yields exactly one element, the value of getParent, which makeVertex sets to null for
     * the root.
     */
    public VertexIterator getPrevVertices(Vertex v) {
        List list = new ArrayList();
        list.add(((TreeVertex) v).getParent());
        return new VertexIterator(list);
    }

    public VertexIterator getNextVertices(Vertex v) {
        return ((TreeVertex) v).getChildren();
    }

    public int numEdges() {
        return edges.size();
    }

    public int numVertices() {
        return vertices.size();
    }

    public boolean equals(Tree t) {
        return true;
    }

    public boolean inTree(Object contents) {
        return objVertexMap.containsKey(contents);
    }

    /**
     * Membership is by contents, so a vertex from another tree whose contents are also here counts
     * as in this tree.
     */
    public boolean inTree(Vertex vertex) {
        return inTree(vertex.getContents());
    }

    /**
     * A linear scan of the edge list using equals.
     */
    public boolean inTree(Edge e) {
	return edges.contains(e);
    }

    public boolean isInternal(Vertex vertex) {
        TreeVertex tv = (TreeVertex) vertex;
        return tv.numChildren() != 0;
    }

    /**
     * Only the child count decides, so a lone root counts as external.
     */
    public boolean isExternal(Vertex vertex) {
        TreeVertex tv = (TreeVertex) vertex;
        return tv.numChildren() == 0;
    }

    /**
     * On a tree with no root, null counts as the root and every real vertex does not.
     */
    public boolean isRoot(Vertex vertex) {
	if (root == null) {
	    if (vertex == null) {
		return true;
	    } else {
		return false;
	    }
	}
        return root.equals(vertex);
    }

    public boolean isEmpty() {
        return numVertices() == 0;
    }

    /**
     * Vertices stay in place and only their contents move. Example: swapping root "a" with its
     * child "b" leaves "b" at the root and maps "a" to the lower vertex. Both old keys are removed
     * before the new ones are put, so swapping a value with itself still leaves it mapped.
     */
    public void swap(Object v1, Object v2) {
	if (inTree(v1) && inTree(v2)) {
	    Vertex vert1 = getVertex(v1);
	    Vertex vert2 = getVertex(v2);
	    vert1.setContents(v2);
	    vert2.setContents(v1);
	    objVertexMap.remove(v1);
	    objVertexMap.remove(v2);
	    objVertexMap.put(v1, vert2);
	    objVertexMap.put(v2, vert1);
	}
    }

    public void swap(Vertex v1, Vertex v2) {
	swap(v1.getContents(), v2.getContents());	
    }

    /**
     * Nothing changes when obj is absent or with is already present, which keeps contents unique.
     */
    public void replace(Object obj, Object with) {
	if (inTree(obj) && !inTree(with)) {
	    Vertex vertex = getVertex(obj);
	    vertex.setContents(with);
	    objVertexMap.remove(obj);
	    objVertexMap.put(with, vertex);
	}
    }

    /**
     * Checks every vertex, so the leaves come out in the order of the vertex list.
     */
    public VertexIterator getLeaves() {
	ArrayList leaves = new ArrayList();
	Iterator iter = getVertices();
	while(iter.hasNext()) {
	    TreeVertex v = (TreeVertex) iter.next();
	    if (isExternal(v)) {
		leaves.add(v);
	    }
	}
	return new VertexIterator(leaves);
    }

    
    public Tree getSubTree(Object root) {
	return null;
    }

    /**
     * Adds the DirectedGraph vertex role that addEdge later casts to DirectedVertex. The parent is
     * resolved by its contents, so it must already be in the map.
     */
    private TreeVertex makeVertex(Object parent, Object child) {
        TreeVertex v = new TreeVertexImpl(child);
        v.addRole(DirectedGraph.graphProperties.vertexType);
        if (parent == null) {
            v.setParent(null);
        } else {
            v.setParent(getVertex(parent));
        }
        return v;
    }
    
    /**
     * Returns the DirectedGraph role on the new edge, not the plain edge, and that role is what
     * the edge list stores.
     */
    public DirectedEdge makeEdge(Vertex v1, Vertex v2) {
        Edge e = EdgeFactory.makeEdge(v1, v2);
        return (DirectedEdge) 
            e.addRole(DirectedGraph.graphProperties.edgeType);
    }

    /**
     * Matches in either direction through a linear scan of all edges, so getEdge(child, parent)
     * also finds the edge.
     */
    public Edge getEdge(Vertex v1, Vertex v2) {
        EdgeIterator eIter = getEdges();
        while(eIter.hasNext()) {
            Edge e = eIter.nextEdge();
            Vertex x = e.getX();
            Vertex y = e.getY();
            if (x.equals(v1) && y.equals(v2) || y.equals(v1) && x.equals(v2)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Null or absent contents return null here instead of failing.
     */
    public Edge getEdge(Object v1, Object v2) {
        Vertex vert1 = null;
        Vertex vert2 = null;
        if (v1 != null) {
            vert1 = getVertex(v1);
        }
        if (v2 != null) {
            vert2 = getVertex(v2);
        }
        if (vert1 != null && vert2 != null) {
            return getEdge(vert1, vert2);
        } else {
            return null;
        }
    }

    public boolean hasEdge(Object v1, Object v2) {
	return getEdge(v1, v2) != null || getEdge(v2, v1) != null;
    }

    /**
     * Decides from parent links alone, without looking at the edge list.
     */
    public boolean areAdjacent(Vertex v1, Vertex v2) {
        TreeVertex t1 = (TreeVertex) v1;
        TreeVertex t2 = (TreeVertex) v2;
        return t1.isParent(t2) || t2.isParent(t1);
    }

    public void setName(String n) {
        name = n;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        String toRet = "";
        toRet += "TREE: " + getName() + " Root:" + printRoot() + "\n";
	toRet += "ROLES:" + printRoles();
        toRet += printVertices();
        toRet += printEdges();
        toRet += "\n";
        return toRet;
    }

    public String printVertices() {
        String toRet = "";
        Iterator iter = getVertices();
        while(iter.hasNext()) {
            toRet += "\n\tVERTEX " + iter.next();
        }
        return toRet;
    }

    public String printEdges() {
        String toRet = "";
        Iterator iter = getEdges();
        while(iter.hasNext()) {
            toRet += "\n\tEDGE " + iter.next();
        }
        return toRet;
    }

    public String printRoot() {
	// Returns null for an empty tree, which toString then prints as the word null.
	if (root == null) return null;
        return root.getContents().toString();
    }

    /**
     * A missing class becomes an unchecked NoClassDefFoundError that carries the original
     * exception as its cause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) 
                new NoClassDefFoundError().initCause(e);
        }
    }
}
