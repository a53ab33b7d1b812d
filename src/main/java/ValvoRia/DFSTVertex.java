package ValvoRia;

/**
 * Per-vertex DFST data: discovery and finish numbers, plus a tree vertex to which every TreeVertex
 * call is passed.
 */
public class
DFSTVertex
        extends VertexRoleImpl
        implements TreeVertex
{
    private int dfnumb;   // the depth first number of this vertex
    private int finish;   // the finish time of this vertex
    private TreeVertex treeVertex;

    static {
        VertexFactory.addClass(DFST.graphProperties.vertexType, DFSTVertex.class);
    }

    public DFSTVertex(Vertex vertex) {
        super(vertex);
        // A vertex that already is a TreeVertex serves as its own tree vertex; otherwise a
        // standalone one over the same contents is made. DFSTVisitor later replaces it with the
        // spanning tree's vertex.
        if (vertex instanceof TreeVertex) {
            this.treeVertex = (TreeVertex) vertex;
        } else {
            this.treeVertex = new TreeVertexImpl(vertex.getContents());
        }
    }

    /**
     * Sets the depth first number of this vertex.
     */
    public void setDFNumb(int dfnumb) {
        this.dfnumb = dfnumb;
    }

    /**
     * Returns the depth first number of this vertex.
     * @return The depth first number of this vertex.
     */
    public int getDFNumb() {
        return dfnumb;
    }

    /**
     * Sets the finishing time of this vertex.
     */
    public void setFinish(int finish) {
        this.finish = finish;
    }

    /**
     * Returns the finish time of this vertex.
     * @return The finish time for this vertex.
     */
    public int getFinish() {
        return finish;
    }

    /**
     * Returns the progeny of this vertex, which is the number of descendants
     * in the subtree of which it is the head.
     * @return The progeny of this vertex.
     */
    public int getProgeny() {
        // Every descendant consumes two counter values between this vertex's two numbers. So the
        // gap minus one, halved, counts them. Example: dfn 0 and finish 5 give (5 - 0 - 1) / 2 =
        // 2; a leaf with dfn 4 and finish 5 gives 0.
        return (finish - dfnumb - 1) / 2;
    }

    protected void setTreeVertex(TreeVertex treeVertex) {
        this.treeVertex = treeVertex;
    }

    public void setParent(Vertex parent) {
        treeVertex.setParent(parent);
    }

    public Vertex getParent() {
        return treeVertex.getParent();
    }

    public void addChild(Vertex child) {
        treeVertex.addChild(child);
    }

    public void removeChild(Vertex child) {
        treeVertex.removeChild(child);
    }

    public VertexIterator getChildren() {
        return treeVertex.getChildren();
    }

    public int numChildren() {
        return treeVertex.numChildren();
    }

    public Vertex getChild(int index) {
        return treeVertex.getChild(index);
    }

    public Vertex getFirstChild() {
        return treeVertex.getFirstChild();
    }

    public Vertex getLastChild() {
        return treeVertex.getLastChild();
    }

    public boolean isParent(Vertex vertex) {
        return treeVertex.isParent(vertex);
    }

    public boolean isChild(Vertex vertex) {
        return treeVertex.isChild(vertex);
    }

    public String printParent() {
        return treeVertex.printParent();
    }

    public String getTrailer() {
        // For example "dfn:3/8".
        return "dfn:" + dfnumb + "/" + finish;
    }
} // end of class DFSTVertex
