/*
 * Base for tree roles that answer each Tree query by delegating to the core tree they were created
 * on, so a role and its core share the same vertices, edges, root and policies. Edits made through
 * a role, such as addEdge, removeVertex or addPolicy, change the core directly. getParam and
 * toString do some work of their own. getParam looks up the role name registered for the concrete
 * subclass, and toString calls update before it prints.
 */
package ValvoRia;

public abstract class TreeRoleImpl extends RoleImpl implements Tree {

    /**
     * Creates a role on the given tree.
     * @param parent The core to keep this role in sync with.
    */
    public TreeRoleImpl(Tree parent) {
        // The given tree becomes the core that every delegating method below casts to Tree and
        // calls.
        super(parent);
    }

    /**
     * The copy comes from the core's clone, not from this role object.
     */
    public Object clone() {
	return ((Tree) getCore()).clone();
    }

    /**
     * The lookup uses the runtime subclass, so it returns null unless that subclass was registered
     * with TreeFactory.addClass.
     */
    public Object getParam() {
	return TreeFactory.getParam(getClass());
    }

    /**
     * Policies are stored on the core, so they also govern edges added through the core or through
     * any other role on it.
     */
    public void addPolicy(TreeAdmissionPolicy ap) {
	((Tree) getCore()).addPolicy(ap);
    }

    public EdgeIterator getEdges() {
	return ((Tree) getCore()).getEdges();
    }
    public Edge getEdge(Object sourceContent, Object sinkContent) {
	return ((Tree) getCore()).getEdge(sourceContent, sinkContent);
    }
    public Edge getEdge(Vertex source, Vertex sink) {
	return ((Tree) getCore()).getEdge(source, sink);
    }
    public boolean hasEdge(Object source, Object sink) {
	return ((Tree) getCore()).hasEdge(source, sink);
    }
    public VertexIterator getVertices() {
	return ((Tree) getCore()).getVertices();
    }
    public VertexIterator getPrevVertices(Vertex v) {
	return ((Tree) getCore()).getPrevVertices(v);
    }
    public VertexIterator getNextVertices(Vertex v) {
	return ((Tree) getCore()).getNextVertices(v);
    }
    public int numEdges() {
	return ((Tree) getCore()).numEdges();
    }
    public int numVertices() {
	return ((Tree) getCore()).numVertices();
    }
    public boolean inTree(Object n) {
	return ((Tree) getCore()).inTree(n);
    }
    public boolean inTree(Vertex vertex) {
	return ((Tree) getCore()).inTree(vertex);
    }
    public boolean inTree(Edge edge) {
	return ((Tree) getCore()).inTree(edge);
    }
    public boolean hasRoot() {
        return ((Tree) getCore()).hasRoot();
    }

    public Vertex getRoot() {
	return ((Tree) getCore()).getRoot();
    }
    public boolean isInternal(Vertex vertex) {
	return ((Tree) getCore()).isInternal(vertex);
    }
    public boolean isExternal(Vertex vertex) {
	return ((Tree) getCore()).isExternal(vertex);
    }
    public boolean isRoot(Vertex vertex) {
	return ((Tree) getCore()).isRoot(vertex);
    }
    public boolean isEmpty() {
	return ((Tree) getCore()).isEmpty();
    }
    public void swap(Object obj1, Object obj2) {
	((Tree) getCore()).swap(obj1, obj2);
    }
    public void swap(Vertex v1, Vertex v2) {
	((Tree) getCore()).swap(v1, v2);
    }
    public void replace(Object obj, Object with) {
	((Tree) getCore()).replace(obj, with);
    }
    public VertexIterator getLeaves() {
	return ((Tree) getCore()).getLeaves();
    }
    public Tree getSubTree(Object root) {
	return ((Tree) getCore()).getSubTree(root);
    }
    public boolean areAdjacent(Vertex v1, Vertex v2) {
	return ((Tree) getCore()).areAdjacent(v1, v2);
    }
    public void setName(String name) {
	((Tree) getCore()).setName(name);
    }
    public String getName() {
	return ((Tree) getCore()).getName();
    }

    public String printVertices() {
	return ((Tree) getCore()).printVertices();
    }

    public String printEdges() {
	return ((Tree) getCore()).printEdges();
    }
    
    public String printRoot() {
	return ((Tree) getCore()).printRoot();
    }
    
    public Vertex getVertex(Object contents) {
	return ((Tree) getCore()).getVertex(contents);
    }
    
    public Edge addEdge(Object source, Object sink) {
	// The core applies its own checks and policies, and returns null when it adds no edge.
	return ((Tree) getCore()).addEdge(source, sink);
    }

    public void removeVertex(Vertex vertex) {
        ((Tree) getCore()).removeVertex(vertex);
    }
    public void removeVertex(Object contents) {
	((Tree) getCore()).removeVertex(contents);
    }
   
    public boolean equals(Tree t) {
	// Compares the core, not this role, with t.
	return getCore().equals(t);
    }
    
    public String toString() {
	// Calls update before reading anything. The label here is "ROOT:" while TreeImpl.toString
	// prints "Root:".
	update();
        String toRet = "";
        toRet += "TREE: " + getName() + " ROOT:" + printRoot() + "\n";
	toRet += "ROLES:" + printRoles();
        toRet += printVertices();
        toRet += printEdges();
        toRet += "\n";
        return toRet;
    }
}
